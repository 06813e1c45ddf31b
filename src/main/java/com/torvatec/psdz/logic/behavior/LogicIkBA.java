package com.torvatec.psdz.logic.behavior;

import com.torvatec.psdz.api.data.IStufe;
import com.torvatec.psdz.api.data.StandardSVT;
import com.torvatec.psdz.api.data.svb.Sollverbauung;
import com.torvatec.psdz.api.data.tal.TAL;
import com.torvatec.psdz.api.exceptions.PSdZRuntimeException;
import com.torvatec.psdz.api.ik.data.VariantIdentifier;
import com.torvatec.psdz.api.impl.api.internal.ConnectionInternal;
import com.torvatec.psdz.common.registry.ServiceConfiguration;
import com.torvatec.psdz.common.registry.annotation.RegistryTypeAPI;

import javax.annotation.Nonnull;

/**
 * The implementor is named by string, so renaming or moving that class breaks the registry lookup
 * without a compile error.
 */
@RegistryTypeAPI(scope = ServiceConfiguration.ServiceScope.SINGLETON,
                 implementor = "com.torvatec.psdz.logic.behavior.impl.LogicIkImpl")
/**
 * Zusätzliche Funktionalitäten zum full server.
 *
 */
public interface LogicIkBA {

   /**
    * Erzeugt eine Sollverbauung zur IS und der übergebenen Zielstufe.
    * 
    * @param pVariantIdentifier Eindeutige Information zum Fahrzeug f. d. Datenbankaufruf
    * @param pIStufeSoll Zielstufe
    * @return Sollverbauung, die ermittelt wurde
    * @throws PSdZRuntimeException tritt auf, wenn die Ermittlung der Sollverbauung fehlgeschlagen
    *            ist.
    */
   Sollverbauung generateSollverbauung(@Nonnull final VariantIdentifier pVariantIdentifier,
      @Nonnull final IStufe pIStufeSoll) throws PSdZRuntimeException;

   /**
    * Erzeugt ein TAL zwischen ist und soll.
    * 
    * @param pConnection Verbindung zu den Steuergeräten
    * @param pSvtIst svt der aktuellen is
    * @param pSollverbauung svt der gewünschten soll
    * @return TAL, das berechnet wurde
    * @throws PSdZRuntimeException tritt auf,wenn die Ermittlung des Tals fehlgeschlagen ist.
    */
   TAL generateTal(@Nonnull final ConnectionInternal pConnection,
      @Nonnull final StandardSVT pSvtIst, @Nonnull final Sollverbauung pSollverbauung)
      throws PSdZRuntimeException;
}
