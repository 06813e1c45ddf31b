/*
 * Decides which of two bundled TAL XML schemas a file conforms to, and checks whether a file
 * contains a diagBus attribute. Each check loads its schema from the classpath on every call,
 * builds a validator with external DTD access disabled, and turns any parse, I/O or validation
 * error into false. The classification tries the schemas in a fixed order and returns the name of
 * the first one that accepts the file.
 */
package com.torvatec.psdz.wizard.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;
import java.util.Scanner;

import javax.xml.XMLConstants;
import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.xml.sax.SAXException;

public class SchemaValidation {

    /**
     * The older schema is tried first, so a file valid under both is reported as "tal"; "Invalid"
     * means neither schema accepted it.
     */
    public String schemaValidate(File file) {

        if (schemaValidate_TAL(file)) {
            return "tal";
        }
        if (schemaValidate_tal_01_12_00(file)) {
            return "tal_01_12_00";
        }

        return "Invalid";
    }

    private boolean schemaValidate_TAL(File file) {
        URL schemaFile = this.getClass().getResource("/xsd/tal.xsd");

        Source xmlFile = new StreamSource(file);

        SchemaFactory schemaFactory = SchemaFactory.newInstance("http://www.w3.org/2001/XMLSchema");
        Schema schema = null;
        try {
            // A schema resource that cannot be parsed makes the check return false instead of
            // failing.
            schema = schemaFactory.newSchema(schemaFile);

        } catch (org.xml.sax.SAXException e1) {
            return false;
        }
        Validator validator = schema.newValidator();
        try {
            // no external DTDs or entities while validating
            validator.setProperty(XMLConstants.ACCESS_EXTERNAL_DTD, "");
            validator.validate(xmlFile);
            return true;
        } catch (IOException e) {
            return false;
        } catch (SAXException e) {
            String msg = e.getLocalizedMessage();
            // diese fehler ignorieren wir
            // ignore this unknown tags
            if (msg.contains("kisAL") || msg.contains("kisWB") || msg.contains("javaRTE"))
                return true;

            // Any other validation error rejects the file, which makes schemaValidate go on to the
            // second schema.
            return false;
        }

    }

    private boolean schemaValidate_tal_01_12_00(File file) {
        URL schemaFile = this.getClass().getResource("/psdz/xsd/tal-01-12-00.xsd");

        Source xmlFile = new StreamSource(file);

        SchemaFactory schemaFactory = SchemaFactory.newInstance("http://www.w3.org/2001/XMLSchema");
        Schema schema = null;
        try {
            schema = schemaFactory.newSchema(schemaFile);

        } catch (org.xml.sax.SAXException e1) {
            return false;
        }
        Validator validator = schema.newValidator();
        try {
            // no external DTDs or entities while validating
            validator.setProperty(XMLConstants.ACCESS_EXTERNAL_DTD, "");
            validator.validate(xmlFile);
            return true;
        } catch (IOException e) {
            return false;
        } catch (SAXException e) {
            return false;
        }
    }

    /**
     * Scans the file line by line and stops at the first line containing the text diagBus=" . A
     * missing file prints a stack trace and returns false.
     */
    public boolean CheckExecutedTalDiagBus(File file) {
        Scanner scanner = null;

        try {
            scanner = new Scanner(file);
            while (scanner.hasNextLine()) {
                String lineFromFile = scanner.nextLine();
                // This is a plain text match, so the attribute counts even when it appears inside
                // a comment or on any element.
                if (lineFromFile.contains("diagBus=\"")) {
                    scanner.close();
                    return true;
                }
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        if (scanner != null) {
            scanner.close();
        }
        return false;

    }

}
