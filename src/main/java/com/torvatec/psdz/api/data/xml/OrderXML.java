package com.torvatec.psdz.api.data.xml;

import com.torvatec.psdz.api.data.FA;
import com.torvatec.psdz.api.data.swt.SWTAction;
import com.torvatec.psdz.api.data.swt.SWTApplication;
import com.torvatec.psdz.api.data.swt.SWTECU;
import com.torvatec.psdz.api.exceptions.ExceptionHandler;
import com.torvatec.psdz.api.exceptions.PSdZSystemException;
import com.torvatec.psdz.common.base.Precondition;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;

import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.concurrent.NotThreadSafe;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.ErrorListener;
import javax.xml.transform.Source;
import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXResult;
import javax.xml.transform.sax.SAXSource;
import javax.xml.transform.sax.SAXTransformerFactory;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * The Order XML gives substance for a network object. This object is used by
 * mostly all PDU-API functions.
 * On resource release the shutdown method must be called.
 * 
 */
@NotThreadSafe
public class OrderXML {

	private static final String ORDERXML2OBJ_XSL = "psdz_orderxml2obj_V010106.xsl";

	private static final String VIN = "VIN";
	private static final String FA = "fa";
	private static final String SWTACTION = "SWTAction";

	private FA mFA;
	private List<SWTApplication> mSWTApplicationList;
	private String mVIN;
	private String mIStufe;
	/**
	 * A compiled stylesheet shared by all instances and guarded by the class lock. shutdown clears
	 * it, together with sXsltSource.
	 */
	private static Templates sCompiledXSLT;
	private static Source sXsltSource;

	/**
	 * This constructor creates an order XML object from its already known parts.
	 * 
	 * @param pFA
	 *            The FA of the order XML
	 * @param pSWTApplicationList
	 *            The SWT applications of the order XML
	 * @param pVIN
	 *            The VIN of the order XML
	 * @param pIStufeSoll
	 *            The IStufe SOLL order XML is based on
	 */
	public OrderXML(@Nonnull FA pFA, @Nonnull List<SWTApplication> pSWTApplicationList, @Nonnull String pVIN,
			@Nonnull String pIStufeSoll) {

		Precondition.notNull(pFA, "pFA");
		Precondition.notNull(pSWTApplicationList, "pSWTApplicationList");
		Precondition.notNull(pVIN, "pVIN");
		Precondition.notNull(pIStufeSoll, "pIStufeSoll");

		mVIN = pVIN;
		// The list is kept as given and is not copied, so later changes made by the caller show
		// through requestSWTApplications.
		mSWTApplicationList = pSWTApplicationList;
		mIStufe = pIStufeSoll;
		mFA = pFA;
	}

	/**
	 * This constructor uses an XLST/engine and a source order XML to create a platform order XML.
	 * 
	 * @param pOrderXmlSource
	 *            A source order XML
	 * @param pXsltSource
	 *            A XSL(T) transformation
	 * @param pIStufeSoll
	 *            The IStufe SOLL order XML is based on
	 */
	public OrderXML(@Nonnull Source pOrderXmlSource, @Nonnull Source pXsltSource, @Nonnull String pIStufeSoll) {

		Precondition.notNull(pOrderXmlSource, "pOrderXmlSource");
		Precondition.notNull(pXsltSource, "pXsltSource");
		Precondition.notNull(pIStufeSoll, "pIStufeSoll");

		try {
			synchronized (OrderXML.class) {
				mIStufe = pIStufeSoll;
				// The stylesheet is compiled only when nothing is cached or a different Source is
				// passed. Source equality is by identity unless the class overrides equals, so
				// each call of the two-argument constructor, which builds a new Source, compiles
				// again.
				if (sCompiledXSLT == null || (!pXsltSource.equals(sXsltSource))) {
					TransformerFactory transFact = TransformerFactory.newInstance();
					// Compilation goes through the SAX transformer factory, so both SAX features
					// must be supported. Otherwise a system exception is thrown, and the catch
					// below hands it on.
					if (transFact.getFeature(SAXSource.FEATURE) && transFact.getFeature(SAXResult.FEATURE)) {
						SAXTransformerFactory saxTransFact = (SAXTransformerFactory) transFact;
						// Warnings are rethrown as well, so any diagnostic from the stylesheet
						// aborts compilation.
						saxTransFact.setErrorListener(new ErrorListener() {
							@Override
							public void error(TransformerException pException) throws TransformerException {
								throw pException;
							}

							@Override
							public void fatalError(TransformerException pException) throws TransformerException {
								throw pException;
							}

							@Override
							public void warning(TransformerException pException) throws TransformerException {
								throw pException;
							}

						});
						sCompiledXSLT = saxTransFact.newTemplates(pXsltSource);
						// The source is stored only after newTemplates succeeds, so a failed
						// compile leaves the cached pair unchanged.
						sXsltSource = pXsltSource;
					} else {
						throw new PSdZSystemException(PSdZErrorCodes.ERROR_IN_CASTING_SAXTRANSFORMER_FACTORY);
					}
				}

				// A Transformer is created for each call. Only the Templates object is cached, and
				// a Transformer is not meant to be shared.
				Transformer transformer = sCompiledXSLT.newTransformer();
				transformer.setErrorListener(new ErrorListener() {
					@Override
					public void error(TransformerException pException) throws TransformerException {
						throw pException;
					}

					@Override
					public void fatalError(TransformerException pException) throws TransformerException {
						throw pException;
					}

					@Override
					public void warning(TransformerException pException) throws TransformerException {
						throw pException;
					}

				});

				StringWriter sw = new StringWriter();
				StreamResult sr = new StreamResult(sw);
				// The output is buffered as a string and then parsed again into a DOM, so that
				// VIN, fa and SWTAction can be read as elements.
				transformer.transform(pOrderXmlSource, sr);
				String result = sw.getBuffer().toString();

				InputSource source = new InputSource(new StringReader(result));
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				// do not resolve external entities or DTDs in the transformed document
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
				DocumentBuilder builder = factory.newDocumentBuilder();
				Document document = builder.parse(source);
				Element root = document.getDocumentElement();

				// Only the first match of each tag is used. A missing element or an empty VIN
				// element throws here, and that failure goes to the handler below.
				Element vinElement = (Element) root.getElementsByTagName(VIN).item(0);
				mVIN = vinElement.getFirstChild().getNodeValue();

				Element faElement = (Element) root.getElementsByTagName(FA).item(0);
				mFA = new FA();
				mFA.parseXML(faElement);

				Element swtActionElement = (Element) root.getElementsByTagName(SWTACTION).item(0);
				SWTAction swtAction = new SWTAction();
				swtAction.parseXML(swtActionElement);

				// Collects the applications of all ECUs into one list, in document order, ECU by
				// ECU.
				mSWTApplicationList = new ArrayList<SWTApplication>();
				List<SWTECU> ecuList = swtAction.getSWTECUs();
				for (SWTECU ecu : ecuList) {
					List<SWTApplication> swtApps = ecu.getSWTApplications();
					for (SWTApplication swtApp : swtApps) {
						mSWTApplicationList.add(swtApp);
					}
				}
			}
		} catch (Exception e) {
			// Every failure, including the PSdZSystemException raised above, goes through
			// handleXMLException. If that method returns, some fields may remain unset.
			ExceptionHandler.handleXMLException(e);
		}

	}

	/**
	 * This constructor uses a standard XSLT/engine and a source order XML to create a platform order XML.
	 * 
	 * @param pOrderXmlSource
	 *            A source order XML
	 * @param pIStufeSoll
	 *            The IStufe SOLL order XML is based on
	 */
	public OrderXML(@Nonnull Source pOrderXmlSource, @Nonnull String pIStufeSoll) {
		this(pOrderXmlSource, getStandardXSLTSource(), pIStufeSoll);
	}

	private static Source getStandardXSLTSource() {
		try {
			InputStream xsltStream = Thread.currentThread().getContextClassLoader().getResourceAsStream(ORDERXML2OBJ_XSL);
			if (xsltStream != null) {
				// On a 1.4 runtime the SAX driver system property is set for the whole process
				// before the reader is created.
				if (System.getProperty("java.version").startsWith("1.4")) {
					System.setProperty("org.xml.sax.driver", "org.apache.crimson.parser.XMLReaderImpl");
				}
				XMLReader reader = XMLReaderFactory.createXMLReader();
				InputSource xsltInputSource = new InputSource(xsltStream);
				return new SAXSource(reader, xsltInputSource);
			} else {
				throw new PSdZSystemException(PSdZErrorCodes.COULD_NOT_FIND_ORDER_XML_TRANSFORMATION__IN_CLASS_PATH, new Object[] { ORDERXML2OBJ_XSL });
			}
		} catch (SAXException e) {
			ExceptionHandler.handleXMLException(e);
		}

		// This line is reached only when handleXMLException returns without throwing.
		return null;
	}

	/**
	 * Returns the FA of the XML
	 * 
	 * @return A FA object
	 */
	public FA requestFA() {
		return mFA;
	}

	/**
	 * Returns the IStufe of the XML
	 * 
	 * @return A String
	 */
	public String requestIStufe() {
		return mIStufe;
	}

	/**
	 * Returns the SWT applications of the XML
	 * 
	 * @return A list of SWTApplication objects
	 */
	public List<SWTApplication> requestSWTApplications() {
		return mSWTApplicationList;
	}

	/**
	 * Returns the VIN of the XML
	 * 
	 * @return A String
	 */
	public String requestVIN() {
		return mVIN;
	}

	/**
	 * This method releases all resource. After shutdown other API functions - which uses this objects - has no effect.
	 */
	public static void shutdown() {
		// Takes the same lock as the constructor, so a transformation in progress finishes before
		// the cache is dropped. The next transforming constructor compiles again.
		synchronized (OrderXML.class) {
			sCompiledXSLT = null;
			sXsltSource = null;
		}
	}

}
