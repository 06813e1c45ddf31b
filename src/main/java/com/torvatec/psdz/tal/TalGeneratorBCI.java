/*
 * Declares the TAL generation service, which the registry annotation binds to TALGenerator in the
 * default scope. Each of its three methods returns a TAL: one is built from all SWT applications
 * against the Ist SVT, and the two generateTAL overloads compare the Ist SVT with a target given
 * either as a Sollverbauung or as a Soll SVT.
 */
package com.torvatec.psdz.tal;

import com.torvatec.psdz.api.data.SVT;
import com.torvatec.psdz.api.data.VIN;
import com.torvatec.psdz.api.data.ecu.DiagAddress;
import com.torvatec.psdz.api.data.svb.Sollverbauung;
import com.torvatec.psdz.api.data.swt.SWTAction;
import com.torvatec.psdz.api.data.swt.SWTApplication;
import com.torvatec.psdz.api.data.tal.TAL;
import com.torvatec.psdz.api.data.tal.TALGenerationConfigParams;
import com.torvatec.psdz.api.data.tal.talfilter.TALFilter;
import com.torvatec.psdz.api.impl.connection.ConnectionSessionData;
import com.torvatec.psdz.common.registry.ServiceConfiguration;
import com.torvatec.psdz.common.registry.annotation.RegistryTypeInternal;

import java.io.File;
import java.util.List;

import javax.annotation.Nonnull;

import org.xml.sax.InputSource;

@RegistryTypeInternal(scope = ServiceConfiguration.ServiceScope.DEFAULT, implementor = TALGenerator.class)
public interface TalGeneratorBCI {

    TAL generateFCFNTAL(List<SWTApplication> pAllSWTApps, SVT svtIst, TALFilter pTALfilter);

    /**
     * Both generateTAL overloads take the same arguments apart from the target description, which
     * here is a Sollverbauung.
     */
    TAL generateTAL(@Nonnull ConnectionSessionData pConnectionSessionData, SVT svtIst, Sollverbauung pSVB, SWTAction pSWTAction, TALFilter pTALFilter, File pTechnicalFA, List<DiagAddress> pHasHWOrBtldUpdate, List<DiagAddress> pListCDDeployAll, InputSource configInputSource, InputSource mInputSourceSWTMapping, TALGenerationConfigParams pTALGenCfgParams, VIN pVIN);

    /**
     * Here the target is an SVT, the same type as the Ist state.
     */
    TAL generateTAL(@Nonnull ConnectionSessionData pConnectionSessionData, SVT pSVTIst, SVT pSVTSoll, SWTAction pSWTAction,
            TALFilter pTALFilter, File pTechnicalFA, List<DiagAddress> pHasHWOrBtldUpdate,
            List<DiagAddress> pListCDDeployAll, InputSource pConfigInputSource,
            InputSource pInputSourceSWTMapping, TALGenerationConfigParams pTALGenCfgParams, VIN pVIN);
}
