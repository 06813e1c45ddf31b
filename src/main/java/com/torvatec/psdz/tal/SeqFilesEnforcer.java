/*
 * Applies three sequences to a TAL in fixed order: flash, then coding, then gateway deploy. The
 * flash and coding sequences are parsed from the given XML sources when these are non-null.
 * Otherwise they come from the SeqRepository registered for the connection session, which always
 * supplies the gateway sequence.
 */
package com.torvatec.psdz.tal;

import com.torvatec.psdz.api.data.tal.TAL;
import com.torvatec.psdz.api.impl.connection.ConnectionSessionData;
import com.torvatec.psdz.common.registry.Registry;
import com.torvatec.psdz.tasks.base.sequence.CSeq;
import com.torvatec.psdz.tasks.base.sequence.FSeq;
import com.torvatec.psdz.tasks.base.sequence.GWTBSeq;
import com.torvatec.psdz.tasks.base.sequence.SeqRepository;

import org.xml.sax.InputSource;

public class SeqFilesEnforcer
{
  private final ConnectionSessionData mConnectionSessionData;
  
  public SeqFilesEnforcer( ConnectionSessionData connectionSessionData )
  {
    mConnectionSessionData = connectionSessionData;
  }
  
  void applyAllSeqFiles( TAL pTAL, InputSource pCSeqFile, InputSource pFSeqFile )
  {
    FSeq fSeq;
    if (pFSeqFile != null )
    {
      fSeq = new FSeq( );
      fSeq.parseXML( pFSeqFile );
    } 
    else
    {
      fSeq = Registry.getInstance().get( SeqRepository.class, mConnectionSessionData ).getFlashSeq();
    }
    // The TAL's parallel MOST flash flag is set from the flash sequence before that sequence is
    // applied.
    pTAL.setSupportsParallelMOSTFlashByFSeq( fSeq.isParallelMostFlashSupported() );
    fSeq.apply( pTAL );
    
    CSeq cSeq;
    if (pCSeqFile != null)
    {
      cSeq = new CSeq();
      cSeq.parseXML( pCSeqFile );
    } 
    else
    {
      cSeq = Registry.getInstance().get( SeqRepository.class, mConnectionSessionData ).getCodingSeq();
    }
    cSeq.apply( pTAL );
    GWTBSeq gatewayDeploySeq = Registry.getInstance().get( SeqRepository.class, mConnectionSessionData ).getGatewayDeploySeq();
    gatewayDeploySeq.apply(pTAL);
  }
}
