/*
 * Compares an IST SVT with a SOLL SVT. The two-argument constructor splits the ECUs by primary key
 * into IST-only, SOLL-only and common groups. For each common ECU it builds a nested SVKDiff,
 * which pairs that ECU's SGBMIDs by process class and ID. These results are filled once and
 * wrapped unmodifiable, and the query methods only read them. The isIn… methods answer membership
 * questions, while getIn…, getSGBMIDs… and getSGBMIDs look up ECUs and blocks.
 * generateEcuMapWithSurplusSGBMID combines the common ECUs with a TAL to report surplus blocks.
 */
package com.torvatec.psdz.tal;

import com.torvatec.psdz.api.data.ProcessClass;
import com.torvatec.psdz.api.data.SGBMID;
import com.torvatec.psdz.api.data.SVT;
import com.torvatec.psdz.api.data.StandardSVK;
import com.torvatec.psdz.api.data.ecu.DiagAddress;
import com.torvatec.psdz.api.data.ecu.ECU;
import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.api.data.tal.SWDeleteTA;
import com.torvatec.psdz.api.data.tal.SWDeploy;
import com.torvatec.psdz.api.data.tal.TA;
import com.torvatec.psdz.api.data.tal.TAL;
import com.torvatec.psdz.api.data.tal.TALLine;
import com.torvatec.psdz.common.base.Precondition;
import com.torvatec.psdz.core.common.data.ecu.ECUs;
import com.google.common.annotations.VisibleForTesting;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;

public class SVTDiff
{

  

  /**
   * Set by the two-argument constructor to a new SVT built from the SOLL SVT and stamped with the
   * current time and a generator name; the String constructor leaves it null.
   */
  private SVT mSVT;

  

  /**
   * ECUs whose primary key appears only in the IST SVT, after IST ECUs that did not answer the SVK
   * read are dropped; unmodifiable after construction.
   */
  private List<ECU> mOnlyIst;

  private List<ECU> mOnlySoll;

  /**
   * Keyed by primary key for ECUs present in both SVTs; unmodifiable after construction.
   */
  private Map<ECUIdentifier, SVKDiff> mBoth;

  

  /**
   * Starts with empty result collections and no SVT, so every membership query returns false and
   * every lookup falls back to its default result.
   */
  public SVTDiff( String pXML )
  {
    mOnlyIst = new ArrayList<>();
    mOnlySoll = new ArrayList<>();
    mBoth = new HashMap<>();
  }

  

  public SVTDiff( SVT pSVTIst, SVT pSVTSoll )
  {
    Precondition.notNull( pSVTIst, "pSVTIst" );
    Precondition.notNull( pSVTSoll, "pSVTSoll" );

    mSVT = new SVT( pSVTSoll );
    mSVT.setCreated( new Date() );
    mSVT.setCreatedBy( "PSdZ SVTDiff Generator" );

    List<ECU> ecuIst = pSVTIst.getECUs();
    Map<ECUIdentifier, ECU> ecuIstMap = new HashMap<>( ecuIst.size() );
    for ( int i = 0, n = ecuIst.size(); i < n; i++ )
    {
      ECU ecu = ecuIst.get( i );
      // An IST ECU without status info is kept, while one with status info is kept only if its SVK
      // read was answered. An unanswered ECU therefore counts as absent from IST and, if SOLL
      // lists it, lands in the SOLL-only list. When two ECUs share a primary key, the last one
      // wins.
      if ( ecu.getStatusInfo() == null || ecu.getStatusInfo().isSVKReadAnswered() )
      {
        ECUIdentifier ecuIdentifier = ecu.getPrimaryKey();
        ecuIstMap.put( ecuIdentifier, ecu );
      }
    }

    Map<ECUIdentifier, ECU> ecuSollMap = ECUs.getIdentifierMap( pSVTSoll.getECUs() );

    // Set operations on the key sets: common = SOLL ∩ IST, onlyIst = IST − SOLL, onlySoll = SOLL −
    // IST. For example, IST {A,B} and SOLL {B,C} give common [B], onlyIst [A] and onlySoll [C];
    // the order follows HashMap key-set iteration, not the SVT order.
    List<ECUIdentifier> common = new ArrayList<>( ecuSollMap.keySet() );
    common.retainAll( ecuIstMap.keySet() );

    List<ECUIdentifier> onlyIst = new ArrayList<>( ecuIstMap.keySet() );
    onlyIst.removeAll( ecuSollMap.keySet() );

    List<ECUIdentifier> onlySoll = new ArrayList<>( ecuSollMap.keySet() );
    onlySoll.removeAll( ecuIstMap.keySet() );

    mOnlyIst = new ArrayList<>( onlyIst.size() );
    for ( int i = 0, n = onlyIst.size(); i < n; i++ )
    {
      ECUIdentifier ecuIdentifier = onlyIst.get( i );
      mOnlyIst.add( new ECU( ecuIstMap.get( ecuIdentifier ) ) );
    }
    mOnlyIst = Collections.unmodifiableList( mOnlyIst );

    mOnlySoll = new ArrayList<>( onlySoll.size() );
    for ( int i = 0, n = onlySoll.size(); i < n; i++ )
    {
      ECUIdentifier ecuIdentifier = onlySoll.get( i );
      mOnlySoll.add( new ECU( ecuSollMap.get( ecuIdentifier ) ) );
    }
    mOnlySoll = Collections.unmodifiableList( mOnlySoll );

    mBoth = new HashMap<>( common.size() );
    for ( int i = 0, n = common.size(); i < n; i++ )
    {
      ECUIdentifier ecuIdentifier = common.get( i );
      ECU ecuSvtIst = ecuIstMap.get( ecuIdentifier );
      ECU ecuSvtSoll = ecuSollMap.get( ecuIdentifier );
      // Each common ECU gets its own SVKDiff built from its IST and SOLL entries.
      SVKDiff svkDiff = new SVKDiff( ecuSvtIst, ecuSvtSoll );
      mBoth.put( ecuIdentifier, svkDiff );
    }
    mBoth = Collections.unmodifiableMap( mBoth );
  }

  

  /**
   * True when the SOLL check passes and the IST check fails; an ECU in the SOLL-only list passes
   * the SOLL check whatever the SGBMID.
   */
  boolean isOnlyInSoll( ECU pCheckFor, SGBMID pTechnischeEinheitToCheck )
  {
    return isInSVTSoll( pCheckFor, pTechnischeEinheitToCheck ) && !isInSVTIst( pCheckFor, pTechnischeEinheitToCheck );
  }

  

  public List<ECU> getOnlyIst()
  {
    return mOnlyIst;
  }

  

  public List<ECU> getOnlySoll()
  {
    return mOnlySoll;
  }

  

  public Map<ECUIdentifier, SVKDiff> getBoth()
  {
    return mBoth;
  }

  

  /**
   * IST-only ECUs followed by getEcuListSoll, so an ECU present in both SVTs appears once, in its
   * SOLL form.
   */
  public List<ECU> getECUList()
  {
    List<ECU> result = new ArrayList<>();
    result.addAll( mOnlyIst );
    result.addAll( getEcuListSoll() );
    return result;
  }

  

  /**
   * SOLL-only ECUs first, then the SOLL side of every common ECU in mBoth's iteration order.
   */
  public List<ECU> getEcuListSoll()
  {
    List<ECU> result = new ArrayList<>();
    result.addAll( mOnlySoll );
    for ( Iterator<SVKDiff> it = mBoth.values().iterator(); it.hasNext(); )
    {
      SVKDiff svkDiff = it.next();
      result.add( svkDiff.mEcuSvtSoll );
    }
    return result;
  }

  

  /**
   * The SOLL-only list is searched with ECU.equals and the common map by primary key.
   */
  public boolean isInSVTSoll( ECU pECU )
  {
    if ( mOnlySoll.contains( pECU ) )
    {
      return true;
    }

    return mBoth.containsKey( pECU.getPrimaryKey() );
  }

  

  /**
   * Same lookup as isInSVTSoll, against the IST-only list and the common map.
   */
  public boolean isInSVTIst( ECU pECU )
  {
    if ( mOnlyIst.contains( pECU ) )
    {
      return true;
    }

    return mBoth.containsKey( pECU.getPrimaryKey() );
  }

  

  /**
   * For an ECU in the SOLL-only list, the SGBMID is not checked. For a common ECU, pID matches if
   * it is SOLL-only or equals the SOLL side of a pair. The loop stops at the first pair where
   * either side equals pID, testing the SOLL side first. So a pair whose sides are equal answers
   * true, while pID equal only to the IST side answers false.
   */
  public boolean isInSVTSoll( ECU pECU, SGBMID pID )
  {
    if ( mOnlySoll.contains( pECU ) )
    {
      return true;
    }
    SVKDiff svkDiff = mBoth.get( pECU.getPrimaryKey() );
    if ( svkDiff == null )
    {
      return false;
    }

    if ( svkDiff.getSVKSollOnly().contains( pID ) )
    {
      return true;
    }

    for ( int i = 0, n = svkDiff.getSVKBoth().size(); i < n; i++ )
    {
      SGBMID[] sids = svkDiff.getSVKBoth().get( i );
      if ( sids[1].equals( pID ) )
      {
        return true;
      }
      else if ( sids[0].equals( pID ) )
      {
        return false;
      }
    }

    return false;
  }

  /**
   * Only SOLL-only ECUs are searched, through getSGBMIDs. When none holds pId, a freshly
   * constructed ECU is returned rather than null.
   */
  public ECU getInSVTSoll( SGBMID pId )
  {
    for ( ECU current : mOnlySoll )
    {
      List<SGBMID> onEcu = getSGBMIDs( current );
      if ( onEcu.contains( pId ) )
      {
        return current;
      }
    }
    return new ECU();
  }
  
  /**
   * Same search as getInSVTSoll, over the IST-only ECUs.
   */
  public ECU getInSVTIst( SGBMID pId )
  {
    for ( ECU current : mOnlyIst )
    {
      List<SGBMID> onEcu = getSGBMIDs( current );
      if ( onEcu.contains( pId ) )
      {
        return current;
      }
    }
    return new ECU();
  }
  
  /**
   * Matches the primary diagnostic address among SOLL-only ECUs only; common ECUs are not
   * searched, and a freshly constructed ECU is returned when nothing matches.
   */
  public ECU getInSVTSoll( DiagAddress pDiagAddress )
  {
    for ( ECU current : mOnlySoll )
    {
      if ( current.getPrimaryDiagAddress().equals( pDiagAddress ) )
      {
        return current;
      }
    }
    return new ECU();
  }
  
  public ECU getInSVTIst( DiagAddress pDiagAddress )
  {
    for ( ECU current : mOnlyIst )
    {
      if ( current.getPrimaryDiagAddress().equals( pDiagAddress ) )
      {
        return current;
      }
    }
    return new ECU();
  }
  
  /**
   * Keeps getSGBMIDs of the last SOLL-only ECU equal to pEcu; returns an empty list when none is
   * equal, including for ECUs present only in the common map.
   */
  public List<SGBMID> getSGBMIDsInSVTSollFor( ECU pEcu )
  {
    List<SGBMID> result = new ArrayList<>();
    for ( ECU current : mOnlySoll )
    {
      if ( current.equals( pEcu ) )
      {
        result = getSGBMIDs( current );
      }
    }
    return result;
  }
  
  public List<SGBMID> getSGBMIDsInSVTIstFor( ECU pEcu )
  {
    List<SGBMID> result = new ArrayList<>();
    for ( ECU current : mOnlyIst )
    {
      if ( current.equals( pEcu ) )
      {
        result = getSGBMIDs( current );
      }
    }
    return result;
  }

  

  /**
   * Mirror of the two-argument isInSVTSoll: the IST side of each pair is tested first, so pID
   * equal only to the SOLL side of a pair answers false.
   */
  public boolean isInSVTIst( ECU pECU, SGBMID pID )
  {
    if ( mOnlyIst.contains( pECU ) )
    {
      return true;
    }

    SVKDiff svkDiff = mBoth.get( pECU.getPrimaryKey() );
    if ( svkDiff == null )
    {
      return false;
    }

    if ( svkDiff.getSVKIstOnly().contains( pID ) )
    {
      return true;
    }

    for ( int i = 0, n = svkDiff.getSVKBoth().size(); i < n; i++ )
    {
      SGBMID[] sids = svkDiff.getSVKBoth().get( i );
      if ( sids[0].equals( pID ) )
      {
        return true;
      }
      else if ( sids[1].equals( pID ) )
      {
        return false;
      }
    }

    return false;
  }

  /**
   * For an IST-only or SOLL-only entry, the SVK of the passed ECU itself is used. For a common
   * key, each pair contributes its IST block, plus its SOLL block if different, and then IST-only
   * and SOLL-only blocks not yet listed are added. Example: pairs [(a,a),(b,b')], IST-only [c] and
   * SOLL-only [d] give [a, b, b', c, d].
   */
  public List<SGBMID> getSGBMIDs( ECU pEcu )
  {
    List<SGBMID> result = new ArrayList<>();
    if ( mOnlyIst.contains( pEcu ) )
    {
      result.addAll( pEcu.getSVK().getSGBMIDs() );
    }
    if ( mOnlySoll.contains( pEcu ) )
    {
      result.addAll( pEcu.getSVK().getSGBMIDs() );
    }
    SVKDiff svkDiff = mBoth.get( pEcu.getPrimaryKey() );
    if ( svkDiff == null )
    {
      return result;
    }
    for ( int i = 0, n = svkDiff.getSVKBoth().size(); i < n; i++ )
    {
      SGBMID[] toAdd = svkDiff.getSVKBoth().get( i );
      result.add( toAdd[0] );
      if ( !toAdd[0].equals( toAdd[1] ) )
      {
        result.add( toAdd[1] );
      }
    }
    for ( int i = 0; i < svkDiff.getSVKIstOnly().size(); i++ )
    {
      SGBMID sgbmid = svkDiff.getSVKIstOnly().get( i );
      if ( !result.contains( sgbmid ) )
      {
        result.add( sgbmid );
      }
    }
    for ( int i = 0; i < svkDiff.getSVKSollOnly().size(); i++ )
    {
      SGBMID sgbmid = svkDiff.getSVKSollOnly().get( i );
      if ( !result.contains( sgbmid ) )
      {
        result.add( sgbmid );
      }
    }
    return result;
  }

  /**
   * Generate a map that lists, for every ECU present in both SVTs, all {@code SGBMID}s that are in the IST SVT but not in the SOLL SVT.
   * Only ECUs whose IST SVK contains every SOLL {@code SGBMID} are considered, and only the process classes GWTB, CAFD, BTLD, FLSL,
   * SWFL, SWFF, IBAD, SWFK and UNKNOWN_A. SWFK entries are skipped if {@code tal} contains a software delete TA for the {@code ECU}.
   * 
   * @param tal the current TAL
   * @return a {@code Map} that contains pairs of ECUs and surplus {@code SGBMID}s
   */
  public Map<ECU, List<SGBMID>> generateEcuMapWithSurplusSGBMID( @Nonnull TAL tal )
  {
    // SGBMIDs of any other process class are never reported as surplus.
    List<ProcessClass> relevantProcessClasses = Arrays.asList( ProcessClass.PC_GWTB, 
                                                               ProcessClass.PC_CAFD, 
                                                               ProcessClass.PC_BTLD, 
                                                               ProcessClass.PC_FLSL, 
                                                               ProcessClass.PC_SWFL, 
                                                               ProcessClass.PC_SWFF, 
                                                               ProcessClass.PC_IBAD, 
                                                               ProcessClass.PC_SWFK, 
                                                               ProcessClass.PC_UNKNOWN_A );
    
    Map<ECU, List<SGBMID>> mapWithSurplusSgbmids = new HashMap<>();
    // Map keys are the IST-side ECU of each SVKDiff. Blocks are compared here with SGBMID.equals,
    // not with the process-class-plus-ID key used inside SVKDiff.
    for ( SVKDiff svkDiff : mBoth.values() )
    {
      ECU ecuIst = svkDiff.mEcuSvtIst;
      List<SGBMID> sgbmidsIst = svkDiff.getSVKIst().getSGBMIDs();
      List<SGBMID> sgbmidSoll = svkDiff.getSVKSoll().getSGBMIDs();
      // Only consider ECUs whose IST SVK contains every SOLL SGBMID
      if ( sgbmidsIst.containsAll( sgbmidSoll ) )
      {
        // Every IST block is visited, so a block listed twice in the IST SVK is added twice to
        // that ECU's list.
        for ( SGBMID sgbmid : sgbmidsIst )
        {
          ProcessClass processClass = sgbmid.getProcessClass();
          // Check if the surplus block is currently considered by the method
          if ( !sgbmidSoll.contains( sgbmid ) && relevantProcessClasses.contains( processClass ) )
          {
            if ( processClass == ProcessClass.PC_SWFK )
            {
              boolean swDeleteTaFound = false;
              // Skip if the TAL deletes software on this ECU
              List<TALLine> talLines = tal.getLinesByECU( ecuIst.getPrimaryKey() );
              for ( TALLine talLine : talLines )
              {
                SWDeploy swDeploy = talLine.getSWDeploy();
                for ( TA ta : swDeploy.getTAs() )
                {
                  if ( ta instanceof SWDeleteTA )
                  {
                    swDeleteTaFound = true;
                    // The break leaves only the TA loop, but the flag stays true, so one
                    // SWDeleteTA on any line of the ECU skips the block. The TAL is queried again
                    // for each SWFK block.
                    break;
                  }
                }
              }
              if ( swDeleteTaFound )
              {
                continue;
              }
            }
            // Found a surplus object as this is reached
            putSgbmidForEcuToMap( ecuIst, sgbmid, mapWithSurplusSgbmids );
          }
        }
      }
    }
    return mapWithSurplusSgbmids;
  }
  
  /**
   * Appends to the ECU's list, creating an ArrayList on first use, so blocks keep the order in
   * which they were found.
   */
  private static void putSgbmidForEcuToMap( ECU ecu, SGBMID sgbmid, Map<ECU, List<SGBMID>> map )
  {
    if ( !map.containsKey( ecu ) )
    {
      List<SGBMID> sgbmids = new ArrayList<>();
      sgbmids.add( sgbmid );
      map.put( ecu, sgbmids );
    }
    else
    {
      List<SGBMID> sgbmidList = map.get( ecu );
      sgbmidList.add( sgbmid );
    }
  }

  /**
   * Compares one ECU's IST and SOLL SVK: SGBMIDs whose process-class string plus ID match are
   * paired, and the rest go to the IST-only or SOLL-only list.
   */
  public static class SVKDiff
  {

    private List<SGBMID> mSVKIstOnly;
    private List<SGBMID> mSVKSollOnly;
    /**
     * Each element is a two-slot array with the IST block at index 0 and the SOLL block at index
     * 1; the outer isIn… and getSGBMIDs methods rely on this order.
     */
    private List<SGBMID[]> mSVKBoth;
    /**
     * Null for instances built with the one-argument constructor.
     */
    private ECU mEcuSvtIst;
    private final ECU mEcuSvtSoll;

    

    /**
     * Leaves the IST ECU null and all three lists empty and modifiable.
     */
    public SVKDiff( ECU pEcuSvtSoll )
    {
      Precondition.notNull( pEcuSvtSoll, "pEcuSvtSoll" );

      mSVKIstOnly = new ArrayList<>();
      mSVKSollOnly = new ArrayList<>();
      mSVKBoth = new ArrayList<>();

      mEcuSvtSoll = pEcuSvtSoll;
    }

    

    public SVKDiff( ECU pEcuSvtIst, ECU pEcuSvtSoll )
    {
      Precondition.notNull( pEcuSvtIst, "pEcuSvtIst" );
      Precondition.notNull( pEcuSvtSoll, "pEcuSvtSoll" );

      mSVKIstOnly = new ArrayList<>();
      mSVKSollOnly = new ArrayList<>();
      mSVKBoth = new ArrayList<>();

      mEcuSvtIst = new ECU( pEcuSvtIst );
      mEcuSvtSoll = new ECU( pEcuSvtSoll );

      StandardSVK svkIst = mEcuSvtIst.getSVK();
      StandardSVK svkSoll = mEcuSvtSoll.getSVK();

      List<SGBMID> istSGBMIDs = svkIst.getSGBMIDs();
      List<SGBMID> sollSGBMIDs = svkSoll.getSGBMIDs();

      // The key is the process-class string concatenated with the ID; a later IST block with the
      // same key replaces an earlier one.
      Map<String, SGBMID> istIdMap = new HashMap<>( istSGBMIDs.size() );
      for ( int i = 0, n = istSGBMIDs.size(); i < n; i++ )
      {
        SGBMID sgbmidIst = istSGBMIDs.get( i );
        istIdMap.put( sgbmidIst.getProcessClassAsString() + sgbmidIst.getID(), sgbmidIst );
      }

      Map<String, SGBMID> sollIdMap = new HashMap<>();
      // Each SOLL block yields one entry: a pair if its key exists in IST, otherwise a SOLL-only
      // entry. For example, IST keys {K1, K2} and SOLL keys {K1, K3} give pairs [(K1ist, K1soll)]
      // and SOLL-only [K3], and K2 becomes IST-only below.
      for ( int i = 0, n = sollSGBMIDs.size(); i < n; i++ )
      {
        SGBMID sgbmidSoll = sollSGBMIDs.get( i );
        String prefix = sgbmidSoll.getProcessClassAsString() + sgbmidSoll.getID();
        SGBMID sgbmidIst = istIdMap.get( prefix );
        if ( sgbmidIst != null )
        {
          SGBMID[] sgbmids = new SGBMID[2];
          sgbmids[0] = sgbmidIst;
          sgbmids[1] = sgbmidSoll;
          mSVKBoth.add( sgbmids );
        }
        else
        {
          mSVKSollOnly.add( sgbmidSoll );
        }
        sollIdMap.put( prefix, sgbmidSoll );
      }

      // IST-only keys are those never seen among the SOLL keys; their order follows HashMap
      // key-set iteration.
      List<String> istOnly = new ArrayList<>( istIdMap.keySet() );
      istOnly.removeAll( sollIdMap.keySet() );

      for ( int i = 0, n = istOnly.size(); i < n; i++ )
      {
        String prefix = istOnly.get( i );
        mSVKIstOnly.add( istIdMap.get( prefix ) );
      }

      // From here on all three lists are unmodifiable.
      mSVKIstOnly = Collections.unmodifiableList( mSVKIstOnly );
      mSVKSollOnly = Collections.unmodifiableList( mSVKSollOnly );
      mSVKBoth = Collections.unmodifiableList( mSVKBoth );
    }

    

    public List<SGBMID> getSVKIstOnly()
    {
      return mSVKIstOnly;
    }

    

    public List<SGBMID> getSVKSollOnly()
    {
      return mSVKSollOnly;
    }

    

    public List<SGBMID[]> getSVKBoth()
    {
      return mSVKBoth;
    }

    

    /**
     * Pairs pID, at index 0, with the first SOLL-only block that has the same ID and process
     * class, and removes that block from the SOLL-only list; without a match, pID becomes
     * IST-only.
     */
    private void addIst( SGBMID pID )
    {
      int pos = getWeakSollPos( pID );
      if ( pos == -1 )
      {
        mSVKIstOnly.add( pID );
      }
      else
      {
        SGBMID[] sids = new SGBMID[2];
        sids[0] = pID;
        sids[1] = mSVKSollOnly.get( pos );
        mSVKSollOnly.remove( pos );
        mSVKBoth.add( sids );
      }
    }

    

    /**
     * Counterpart of addIst: a matching IST-only block moves into a pair, with pID at index 1.
     */
    private void addSoll( SGBMID pID )
    {
      int pos = getWeakIstPos( pID );
      if ( pos == -1 )
      {
        mSVKSollOnly.add( pID );
      }
      else
      {
        SGBMID[] sids = new SGBMID[2];
        sids[0] = mSVKIstOnly.get( pos );
        sids[1] = pID;
        mSVKIstOnly.remove( pos );
        mSVKBoth.add( sids );
      }
    }

    

    private int getWeakSollPos( SGBMID pID )
    {
      return getWeakPos( mSVKSollOnly, pID );
    }

    

    private int getWeakIstPos( SGBMID pID )
    {
      return getWeakPos( mSVKIstOnly, pID );
    }

    

    /**
     * Returns the index of the first entry with an equal getID and the identical ProcessClass, or
     * -1; only these two values are compared, not SGBMID.equals.
     */
    private int getWeakPos( List<SGBMID> pList, SGBMID pID )
    {
      for ( int i = 0, n = pList.size(); i < n; i++ )
      {
        SGBMID b = pList.get( i );

        if ( b.getID().equals( pID.getID() ) && b.getProcessClass() == pID.getProcessClass() )
        {
          return i;
        }
      }
      return -1;
    }

    /**
     * Needs an instance from the two-argument constructor, since mEcuSvtIst is null otherwise.
     */
    public StandardSVK getSVKIst()
    {
      return mEcuSvtIst.getSVK();
    }

    public StandardSVK getSVKSoll()
    {
      return mEcuSvtSoll.getSVK();
    }
    
    @VisibleForTesting
    ECU getEcuSvtSoll()
    {
      return mEcuSvtSoll;
    }
  }

}
