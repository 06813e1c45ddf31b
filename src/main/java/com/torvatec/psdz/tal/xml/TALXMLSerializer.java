/*
 * Serializes a TAL API object to an XML string: TalConverter maps it to the Tal JAXB type, then an
 * XmlSerializer for that type renders it. On XmlException it calls
 * ExceptionHandler.handleXMLException and returns null if that call returns.
 */
package com.torvatec.psdz.tal.xml;

import com.torvatec.psdz.api.data.tal.TAL;
import com.torvatec.psdz.api.data.tal.TALSerializer;
import com.torvatec.psdz.api.exceptions.ExceptionHandler;
import com.torvatec.psdz.common.base.xml.XmlException;
import com.torvatec.psdz.common.base.xml.XmlSerializer;
import com.torvatec.psdz.tal.xml.elements.jaxbhandlers.TalConverter;
import com.torvatec.psdz.talstatus.xml.jaxb.Tal;

public class TALXMLSerializer implements TALSerializer {

    @Override
    public String getAsXml(TAL pTAL) {
        // convert to JAXB objects
        Tal talJaxb = TalConverter.convertTalToJaxbObject(pTAL);
        try {
            // serialize to String
            XmlSerializer<Tal> composer = XmlSerializer.newInstance(Tal.class);
            return composer.toXmlString(talJaxb);
        } catch (XmlException e) {
            ExceptionHandler.handleXMLException(e);
        }
        return null;
    }
}
