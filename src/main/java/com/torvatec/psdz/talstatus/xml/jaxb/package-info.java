/**
 * Binds this package's JAXB types to one XML namespace, with local elements namespace-qualified.
 */
@XmlSchema(namespace = "http://torvatec.com/2005/psdz.data.tal", elementFormDefault = XmlNsForm.QUALIFIED)
package com.torvatec.psdz.talstatus.xml.jaxb;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
