/*
 * Reads TAL documents from XML into API objects, and reads a version number from an XSD schema on
 * the classpath. parseFromXml picks one of three private paths by what the InputSource carries. An
 * InputStreamReader is drained into a UTF-8 byte buffer and reparsed from a string, any other
 * Reader is copied into a String, and otherwise the byte stream is copied into a buffer and
 * wrapped in a fresh InputSource. Each path hands the source to an XmlParser for the Tal JAXB type
 * and converts the result with TalConverter. Schema-version failures are logged and reported as an
 * invalid Version instead of being thrown.
 */
package com.torvatec.psdz.tal.xml;

import com.torvatec.psdz.api.data.tal.TAL;
import com.torvatec.psdz.api.data.tal.TALParser;
import com.torvatec.psdz.api.exceptions.ExceptionHandler;
import com.torvatec.psdz.api.exceptions.PSdZRuntimeException;
import com.torvatec.psdz.common.base.PSdZMonitorLogger;
import com.torvatec.psdz.common.base.Version;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;
import com.torvatec.psdz.common.base.xml.XmlException;
import com.torvatec.psdz.common.base.xml.XmlParser;
import com.torvatec.psdz.tal.xml.elements.jaxbhandlers.TalConverter;
import com.torvatec.psdz.talstatus.xml.jaxb.Tal;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Holds no instance fields; the only shared state is the static logger.
 */
public class TALXMLParser implements TALParser {

    // XSD specific constants
    private static final String VERSION_ATTRIBUTE_NAME = "version";

    /**
     * getElementsByTagName matches this literal prefixed name, because the factory is left at its
     * default, non-namespace-aware setting; a schema whose root is written with another prefix,
     * such as xs:schema, yields no node and so an invalid version.
     */
    private static final String SCHEMA_TAG_NAME = "xsd:schema";

    private static final Logger MONITOR_LOGGER = PSdZMonitorLogger.getLogger();

    @Override
    public Version parseTalSchemaVersion(String pPathToTalSchemaFileOnClassPath) {

        // Class.getResourceAsStream resolves a path without a leading slash relative to this
        // class's package, and returns null when no resource is found, which the next check turns
        // into an invalid version.
        InputStream xsdFileAsInputStream = getClass().getResourceAsStream(pPathToTalSchemaFileOnClassPath);

        if (xsdFileAsInputStream == null) {
            MONITOR_LOGGER.error(PSdZErrorCodes.TAL_SCHEMA_FILE_MISSING_ON_CLASSPATH.getMessage());
            return Version.createInvalidVersion();
        }

        // get document object model setup
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        DocumentBuilder builder = null;
        Document document = null;

        // parse document
        try {

            // A ParserConfigurationException from here is caught by the outer catch at the end of
            // the method, not by the inner one.
            builder = factory.newDocumentBuilder();

            try {
                // SAX and IO errors return early through handleParsingException, so document is
                // non-null from here on.
                document = builder.parse(xsdFileAsInputStream);
            } catch (SAXException e) {
                return handleParsingException(e);
            } catch (IOException e) {
                return handleParsingException(e);
            }

            // read schema version from xsd:schema xml element
            Node node = null;
            NodeList nodeList = document.getElementsByTagName(SCHEMA_TAG_NAME);
            // Only the first xsd:schema element is consulted; if it lacks a version attribute,
            // getNamedItem leaves node null.
            if ((nodeList != null) && (nodeList.getLength() > 0)) {
                NamedNodeMap attributes = nodeList.item(0).getAttributes();
                if (attributes != null) {
                    node = attributes.getNamedItem(VERSION_ATTRIBUTE_NAME);
                }
            }

            // check if version could be read - if not exit, if yes return the version
            if (node == null || node.getNodeValue() == null || node.getNodeValue().isEmpty()) {
                // A missing, null or empty version attribute is logged under its own error code,
                // distinct from the parse-failure code that handleParsingException uses.
                MONITOR_LOGGER.error(PSdZErrorCodes.NO_VERSION_FOUND_IN_ACTUAL_TAL_SCHEMA_FILE.getMessage());
                return Version.createInvalidVersion();
            }

            try {
                // Only a NumberFormatException from Version.valueOf is caught here; it is mapped
                // to an invalid version like the other parse failures.
                return Version.valueOf(node.getNodeValue());
            } catch (NumberFormatException numberFormatException) {
                return handleParsingException(numberFormatException);
            }
        } catch (ParserConfigurationException e) {
            return handleParsingException(e);
        }
    }

    /**
     * Common fallback for every schema parse failure: it logs with the cause attached and returns
     * an invalid Version, so callers test the result instead of catching.
     */
    private Version handleParsingException(Exception pException) {
        MONITOR_LOGGER.error(PSdZErrorCodes.TAL_SCHEMA_FILE_COULD_NOT_BE_PARSED_SUCCESSFULLY.getMessage(), pException);
        return Version.createInvalidVersion();
    }

    /**
     * pInputSource must be non-null; its system id is carried over only on the byte-stream path.
     */
    @Override
    public TAL parseFromXml(InputSource pInputSource) {
        // Dispatch order matters. A character stream takes precedence over a byte stream, and
        // InputStreamReader is checked before the generic reader path, which copies any other
        // Reader.
        if (pInputSource.getCharacterStream() != null) {
            if (pInputSource.getCharacterStream() instanceof InputStreamReader) {
                return parseXmlAsStreamReader(pInputSource);
            } else {
                // Any character stream that is not an InputStreamReader reaches getClonedString,
                // which copies it into a String.
                return parseXmlAsString(getClonedString(pInputSource));
            }
        } else {
            // If neither stream is set, getClonedInputStream returns null, and the parser then
            // receives a source holding only the system id.
            return parseXmlAsInputStream(pInputSource);
        }
    }

    /**
     * If ExceptionHandler.handleXMLException returns instead of throwing, control falls through to
     * return null.
     */
    private static TAL parseXmlAsString(String pXmlString) {
        try {
            // parse from String
            XmlParser<Tal> parser = XmlParser.newInstance(Tal.class);
            Tal talJaxb = parser.parse(new InputSource(new StringReader(pXmlString)));
            // convert to Api Object
            return TalConverter.convertJaxbToApiObject(talJaxb);
        } catch (XmlException e) {
            ExceptionHandler.handleXMLException(e);
        }
        return null;
    }

    private static TAL parseXmlAsInputStream(InputSource pInputSource) {
        // Each copy later gets its own ByteArrayInputStream over a separate toByteArray array, so
        // reading one leaves the other unread; only the first is passed to the parser.
        InputSource inputSourceForFirstTry = new InputSource();
        InputSource inputSourceForSecondTry = new InputSource();

        // clone the byte stream of the input source
        ByteArrayOutputStream byteArrayOutputStream = getClonedInputStream(pInputSource);

        setInputSourceContent(pInputSource, inputSourceForFirstTry, byteArrayOutputStream);
        setInputSourceContent(pInputSource, inputSourceForSecondTry, byteArrayOutputStream);

        try {
            XmlParser<Tal> parser = XmlParser.newInstance(Tal.class);
            Tal talJaxb = parser.parse(inputSourceForFirstTry);

            // Convert to Api Object
            return TalConverter.convertJaxbToApiObject(talJaxb);
        } catch (XmlException talLoadXmlException) {
            ExceptionHandler.handleXMLException(talLoadXmlException);
        }
        return null;
    }

    private static TAL parseXmlAsStreamReader(InputSource pInputSource) {
        // The copy drains and closes the caller's reader. Because the parser then gets a character
        // stream, any encoding named in the XML declaration does not change how the text is
        // decoded.
        ByteArrayOutputStream byteArrayOutputStream = getClonedInputStreamReader(pInputSource);
        InputSource inputSourceForFirstTry = null;
        try {
            // The characters copied from the reader are decoded again from UTF-8.
            inputSourceForFirstTry = new InputSource(new StringReader(byteArrayOutputStream.toString(StandardCharsets.UTF_8.name())));
            InputSource inputSourceForSecondTry = new InputSource(new StringReader(byteArrayOutputStream.toString(StandardCharsets.UTF_8.name())));
        } catch (UnsupportedEncodingException ifThisHappensWeDoNotRunOnWindowsWTF) {
            // toString(String) declares the checked UnsupportedEncodingException, which is
            // rethrown unchecked with the TAL_PARSING_ERROR code; every Java platform must support
            // UTF-8, so this branch is not expected to run.
            throw new PSdZRuntimeException(PSdZErrorCodes.TAL_PARSING_ERROR, ifThisHappensWeDoNotRunOnWindowsWTF);
        }
        try {
            XmlParser<Tal> parser = XmlParser.newInstance(Tal.class);
            Tal talJaxb = parser.parse(inputSourceForFirstTry);
            // convert to Api Object
            return TalConverter.convertJaxbToApiObject(talJaxb);
        } catch (XmlException e) {
            ExceptionHandler.handleXMLException(e);
        }

        return null;
    }

    /**
     * Only the system id and, when a buffer exists, a byte stream are transferred; an encoding set
     * on the original is not copied, so the parser detects the encoding from the bytes.
     */
    private static void setInputSourceContent(InputSource pInputSource, InputSource inputSourceForParser,
        ByteArrayOutputStream byteArrayOutputStream) {
        inputSourceForParser.setSystemId(pInputSource.getSystemId());
        if (byteArrayOutputStream != null) {
            InputStream inputStream = new ByteArrayInputStream(byteArrayOutputStream.toByteArray());
            inputSourceForParser.setByteStream(inputStream);
        }
    }

    /**
     * Each char read is encoded into the buffer as UTF-8. On IOException, whatever
     * was written so far is returned and the reader may stay open.
     */
    private static ByteArrayOutputStream getClonedInputStreamReader(InputSource pInputSourceOriginal) {
        // The cast depends on parseFromXml having checked instanceof InputStreamReader before
        // dispatching here.
        InputStreamReader reader = (InputStreamReader) pInputSourceOriginal.getCharacterStream();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            OutputStreamWriter charWriter = new OutputStreamWriter(baos, StandardCharsets.UTF_8);
            int len;
            // read() yields one UTF-16 char per call, so a surrogate pair arrives in two calls and
            // the writer joins them when encoding; for example, U+1F600 becomes the four bytes F0
            // 9F 98 80.
            while ((len = reader.read()) != -1) {
                charWriter.write(len);
            }
            // flush pushes the encoder's pending bytes into baos; it is needed because charWriter
            // is never closed, and without it the tail of the text could be missing.
            charWriter.flush();
            reader.close();
        } catch (IOException e) {
            // Do Nothing
        }
        return baos;
    }

    /**
     * Copies the caller's character stream character by character and closes it, so the original
     * source is consumed.
     */
    private static String getClonedString(InputSource pInputSourceOriginal) {
        Reader reader = pInputSourceOriginal.getCharacterStream();
        StringWriter writer = new StringWriter();

        try {
            // Each call reads one char from a possibly unbuffered Reader; a 10,000-character
            // document takes 10,001 reads, counting the final -1.
            for (int data = reader.read(); data != -1; data = reader.read())
                writer.write(data);
            writer.close();
            reader.close();
        } catch (IOException e) {
            // The exception is printed and swallowed, so a failed read returns the text read so
            // far, possibly empty, and that text still goes to the parser.
            e.printStackTrace();
        }
        return writer.toString();
    }

    /**
     * A null byte stream yields null. On IOException, the partial content
     * is returned and the stream may stay open.
     */
    private static ByteArrayOutputStream getClonedInputStream(InputSource pInputSourceOriginal) {
        InputStream inputStream = pInputSourceOriginal.getByteStream();
        if (inputStream == null) {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            // read() returns a byte value from 0 to 255 or -1 at the end, and write(int) stores
            // the low eight bits, so each byte passes through unchanged.
            for (int data = inputStream.read(); data != -1; data = inputStream.read()) {
                baos.write(data);
            }
            inputStream.close();
            baos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return baos;
    }
}
