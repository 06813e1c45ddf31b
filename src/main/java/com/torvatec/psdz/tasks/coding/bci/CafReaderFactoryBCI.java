/*
 * Service interface whose registry implementor is CafReaderFactoryImpl. It creates a CafReader
 * bound to an FDL and the coding type to use.
 */
package com.torvatec.psdz.tasks.coding.bci;

import com.torvatec.psdz.api.FDL;
import com.torvatec.psdz.api.data.CodingType;
import com.torvatec.psdz.common.registry.ServiceConfiguration;
import com.torvatec.psdz.common.registry.annotation.RegistryTypeInternal;
import com.torvatec.psdz.tasks.coding.ncd.CafReader;
import com.torvatec.psdz.tasks.coding.ncd.internal.CafReaderFactoryImpl;

@RegistryTypeInternal(scope = ServiceConfiguration.ServiceScope.DEFAULT, implementor = CafReaderFactoryImpl.class)
public interface CafReaderFactoryBCI {

	public CafReader createCafReader(FDL pFdl, CodingType pCodingTypeToUse);

}
