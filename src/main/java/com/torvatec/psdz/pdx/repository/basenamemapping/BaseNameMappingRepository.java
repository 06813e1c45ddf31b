/*
 * Loads the base-name mapping once per instance, registered with SESSION scope, and hands out the
 * cached result. The project-specific map2basename.xml is preferred. If it is absent, the global
 * mapping folder is tried; if that file is missing too, an empty mapping is used, so renaming
 * returns names unchanged. Parse errors become a PSdZStateException.
 */
package com.torvatec.psdz.pdx.repository.basenamemapping;

import com.torvatec.psdz.api.exceptions.PSdZStateException;
import com.torvatec.psdz.common.base.LoggerFactory;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;
import com.torvatec.psdz.common.base.xml.XmlException;
import com.torvatec.psdz.common.base.xml.XmlParser;
import com.torvatec.psdz.common.registry.ServiceConfiguration;
import com.torvatec.psdz.common.registry.annotation.RegistryTypeInternal;
import com.torvatec.psdz.pdx.repository.GlobalRepository;
import com.torvatec.psdz.pdx.repository.ProjectRepository;

import java.io.File;

import javax.annotation.Nonnull;

import org.apache.log4j.Logger;

@RegistryTypeInternal(scope = ServiceConfiguration.ServiceScope.SESSION, implementor = BaseNameMappingRepository.class)
public class BaseNameMappingRepository {

	private static final Logger S_LOGGER = LoggerFactory.create();
	private static final String MAPPING_FILE = "map2basename.xml";

	private final ProjectRepository mProjectRepository;
	private final GlobalRepository mGlobalRepository;

	/**
	 * Filled lazily by getBaseNameMapping and null until the first successful load.
	 */
	private BaseNameMapping mBaseNameMapping;

	/**
	 * Erstellt eine neue Instanz des <code>BaseNameMappingRepository</code>.
	 *
	 * @param globalRepository
	 *            the {@link GlobalRepository} object
	 * @param repo
	 *            the {@link ProjectRepository} object
	 */
	/* pp */ BaseNameMappingRepository(@Nonnull GlobalRepository globalRepository, @Nonnull ProjectRepository repo) {
		mProjectRepository = repo;
		mGlobalRepository = globalRepository;
	}

	/**
	 * Liefert das zwischengespeicherte {@link BaseNameMapping} oder erzeugt es.
	 *
	 * @return {@link BaseNameMapping}.
	 * @throws PSdZStateException
	 *             bei Unstimmigkeiten der Konfiguration.
	 */
	public BaseNameMapping getBaseNameMapping() throws PSdZStateException {
		// A failed load throws and leaves the field null, so the next call tries again. An empty
		// fallback mapping is cached like any parsed one.
		if (mBaseNameMapping == null) {
			mBaseNameMapping = createMap2BaseName();
		}
		return mBaseNameMapping;
	}

	private BaseNameMapping createMap2BaseName() throws PSdZStateException {
		try {
			XmlParser<BaseNameMapping> map2BaseNameParser = XmlParser.newInstance(BaseNameMapping.class);
			File mappingFile = mProjectRepository.getMappingFile(MAPPING_FILE);
			if (mappingFile.exists()) {
				return map2BaseNameParser.parse(mappingFile);
			} else {
				// Shortens the logged folder to start at psdzdata when that segment occurs after
				// the first character; otherwise the full parent path is logged.
				String relativePath = mappingFile.getParent();
				int index = mappingFile.getParent().indexOf("psdzdata");
				if (index > 0) relativePath = relativePath.substring(index);
				S_LOGGER.warn("File " + mappingFile.getName() + " could not be found in " + relativePath + ". Searching in folder psdzdata\\mapping instead.");
				mappingFile = mGlobalRepository.getMappingFile(MAPPING_FILE);
				if (!mappingFile.exists()) {
					S_LOGGER.warn(MAPPING_FILE
							+ " could not be found in psdzdata folder. Imported PDX container was probably incomplete or there has been a problem during container import.");
					return new BaseNameMapping();
				}
				return map2BaseNameParser.parse(mappingFile);
			}
		} catch (XmlException ignoredException) {
			throw new PSdZStateException(PSdZErrorCodes.INVALID_MAP2BASENAME_CONFIGURATION);
		}
	}
}
