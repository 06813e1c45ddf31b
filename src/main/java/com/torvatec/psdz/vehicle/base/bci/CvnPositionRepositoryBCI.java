/*
 * Registry contract for CVN position lookup. The annotation binds it as a singleton to
 * CvnPositionRepository, which parses the XML mapping file into CvnPositions on each
 * getCVNpositions call.
 */
package com.torvatec.psdz.vehicle.base.bci;

import com.torvatec.psdz.common.registry.ServiceConfiguration;
import com.torvatec.psdz.common.registry.annotation.RegistryTypeInternal;
import com.torvatec.psdz.pdx.repository.GlobalRepository;
import com.torvatec.psdz.vehicle.base.cvn.CvnPositionRepository;
import com.torvatec.psdz.vehicle.base.cvn.CvnPositions;

/**
 * CvnPositionRepository interface class.
 */
@RegistryTypeInternal(scope = ServiceConfiguration.ServiceScope.SINGLETON, implementor = CvnPositionRepository.class)
public interface CvnPositionRepositoryBCI {
    /**
     * Obtain the content of cvnpos.xml
     *
     * @return collection of CVN positions
     */
    CvnPositions getCVNpositions();

    GlobalRepository getGlobalRepository();

    /**
     * Returns the mapping file name that the implementation resolves through the global
     * repository.
     */
    String getCvnPositionPropFileAsString();
}
