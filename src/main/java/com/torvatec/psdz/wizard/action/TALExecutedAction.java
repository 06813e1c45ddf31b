/*
 * Picks out executed TAL XML files and condenses the result once a directory is done. accept first
 * checks the last four characters of the name against Const.POST_TAL_EXECUTED and then runs a
 * schema check, taking the file only when the check reports the tal schema. process builds a
 * TALExecutedXML through TALExecutedFactory and records the file's parent directory, replacing any
 * earlier result. notifyDirectoryFinished condenses whatever was stored last and does nothing if
 * no file was processed.
 */
package com.torvatec.psdz.wizard.action;

import com.torvatec.psdz.wizard.factory.TALExecutedFactory;
import com.torvatec.psdz.wizard.log.TALExecutedXML;
import com.torvatec.psdz.wizard.util.Const;
import com.torvatec.psdz.wizard.util.SchemaValidation;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class TALExecutedAction implements FileAction {

	/**
	 * Holds only the most recent file's result, because each process call replaces it.
	 */
	private TALExecutedXML talExecuted;
	private File dir;

	@Override
	public void notifyDirectoryFinished() throws IOException {
		if (getTALExecuted() == null) {
			return;
		}
		getTALExecuted().condense();
	}

	@Override
	public void process(File file) throws IOException {
		talExecuted = TALExecutedFactory.getInstance().create(file);
		dir = file.getParentFile();
	}

	@Override
	public boolean accept(File file) {
		if (file == null) {
			return false;
		}
		String name = file.getName();
		// Names shorter than four characters would give a negative substring index below, so they
		// are rejected first.
		if (name.length() < 4) {
			return false;
		}
		// Quick check of filename to exclude some odd files: 
		if (!Const.POST_TAL_EXECUTED.matcher(name.substring(name.length() - 4, name.length())).matches()) {
			return false;
		}
		
		// Schema validation:
		SchemaValidation schemaValidation = new SchemaValidation();
		String talSchemaType = schemaValidation.schemaValidate(file);
		// Three labels are told apart. Invalid and tal_01_12_00 are rejected with a console
		// warning, tal is accepted, and any other label falls through to the final false.
		if (talSchemaType.equals("Invalid")) {
			System.out.println("WARNING. File: " + file.getName() + " not processed. Invalid XML File");
			return false;
		}		
		else if (talSchemaType.equals("tal_01_12_00")) {
			System.out.println("WARNING. File: " + file.getName() + " not supported. (Old schema Version)");
			System.out.println("Parametrize psdz log file.");
			return false;
		}
		else if (talSchemaType.equals("tal")){
			System.out.println("Executed TAL Schema Version Supported.");
			return true;
		}
		
		return false;
	}

	/**
	 * Parses the file and returns the named attribute of the first element node among the tal
	 * elements. It returns null when there is no such element, or after printing the stack trace
	 * when parsing fails.
	 */
	private String getNode(File file, String nodeName) {
		try {
			DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
			// Do not resolve external entities or DTDs
			dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dbFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			dbFactory.setExpandEntityReferences(false);
			DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
			Document doc = dBuilder.parse(file);
			doc.getDocumentElement().normalize();
			NodeList nList = doc.getElementsByTagName("tal");
			for (int temp = 0; temp < nList.getLength(); temp++) {
				Node nNode = nList.item(temp);
				if (nNode.getNodeType() == Node.ELEMENT_NODE) {
					Element eElement = (Element) nNode;
					return eElement.getAttribute(nodeName);
				}
			}
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}	
			
	}

	protected TALExecutedXML getTALExecuted() {
		return talExecuted;
	}
	
	protected File getDir() {
		return dir;
	}

}
