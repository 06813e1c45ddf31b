package com.torvatec.psdz.pdx.repository.seriesmapping;

import com.torvatec.psdz.common.base.LoggerFactory;
import com.torvatec.psdz.common.base.file.Closeables;
import com.torvatec.psdz.common.registry.ServiceConfiguration;
import com.torvatec.psdz.common.registry.annotation.RegistryTypeInternal;
import com.torvatec.psdz.pdx.repository.GlobalRepository;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.log4j.Logger;
import org.xml.sax.InputSource;

/**
 * Creates the series mapping from the mapping file of the repository.
 */
@RegistryTypeInternal(scope = ServiceConfiguration.ServiceScope.DEFAULT, implementor = SeriesMappingFactory.class)
public class SeriesMappingFactory {

    private static final Logger sLogger = LoggerFactory.create();
    private static final String MAPPING_FILENAME = "brref.xml"; //$NON-NLS-1$

    private final GlobalRepository repo;

    SeriesMappingFactory(final GlobalRepository repo) {
        this.repo = repo;
    }

    /**
     * @return file whose content is used to create the result.
     */
    public File getMappingFile() {
        // Resolves the same file that create reads.
        return this.repo.getMappingFile(MAPPING_FILENAME);
    }

    /**
     * @return series mapping, never null; empty if the mapping file could not be read.
     */
    public SeriesMapping create() {
        InputStream in = null;

        SeriesMapping seriesMapping = new SeriesMapping();
        try {
            in = new FileInputStream(this.repo.getMappingFile(MAPPING_FILENAME));
            seriesMapping.parseXml(new InputSource(in));
        } catch (IOException e) {
            // Only I/O errors end up here; parse and mapping errors raised by parseXml reach the
            // caller.
            sLogger.warn("could not read " + MAPPING_FILENAME, e); //$NON-NLS-1$
            return seriesMapping;
        } finally {
            // Runs on every path, including a failed open, when in is still null.
            Closeables.closeQuietly(in);
        }

        return seriesMapping;
    }
}
