package com.torvatec.est.cm.api;

import com.torvatec.est.cm.exception.EstCmException;

import java.awt.Component;

import org.w3c.dom.Document;

/**
 * The role constants come in matching pairs: BASIC is 1 and "BASIC", ADVANCED is 2 and "ADVANCED",
 * EXPERT is 3 and "EXPERT". The int values rise with the role, so they can be compared with < or
 * >.
 */
public interface IEstCmESI {


  public final static String ESTCM_ROLE_BASIC_STRING    = "BASIC";
  public final static String ESTCM_ROLE_ADVANCED_STRING = "ADVANCED";
  public final static String ESTCM_ROLE_EXPERT_STRING   = "EXPERT";
  /**
   * The int roles start at 1, so a value of 0 is not any of the defined roles.
   */
  public final static int    ESTCM_ROLE_BASIC    = 1;
  public final static int    ESTCM_ROLE_ADVANCED = 2;
  public final static int    ESTCM_ROLE_EXPERT   = 3;



  /**
   * returns the user in a used role class as an int
   * <P>
   * supported return values are
   * <UL>
   * <LI>IEstCmESI.ESTCM_ROLE_BASIC</LI>
   * <LI>IEstCmESI.ESTCM_ROLE_ADVANCED</LI>
   * <LI>IEstCmESI.ESTCM_ROLE_EXPERT<BR>
   * </UL>
   * 
   * @return role of the user as int
   */
  int getUserRoleAsInt();

  /**
   * returns the user in a used role class as a string
   * <P>
   * supported return values are
   * <UL>
   * <LI>IEstCmESI.ESTCM_ROLE_BASIC_STRING</LI>
   * <LI>IEstCmESI.ESTCM_ROLE_ADVANCED_STRING</LI>
   * <LI>IEstCmESI.ESTCM_ROLE_EXPERT_STRING</LI>
   * </UL>
   * 
   * @return role of the user as String
   */
  String getUserRoleAsString() ;


  /**
   * returns the user name
   * @return user name
   */
  public String getUserName();


  /**
   * returns the user role for a given user id
   * @param strUserId
   * @throws EstCmException
   */
  String getUserRoleAsString(String strUserId) throws EstCmException ;


  /**
   * Looks up the name for the given user id rather than the current user, and may throw
   * EstCmException.
   */
  String getUserName(String strUserId) throws EstCmException;


  /**
   * releases the resources held by this instance
   * 
   * @throws EstCmException
   */
  public void release() throws EstCmException;



  /**
   * open the EST Card
   * @return success if card could be accessed and recognized
   */
  public boolean open( String strPin, Component parent ) throws EstCmException;

  /**
   * open the EST Card
   * @return success if card could be accessed and recognized
   */
  public boolean open( String strPin, String strEstId) throws EstCmException;

  /**
   * initialize the EstCm
   * @param cert the certificate
   * @param caCertChain the CA certificate chain
   * @throws EstCmException
   */
  public void init( byte[] cert, byte[] caCertChain ) throws EstCmException;


  /**
   * Takes the XML as a String and returns a String, while the encrypting methods below take a DOM
   * Document and return bytes.
   */
  public String signXML( String xmlDoc ) throws EstCmException;

  public byte[] signEncXML( Document xmlDoc ) throws EstCmException;

  public byte[] encXML( Document xmlDoc ) throws EstCmException;

  /**
   * Takes the raw bytes produced by signEncXML and returns the decrypted result as bytes.
   */
  public byte[] decryptVerifyXML( byte[] byteEncXml ) throws EstCmException;

  public boolean isESTvalid();


  /**
   * Checks the EST with the given serial number, unlike the no-argument form, which checks the
   * current card and throws nothing.
   */
  public boolean isESTvalid( String strSerialNo ) throws EstCmException;

  public String getValidTo( String strSerialNo ) throws EstCmException;

  public String getVersion();

  public String getEstSerialNo();

}
