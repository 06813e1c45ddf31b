/*
 * Exposes a LogicIkBA as LogicIkBCI. Each of its two methods passes its arguments unchanged to the
 * injected behavior object and returns that object's result, adding no checks of its own. Null
 * handling and exceptions therefore come from the LogicIkBA it was constructed with.
 */
package com.torvatec.psdz.logic.facade;

import com.torvatec.psdz.api.data.IStufe;
import com.torvatec.psdz.api.data.StandardSVT;
import com.torvatec.psdz.api.data.svb.Sollverbauung;
import com.torvatec.psdz.api.data.tal.TAL;
import com.torvatec.psdz.api.exceptions.PSdZRuntimeException;
import com.torvatec.psdz.api.ik.data.VariantIdentifier;
import com.torvatec.psdz.api.impl.api.internal.ConnectionInternal;
import com.torvatec.psdz.logic.behavior.LogicIkBA;
import com.torvatec.psdz.logic.spec.LogicIkBCI;

public class LogicIkBF implements LogicIkBCI {

   /**
    * This is the only state, final and shared by both methods.
    */
   private final LogicIkBA mLogicIkBA;
   
   /**
    * Konstruktor.
    *
    * @param pLogicIkBA Implementierung, an die delegiert wird
    */
   public LogicIkBF(LogicIkBA pLogicIkBA) {
      mLogicIkBA = pLogicIkBA;
   }
   
   
   @Override
   public Sollverbauung generateSollverbauung(VariantIdentifier pVariantIdentifier,
      IStufe pIStufeSoll) throws PSdZRuntimeException {
      return mLogicIkBA.generateSollverbauung(pVariantIdentifier,pIStufeSoll);
   }

   
   @Override
   public TAL generateTal(ConnectionInternal pConnection, StandardSVT pSvtIst,
      Sollverbauung pSollverbauung) throws PSdZRuntimeException {
      return mLogicIkBA.generateTal(pConnection, pSvtIst, pSollverbauung);
   }

}
