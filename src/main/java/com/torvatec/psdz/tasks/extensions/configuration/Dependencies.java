/*
 * Binds the XML "dependency" elements. The getter returns the live list, not a copy.
 */
package com.torvatec.psdz.tasks.extensions.configuration;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlType
class Dependencies
{

	@XmlElement(name = "dependency")
	private final List<Dependency> mDependencies = new ArrayList<Dependency>();

	List<Dependency> getDependencies()
	{
		return mDependencies;
	}
}
