/*
 * Provides the two IK operations: building a target installation (Sollverbauung) for a vehicle
 * variant and target I-level, and building a TAL between the current and target SVT. Both methods
 * check their arguments for null and then delegate to the generators injected in the constructor.
 * The TAL is rejected afterwards when it holds process classes outside the IK-allowed set.
 */
package com.torvatec.psdz.logic.behavior.impl;

import com.torvatec.psdz.api.data.IStufe;
import com.torvatec.psdz.api.data.ProcessClass;
import com.torvatec.psdz.api.data.SVT;
import com.torvatec.psdz.api.data.StandardSVT;
import com.torvatec.psdz.api.data.svb.Sollverbauung;
import com.torvatec.psdz.api.data.tal.TAL;
import com.torvatec.psdz.api.data.tal.talfilter.TALFilter;
import com.torvatec.psdz.api.exceptions.PSdZArgumentException;
import com.torvatec.psdz.api.exceptions.PSdZRuntimeException;
import com.torvatec.psdz.api.ik.data.VariantIdentifier;
import com.torvatec.psdz.api.impl.api.internal.ConnectionInternal;
import com.torvatec.psdz.common.base.Precondition;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;
import com.torvatec.psdz.core.common.data.tal.TALs;
import com.torvatec.psdz.kis.adapter.spec.SollverbauungsGeneratorBCI;
import com.torvatec.psdz.logic.behavior.LogicIkBA;
import com.torvatec.psdz.logic.util.LogicUtil;
import com.torvatec.psdz.tal.TalGeneratorBCI;

import java.util.Set;

import javax.annotation.Nonnull;

public class LogicIkImpl implements LogicIkBA {

   private TalGeneratorBCI mTalGenerator;

   private final SollverbauungsGeneratorBCI mSollverbauungsGeneratorBCI;

   /**
    * Konstruktor.
    * 
    * @param pTalGenerator TAL-Generator
    * @param pSollverbauungGeneratorBCI Generator für die Sollverbauung
    */
   public LogicIkImpl(TalGeneratorBCI pTalGenerator,
      SollverbauungsGeneratorBCI pSollverbauungGeneratorBCI) {
      mTalGenerator = pTalGenerator;
      mSollverbauungsGeneratorBCI = pSollverbauungGeneratorBCI;
   }

   @Override
   public Sollverbauung generateSollverbauung(@Nonnull VariantIdentifier pVariantIdentifier,
      @Nonnull IStufe pIStufeSoll) throws PSdZRuntimeException {
      Precondition.notNull(pVariantIdentifier, "pVariantIdentifier");
      Precondition.notNull(pIStufeSoll, "pIStufeSoll");
      return mSollverbauungsGeneratorBCI.berechneSollverbauung(pVariantIdentifier, pIStufeSoll);
   }

   @Override
   public TAL generateTal(@Nonnull ConnectionInternal pConnection, @Nonnull StandardSVT pSvtIst,
      @Nonnull Sollverbauung pSollverbauung) throws PSdZRuntimeException {
      Precondition.notNull(pConnection, "pConnection");
      Precondition.notNull(pSvtIst, "pSvtIst");
      Precondition.notNull(pSollverbauung, "pSvtSoll");
      // The TAL generator takes an SVT, so the StandardSVT is wrapped, and the target side comes
      // from the Sollverbauung's own SVT. Session data is read from the connection, a newly
      // constructed TALFilter is passed, and every remaining optional argument is null.
      final SVT svtIst = new SVT(pSvtIst);
      final TALFilter talFilter = new TALFilter();
      final TAL generatedTAL = mTalGenerator.generateTAL(
         LogicUtil.getConnectionSessionData(pConnection), svtIst, pSollverbauung.getSVT(), null,
         talFilter, null, null, null, null, null, null, null);

      Set<ProcessClass> forbiddenProcessClasses =
         TALs.searchOtherProcessClassesIn(generatedTAL, TALs.FOR_IK_ALLOWED_PROCESS_CLASSES);
      // Any process class in the generated TAL that lies outside
      // TALs.FOR_IK_ALLOWED_PROCESS_CLASSES fails the call, and the exception lists both the
      // offending classes and the allowed set. An empty result returns the TAL as generated.
      if (!forbiddenProcessClasses.isEmpty()) {
         throw new PSdZArgumentException(PSdZErrorCodes.INVALID_PROCESS_CLASSES__FOUND__,
            new Object[] { forbiddenProcessClasses, TALs.FOR_IK_ALLOWED_PROCESS_CLASSES });
      }
      return generatedTAL;
   }
}
