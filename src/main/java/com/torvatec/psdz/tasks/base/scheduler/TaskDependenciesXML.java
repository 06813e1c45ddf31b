package com.torvatec.psdz.tasks.base.scheduler;

import com.torvatec.psdz.api.Version;
import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.common.base.LoggerFactory;
import com.torvatec.psdz.tasks.base.Resource;
import com.torvatec.psdz.tasks.base.SingleEcuTask;
import com.torvatec.psdz.tasks.base.Task;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Renders a task list with its task and resource dependencies as an indented XML string. Per-call
 * state lives in fields, so write is synchronized to keep concurrent calls from mixing documents.
 */
public class TaskDependenciesXML {

	private static final Logger sLogger = LoggerFactory.create();

	private Document mDocument;
	private OutputStream mOutputStream;

	/**
	 * map for displaying the association of tasks which acquire or b waiting for a resource.
	 * 
	 */
	private Map<Resource, Integer> mResourceIdentityMap;

	/**
	 * IDs of the tasks which will be written out.
	 * 
	 */
	private Map<Task, Integer> mTaskIdentityMap;

	/**
	 * the tasks of which tree will be written out
	 */
	private List<Task> mTasks;

	/**
	 * for a given {@link Resource} create he constructs to visualize it.
	 * 
	 * @param pResource
	 * @param to
	 */
	private void appendResource(Resource pResource, Node to) {
		Element resourceElem = mDocument.createElement(XMLConstants.TAG_RESOURCE);
		to.appendChild(resourceElem);
		// The resource must already have an ID; appendTasks runs before appendResources, which
		// registers every resource a task names.
		resourceElem.setAttribute(XMLConstants.ATTRIB_ID, mResourceIdentityMap.get(pResource).toString());
		resourceElem.setAttribute(XMLConstants.ATTRIB_RESOURCETYPE, pResource.getClass().getName());
		resourceElem.setAttribute(XMLConstants.ATTRIB_RESOURCEDESC, pResource.toString());
		if (pResource instanceof Resource.DependentSimulationProvider) {
			Resource.DependentSimulationProvider resourceDepending = (Resource.DependentSimulationProvider) pResource;
			Element resourceToSignal = mDocument.createElement(XMLConstants.TAG_RESOURCETOSIGNAL);
			resourceElem.appendChild(resourceToSignal);
			// The original dependent resource gets an ID only if some task listed it; otherwise
			// the map lookup returns null and toString throws.
			resourceToSignal.setAttribute(XMLConstants.ATTRIB_ID,
					mResourceIdentityMap.get(resourceDepending.getOriginalDependent()).toString());
		}

	}

	/**
	 * All resources will be enumerated here and the task's resource requirements or pushes will be mapped to them via
	 * IDs.
	 * 
	 * @param to
	 */
	private void appendResources(Node to) {
		Element resourceElems = mDocument.createElement(XMLConstants.TAG_RESOURCES);
		to.appendChild(resourceElems);
		// Iteration order of the HashMap keys decides the order of Resource elements, not their
		// IDs.
		for (Resource resource : mResourceIdentityMap.keySet()) {
			appendResource(resource, resourceElems);
		}

	}

	private static void appendTAlLineTaskAttributes(SingleEcuTask pTALLineTask, Element pElement) {
		ECUIdentifier ecuId = pTALLineTask.getTALLine().getECUIdentifier();
		pElement.setAttribute(XMLConstants.ATTRIB_BASEVARIANT, ecuId.getBaseVariant());
		// The diagnostic address is written with a "0x" prefix in front of its hex offset.
		pElement.setAttribute(XMLConstants.ATTRIB_DIAGADDRESS, "0x" + ecuId.getDiagAddress().getOffsetAsHex());
	}

	/**
	 * create the representation of a {@link Task}, this includes all {@link Resource} it holds or waits for.
	 * 
	 * @param pTask
	 *            the task to be written out
	 * @param to
	 *            the parental XML element to store it onto.
	 */
	private void appendTask(Task pTask, Node to) {
		Element taskElem = mDocument.createElement(XMLConstants.TAG_TASK);
		to.appendChild(taskElem);

		// Only tasks passed to write have IDs; this lookup relies on that.
		taskElem.setAttribute(XMLConstants.ATTRIB_ID, mTaskIdentityMap.get(pTask).toString());
		taskElem.setAttribute(XMLConstants.ATTRIB_TASKTYPE, pTask.getClass().getName());
		taskElem.setAttribute(XMLConstants.ATTRIB_ESTIMATEDEXECUTIONTIME,
				Long.toString(pTask.getEstimatedDuration()));
		taskElem.setAttribute(XMLConstants.ATTRIB_TASKSTARTED, Boolean.valueOf(pTask.isStarted()).toString());
		taskElem.setAttribute(XMLConstants.ATTRIB_TASKFINISHED, Boolean.valueOf(pTask.isFinished()).toString());
		if (pTask instanceof SingleEcuTask) {
			appendTAlLineTaskAttributes((SingleEcuTask) pTask, taskElem);
		}

		// Tasks it depends on
		for (Task requiredTask : pTask.getDependencies()) {
			Element dependencyElement = mDocument.createElement(XMLConstants.TAG_DEPENDSONTASK);
			taskElem.appendChild(dependencyElement);
			// A dependency that was not in the list passed to write has no ID, and the lookup
			// result is null.
			dependencyElement.setAttribute(XMLConstants.ATTRIB_ID, mTaskIdentityMap.get(requiredTask).toString());
		}

		// resources it depends on
		for (Resource resource : pTask.getResources()) {
			Element resourceToAcquire = mDocument.createElement(XMLConstants.TAG_DEPENDSONRESOURCE);
			taskElem.appendChild(resourceToAcquire);
			Integer id;
			// Resources are numbered on first sight, so IDs run 1, 2, 3 in discovery order: the
			// first new resource gets size 0 + 1 = 1.
			if (mResourceIdentityMap.containsKey(resource)) {
				id = mResourceIdentityMap.get(resource);
			} else {
				id = mResourceIdentityMap.size() + 1;
				mResourceIdentityMap.put(resource, id);
			}
			resourceToAcquire.setAttribute(XMLConstants.ATTRIB_ID, id.toString());
		}
	}

	/**
	 * List all {@link Task} which were passed to {@link #write(List)} followed by its dependencies.
	 * 
	 * @param to
	 */
	private void appendTasks(Node to) {

		Element taskElems = mDocument.createElement(XMLConstants.TAG_TASKS);
		to.appendChild(taskElems);
		// Tasks appear in HashMap order, not in the order of the input list; their IDs still
		// follow the input order.
		for (Task task : mTaskIdentityMap.keySet()) {
			appendTask(task, taskElems);
		}
	}

	/**
	 * start of the rendering.
	 */
	private void transform() {
		TransformerFactory transformerFactory = TransformerFactory.newInstance();
		try {
			Transformer transformer = transformerFactory.newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			// Indent width is set through the Xalan-specific output property; a transformer that
			// ignores it still indents, only by its own width.
			transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "4");
			Source src = new DOMSource(mDocument);
			Result dest = new StreamResult(mOutputStream);

			// Transform the Document into the output stream
			transformer.transform(src, dest);
		} catch (TransformerConfigurationException e) {
			sLogger.error("failed to write XML", e);
		} catch (TransformerException e) {
			sLogger.error("failed to write XML", e);
		}

	}

	/**
	 * start XML creation of resource / task dependencies.
	 * 
	 * @param pTasks
	 * @return the XML document as string
	 */
	public synchronized String write(List<Task> pTasks) {
		long start = System.currentTimeMillis();
		this.mTasks = pTasks;
		OutputStream bout = new ByteArrayOutputStream();
		writeOutDependencies(bout);
		long stop = System.currentTimeMillis();
		sLogger.trace("dumping task dependencies to XML took " + (stop - start) + " ms");
		// Decodes the bytes with the platform default charset.
		return bout.toString();
	}

	/**
	 * Initiates the context for a task and resource IDs.
	 * 
	 * @param pOut
	 */
	private void writeOutDependencies(OutputStream pOut) {
		mResourceIdentityMap = new HashMap<Resource, Integer>();
		mTaskIdentityMap = new HashMap<Task, Integer>();
		// Task IDs start at 1 and follow the order of pTasks; a task listed twice keeps the later
		// ID.
		int firstID = 1;
		for (Task task : mTasks) {
			mTaskIdentityMap.put(task, Integer.valueOf(firstID++));
		}
		writeToXML(pOut);
	}

	/**
	 * Start XML creation by a root tag.
	 * 
	 * @param pOut
	 */
	private void writeToXML(OutputStream pOut) {
		try {
			mOutputStream = pOut;
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Build Document
			DocumentBuilder builder = factory.newDocumentBuilder();
			mDocument = builder.newDocument();
			Element root = mDocument.createElement(XMLConstants.TAG_TASKDEPENDENCIES);
			mDocument.appendChild(root);
			// Timestamp is formatted as day.month.year with a 24-hour clock.
			SimpleDateFormat dateformat = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss", Locale.GERMANY);
			Date now = new Date(System.currentTimeMillis());
			root.setAttribute(XMLConstants.ATTRIB_DATE, dateformat.format(now));
			root.setAttribute(XMLConstants.ATTRIB_PSDZVERSION, "PSdZ Version " + Version.MAJOR + '.' + Version.MINOR
					+ '.' + Version.PATCH + '.' + "2016-09-20T08:59:28Z");
			// Tasks must be appended before resources, because appending tasks registers the
			// resource IDs that appendResources enumerates.
			appendTasks(root);
			appendResources(root);
			transform();
		} catch (ParserConfigurationException e) {
			sLogger.error("failed to create task dependency analysis", e);
		}

	}
}
