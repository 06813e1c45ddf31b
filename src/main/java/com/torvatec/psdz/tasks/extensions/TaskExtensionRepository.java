/*
 * Loads the task extension configuration from taskextensions.xml. It looks first in the project
 * repository's mapping folder and falls back to the global repository's. An XML parse failure at
 * either location becomes INVALID_TASK_EXTENSION_CONFIGURATION. Absence at both locations becomes
 * TASK_EXTENSION_CONFIGURATION_MISSING_IN_CONTAINER.
 */
package com.torvatec.psdz.tasks.extensions;

import com.torvatec.psdz.api.exceptions.PSdZStateException;
import com.torvatec.psdz.common.base.LoggerFactory;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;
import com.torvatec.psdz.common.base.xml.XmlException;
import com.torvatec.psdz.pdx.repository.GlobalRepository;
import com.torvatec.psdz.pdx.repository.ProjectRepository;
import com.torvatec.psdz.tasks.extensions.configuration.TaskExtensionConfiguration;
import com.torvatec.psdz.tasks.extensions.configuration.TaskExtensionParser;

import java.io.File;

import javax.annotation.Nonnull;

import org.apache.log4j.Logger;

/**
 * A repository which provides access to a task extension configuration.
 */
public class TaskExtensionRepository
{

	private static final Logger S_LOGGER = LoggerFactory.create();

	private static final String TASK_EXTENSIONS_XML = "taskextensions.xml";
	
	private final ProjectRepository projectRepository;

	private final GlobalRepository globalRepository;
	private final TaskExtensionParser mParser;

	TaskExtensionRepository(@Nonnull GlobalRepository pGlobalRepository, @Nonnull ProjectRepository pRepository,
			@Nonnull TaskExtensionParser pParser)
	{
		this.projectRepository = pRepository;
		this.globalRepository = pGlobalRepository;
		this.mParser = pParser;
	}

	public TaskExtensionConfiguration getTaskExtensions() throws PSdZStateException
	{
		File taskExtensionFile = projectRepository.getMappingFile(TASK_EXTENSIONS_XML);
		try
		{
			if (taskExtensionFile.exists())
			{
				return mParser.parse(taskExtensionFile);
			}
			else
			{
				// searching in psdzdata\mapping folder
				String relativePath = taskExtensionFile.getParent();
				// This only shortens the logged path. For a parent like /opt/psdzdata/mapping,
				// index is 5 and "psdzdata/mapping" is logged. When "psdzdata" is absent (-1) or
				// at position 0, the full parent path is logged.
				int index = taskExtensionFile.getParent().indexOf("psdzdata");// NOSONAR
				if (index > 0)
				{
					relativePath = relativePath.substring(index);
				}
				S_LOGGER.warn("File " + taskExtensionFile.getName() + " could not be found in " + relativePath + ". "
						+ "Searching in folder psdzdata\\mapping instead.");
				taskExtensionFile = globalRepository.getMappingFile(TASK_EXTENSIONS_XML);
				if(taskExtensionFile.exists())
				{
					return mParser.parse(taskExtensionFile);
				}
				// Raised inside the try, but not caught by it, because the catch handles only
				// XmlException.
				throw new PSdZStateException(PSdZErrorCodes.TASK_EXTENSION_CONFIGURATION_MISSING_IN_CONTAINER);
				
			}
		}
		catch (XmlException xmlException)
		{
			throw new PSdZStateException(PSdZErrorCodes.INVALID_TASK_EXTENSION_CONFIGURATION, xmlException);
		}
	}
}
