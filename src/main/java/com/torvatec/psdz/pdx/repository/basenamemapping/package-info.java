/**
 * Places every element of this package in one qualified XML namespace and binds JAXB to fields
 * rather than getters.
 */
@XmlSchema(namespace = "http://torvatec.com/2011/psdz.data.map2basename", elementFormDefault = XmlNsForm.QUALIFIED)
@XmlAccessorType(XmlAccessType.FIELD)
package com.torvatec.psdz.pdx.repository.basenamemapping;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
