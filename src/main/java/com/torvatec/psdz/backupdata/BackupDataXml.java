package com.torvatec.psdz.backupdata;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.annotation.Nonnull;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.sax.SAXTransformerFactory;
import javax.xml.transform.sax.TransformerHandler;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.io.FileUtils;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Reading and writing of the XML backup files; every failure is reported as an IOException, so
 * callers handle a broken backup file like an unreadable one.
 */
final class BackupDataXml {

    /**
     * Writes one document into a file.
     */
    interface Writer {
        void write(TransformerHandler pHandler) throws SAXException;
    }

    private BackupDataXml() {
    }

    /**
     * Writes the document into the file pFileName in the directory pDir, which is created if
     * missing. An existing file is overwritten.
     */
    static void save(@Nonnull File pDir, @Nonnull String pFileName, @Nonnull Writer pWriter) throws IOException {
        // Creates pDir and any missing parents, and throws IOException if it cannot. This happens
        // before the file is opened.
        FileUtils.forceMkdir(pDir);
        final File file = new File(pDir, pFileName);
        // The stream is closed on every path, also when the writer throws. A failed write can
        // leave a partly written file behind.
        try (OutputStream out = new FileOutputStream(file)) {
            // The handler serializes the SAX events as they arrive, so the document is never held
            // in memory as a tree.
            final TransformerHandler handler = ((SAXTransformerFactory) SAXTransformerFactory.newInstance())
                    .newTransformerHandler();
            final Transformer serializer = handler.getTransformer();
            serializer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            serializer.setOutputProperty(OutputKeys.INDENT, "yes");
            handler.setResult(new StreamResult(out));
            // startDocument and endDocument bracket the writer's events, so a Writer only emits
            // elements.
            handler.startDocument();
            pWriter.write(handler);
            handler.endDocument();
        } catch (TransformerConfigurationException | SAXException e) {
            // Configuration and SAX failures become IOException here, as the class comment
            // promises for every failure.
            throw new IOException("could not write " + file, e);
        }
    }

    /**
     * Parses the input and returns its root element.
     */
    static Element parse(@Nonnull InputSource pInputSource) throws IOException {
        try {
            final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // reject DOCTYPE declarations to prevent external entity resolution
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            // Input that holds a DOCTYPE fails with SAXException, and so with IOException like any
            // broken file.
            return factory.newDocumentBuilder().parse(pInputSource).getDocumentElement();
        } catch (ParserConfigurationException | SAXException e) {
            throw new IOException("could not parse backup data", e);
        }
    }
}
