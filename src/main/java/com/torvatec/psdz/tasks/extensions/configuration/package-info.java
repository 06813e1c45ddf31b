/**
 * Sets the XML namespace, qualified element form and field-based JAXB binding for every class in
 * this package.
 */
@XmlSchema(namespace = "http://torvatec.com/2005/psdz.data.taskextensions", elementFormDefault = XmlNsForm.QUALIFIED)
@XmlAccessorType(XmlAccessType.FIELD)
package com.torvatec.psdz.tasks.extensions.configuration;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
