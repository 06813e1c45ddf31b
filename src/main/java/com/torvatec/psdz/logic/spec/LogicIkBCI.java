/*
 * Declares two generation steps: building a Sollverbauung from a variant identifier and an IStufe,
 * and building a TAL from a connection, a standard SVT and a Sollverbauung. The registry
 * annotation names LogicIkBF as the implementor, with singleton scope.
 */
package com.torvatec.psdz.logic.spec;

import com.torvatec.psdz.api.data.IStufe;
import com.torvatec.psdz.api.data.StandardSVT;
import com.torvatec.psdz.api.data.svb.Sollverbauung;
import com.torvatec.psdz.api.data.tal.TAL;
import com.torvatec.psdz.api.exceptions.PSdZRuntimeException;
import com.torvatec.psdz.api.ik.data.VariantIdentifier;
import com.torvatec.psdz.api.impl.api.internal.ConnectionInternal;
import com.torvatec.psdz.common.registry.ServiceConfiguration;
import com.torvatec.psdz.common.registry.annotation.RegistryTypeInternal;
import com.torvatec.psdz.logic.facade.LogicIkBF;

import javax.annotation.Nonnull;

/**
 * This implement should be int the logic bundle
 */
@RegistryTypeInternal(scope = ServiceConfiguration.ServiceScope.SINGLETON, implementor = LogicIkBF.class)
public interface LogicIkBCI {

    /**
     * Both arguments are annotated non-null, and failure is declared as PSdZRuntimeException.
     */
    Sollverbauung generateSollverbauung(@Nonnull VariantIdentifier pVariantIdentifier,
            @Nonnull IStufe pStufe) throws PSdZRuntimeException;

    /**
     * The Sollverbauung argument has the same type that generateSollverbauung returns.
     */
    TAL generateTal(@Nonnull ConnectionInternal pConnection,
            @Nonnull StandardSVT pStandardSvt,
            @Nonnull Sollverbauung pSollverbauung) throws PSdZRuntimeException;

}
