/*
 * Maps one tTalLine XML element to Java objects and back through JAXB field access. XML attributes
 * carry identity, status, diagnostic addressing, timing and resume data. Child elements carry
 * prerequisites, flash routine info, per-category action groups, processors, errors, warnings,
 * diagnostic events and previous runs. Each category, such as IdBackup or SwDeploy, is a nested
 * anonymous-type class extending TTACategory that owns its own action list and optional extras,
 * while PreviousRun holds at most one action of each kind. The JAXB runtime reads and writes the
 * fields directly, so the getters and setters serve only Java callers; repeated children have no
 * setters, and callers add to the lazily created live list that is later marshalled.
 */
package com.torvatec.psdz.talstatus.xml.jaxb;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * Output element order follows propOrder, not field declaration order, so prerequisite,
 * flashPreReqs, codingPreReqs, preprocessor and postprocessor are placed as listed even though
 * they are declared far below. propOrder names are Java field names. JAXB rejects the class when
 * the context is created if an element-mapped field is missing from the list or a listed name has
 * no field, so adding or renaming a field means editing both places.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "tTalLine", propOrder = {"prerequisite", "postBLUpdateFlashRoutineInfo", "preBLUpdateFlashRoutineInfo",
    "flashPreReqs", "codingPreReqs", "preparation", "authentication", "finalization", "idBackup", "idRestore",
    "idDelete", "hwDeinstall", "hwInstall", "blFlash", "ibaDeploy", "hddUpdate", "swDeploy", "gatewayTableDeploy",
    "cdDeploy", "fscBackup", "fscDeploy", "preprocessor", "postprocessor", "throwable", "warnEvent",
    "mcdDiagServiceEvent", "previousRun"})
public class TTalLine {
  // Both flash routine info fields are optional single children; null means the element is omitted
  // on output and was absent on input.
  protected TFlashEraseRoutineInfo postBLUpdateFlashRoutineInfo;
  protected TFlashEraseRoutineInfo preBLUpdateFlashRoutineInfo;
  // preparation, authentication and finalization share the TTalElement type, so only the field
  // name, and with it the element name, tells them apart.
  protected TTalElement preparation;
  protected TTalElement authentication;
  protected TTalElement finalization;
  // Each category field holds the nested class of the same name declared below; null means this
  // line has no element for that category.
  protected IdBackup idBackup;
  protected IdRestore idRestore;
  protected IdDelete idDelete;
  protected HwDeinstall hwDeinstall;
  protected HwInstall hwInstall;
  protected BlFlash blFlash;

  // Without the explicit name the element would be called ibaDeploy after the field; the XML
  // spells it IBADeploy, while propOrder still uses the field name ibaDeploy.
  @XmlElement(name = "IBADeploy")
  protected IBADeploy ibaDeploy;

  // Same pattern as ibaDeploy: the XML name is HDDUpdate and the propOrder key is hddUpdate.
  @XmlElement(name = "HDDUpdate")
  protected HDDUpdate hddUpdate;

  protected SwDeploy swDeploy;
  protected GatewayTableDeploy gatewayTableDeploy;
  protected CdDeploy cdDeploy;
  protected FscBackup fscBackup;
  protected FscDeploy fscDeploy;

  // The three event lists use capitalised element names, so each entry is written as a repeated
  // Throwable, WarnEvent or MCDDiagServiceEvent element; a null or empty list writes none.
  @XmlElement(name = "Throwable")
  protected List<TThrowable> throwable;

  @XmlElement(name = "WarnEvent")
  protected List<TWarnEvent> warnEvent;

  @XmlElement(name = "MCDDiagServiceEvent")
  protected List<TMCDDiagServiceEvent> mcdDiagServiceEvent;
  // Each entry becomes its own repeated previousRun element holding one earlier attempt.
  protected List<PreviousRun> previousRun;
  // required = true only declares the attribute mandatory. Nothing in this class checks it, so a
  // null id, status, baseVariant or diagAddress can still reach the marshaller.
  @XmlAttribute(name = "id", required = true)
  protected String id;
  @XmlAttribute(name = "status", required = true)
  protected TExecutionStatus status;
  // Optional; null means the diagBus attribute is absent.
  @XmlAttribute(name = "diagBus")
  protected String diagBus;
  @XmlAttribute(name = "baseVariant", required = true)
  protected String baseVariant;
  @XmlAttribute(name = "diagAddress", required = true)
  protected String diagAddress;
  // endTime and startTime are converted between Date and attribute text by Adapter1, so the text
  // format is whatever that adapter reads and writes.
  @XmlAttribute(name = "endTime")
  @XmlJavaTypeAdapter(Adapter1.class)
  protected Date endTime;
  @XmlAttribute(name = "startTime")
  @XmlJavaTypeAdapter(Adapter1.class)
  protected Date startTime;
  // Optional String attribute; null leaves it out.
  @XmlAttribute(name = "cause")
  protected String cause;


  // The empty type name makes this an anonymous type defined inline in its enclosing element
  // rather than a reusable named type. Properties inherited from TTACategory come before these in
  // element order, because JAXB writes superclass properties first.
  @XmlAccessorType(XmlAccessType.FIELD)
  @XmlType(name = "", propOrder = {"hwDeinstallTA", "executionTime"})
  public static class HwDeinstall
      extends TTACategory {
    // Zero or more actions of this category; the field stays null until the getter or the
    // unmarshaller fills it.
    protected List<THWDeinstallTA> hwDeinstallTA;
    // Optional; null leaves the executionTime element out.
    protected TExecutionTime executionTime;


    // Returns the live list and creates it on the first call, so callers add entries through it
    // rather than through a setter. After one call the field is an empty list instead of null,
    // which still marshals to no elements.
    public List<THWDeinstallTA> getHwDeinstallTA() {
      if (this.hwDeinstallTA == null) {
        this.hwDeinstallTA = new ArrayList<>();
      }
      return this.hwDeinstallTA;
    }


    public TExecutionTime getExecutionTime() {
      return this.executionTime;
    }


    public void setExecutionTime(TExecutionTime value) {
      this.executionTime = value;
    }
  }


  // Same layout as HwDeinstall with its own action type: the install actions come first, then
  // executionTime.
  @XmlAccessorType(XmlAccessType.FIELD)
  @XmlType(name = "", propOrder = {"hwInstallTA", "executionTime"})
  public static class HwInstall
      extends TTACategory {
    protected List<THWInstallTA> hwInstallTA;
    protected TExecutionTime executionTime;


    public List<THWInstallTA> getHwInstallTA() {
      if (this.hwInstallTA == null) {
        this.hwInstallTA = new ArrayList<>();
      }
      return this.hwInstallTA;
    }


    public TExecutionTime getExecutionTime() {
      return this.executionTime;
    }


    public void setExecutionTime(TExecutionTime value) {
      this.executionTime = value;
    }
  }


  // Same list-plus-executionTime layout as the hardware categories, holding delete actions.
  @XmlAccessorType(XmlAccessType.FIELD)
  @XmlType(name = "", propOrder = {"idDeleteTA", "executionTime"})
  public static class IdDelete
      extends TTACategory {
    protected List<TIDDeleteTA> idDeleteTA;
    protected TExecutionTime executionTime;


    public List<TIDDeleteTA> getIdDeleteTA() {
      if (this.idDeleteTA == null) {
        this.idDeleteTA = new ArrayList<>();
      }
      return this.idDeleteTA;
    }


    public TExecutionTime getExecutionTime() {
      return this.executionTime;
    }


    public void setExecutionTime(TExecutionTime value) {
      this.executionTime = value;
    }
  }


  // Besides the action list, this category can carry one light-variant action, written after the
  // list and before executionTime.
  @XmlAccessorType(XmlAccessType.FIELD)
  @XmlType(name = "", propOrder = {"idBackupTA", "idBackupLightTA", "executionTime"})
  public static class IdBackup
      extends TTACategory {
    protected List<TIDBackupTA> idBackupTA;
    // A single optional element rather than a list, so setting it replaces any earlier value.
    protected TIDBackupRestoreLightTA idBackupLightTA;
    protected TExecutionTime executionTime;


    public List<TIDBackupTA> getIdBackupTA() {
      if (this.idBackupTA == null) {
        this.idBackupTA = new ArrayList<>();
      }
      return this.idBackupTA;
    }


    public TIDBackupRestoreLightTA getIdBackupLightTA() {
      return this.idBackupLightTA;
    }


    public void setIdBackupLightTA(TIDBackupRestoreLightTA value) {
      this.idBackupLightTA = value;
    }


    public TExecutionTime getExecutionTime() {
      return this.executionTime;
    }


    public void setExecutionTime(TExecutionTime value) {
      this.executionTime = value;
    }
  }


  // Mirrors IdBackup. Both light fields use TIDBackupRestoreLightTA, so only the element name
  // separates a restore light action from a backup one.
  @XmlAccessorType(XmlAccessType.FIELD)
  @XmlType(name = "", propOrder = {"idRestoreTA", "idRestoreLightTA", "executionTime"})
  public static class IdRestore
      extends TTACategory {
    protected List<TIDRestoreTA> idRestoreTA;
    protected TIDBackupRestoreLightTA idRestoreLightTA;
    protected TExecutionTime executionTime;


    public List<TIDRestoreTA> getIdRestoreTA() {
      if (this.idRestoreTA == null) {
        this.idRestoreTA = new ArrayList<>();
      }
      return this.idRestoreTA;
    }


    public TIDBackupRestoreLightTA getIdRestoreLightTA() {
      return this.idRestoreLightTA;
    }


    public void setIdRestoreLightTA(TIDBackupRestoreLightTA value) {
      this.idRestoreLightTA = value;
    }


    public TExecutionTime getExecutionTime() {
      return this.executionTime;
    }


    public void setExecutionTime(TExecutionTime value) {
      this.executionTime = value;
    }
  }


  // Here executionTime precedes expectedSGBMIDs, so the expected identifiers are written last.
  @XmlAccessorType(XmlAccessType.FIELD)
  @XmlType(name = "", propOrder = {"blFlashTA", "executionTime", "expectedSGBMIDs"})
  public static class BlFlash
      extends TTACategory {
    protected List<TBLFlashTA> blFlashTA;
    protected TExecutionTime executionTime;
    protected List<TSGBMIdentifier> expectedSGBMIDs;


    public List<TBLFlashTA> getBlFlashTA() {
      if (this.blFlashTA == null) {
        this.blFlashTA = new ArrayList<>();
      }
      return this.blFlashTA;
    }


    public TExecutionTime getExecutionTime() {
      return this.executionTime;
    }


    public void setExecutionTime(TExecutionTime value) {
      this.executionTime = value;
    }


    // Lazily created like the action list; each BlFlash has its own list, independent of the
    // expectedSGBMIDs lists in the other categories.
    public List<TSGBMIdentifier> getExpectedSGBMIDs() {
      if (this.expectedSGBMIDs == null) {
        this.expectedSGBMIDs = new ArrayList<>();
      }
      return this.expectedSGBMIDs;
    }
  }


  // The category element is HDDUpdate, and its actions are written as repeated HDDUpdateTA
  // elements.
  @XmlAccessorType(XmlAccessType.FIELD)
  @XmlType(name = "", propOrder = {"hddUpdateTA", "executionTime"})
  public static class HDDUpdate
      extends TTACategory {
    @XmlElement(name = "HDDUpdateTA")
    protected List<THDDUpdateTA> hddUpdateTA;
    protected TExecutionTime executionTime;


    // The getter name follows the XML spelling rather than the field name; with FIELD access JAXB
    // ignores getters, so the mismatch does not affect binding.
    public List<THDDUpdateTA> getHDDUpdateTA() {
      if (this.hddUpdateTA == null) {
        this.hddUpdateTA = new ArrayList<>();
      }
      return this.hddUpdateTA;
    }


    public TExecutionTime getExecutionTime() {
      return this.executionTime;
    }


    public void setExecutionTime(TExecutionTime value) {
      this.executionTime = value;
    }
  }


  // Same shape as HDDUpdate, with IBADeployTA as the XML name of each action.
  @XmlAccessorType(XmlAccessType.FIELD)
  @XmlType(name = "", propOrder = {"ibaDeployTA", "executionTime"})
  public static class IBADeploy
      extends TTACategory {
    @XmlElement(name = "IBADeployTA")
    protected List<TIBADeployTA> ibaDeployTA;
    protected TExecutionTime executionTime;


    public List<TIBADeployTA> getIBADeployTA() {
      if (this.ibaDeployTA == null) {
        this.ibaDeployTA = new ArrayList<>();
      }
      return this.ibaDeployTA;
    }


    public TExecutionTime getExecutionTime() {
      return this.executionTime;
    }


    public void setExecutionTime(TExecutionTime value) {
      this.executionTime = value;
    }
  }


  // The only category with two action lists: deletions are written before deployments, then
  // executionTime, aifContents and the expected identifiers.
  @XmlAccessorType(XmlAccessType.FIELD)
  @XmlType(name = "", propOrder = {"swDeleteTA", "swDeployTA", "executionTime", "aifContents",
      "expectedSGBMIDs"})
  public static class SwDeploy
      extends TTACategory {
    protected List<TSWDeleteTA> swDeleteTA;
    protected List<TSWDeployTA> swDeployTA;
    protected TExecutionTime executionTime;
    // Optional single child; null omits it.
    protected TAIFContents aifContents;
    protected List<TSGBMIdentifier> expectedSGBMIDs;


    public List<TSWDeleteTA> getSwDeleteTA() {
      if (this.swDeleteTA == null) {
        this.swDeleteTA = new ArrayList<>();
      }
      return this.swDeleteTA;
    }


    // Independent of the swDeleteTA list; an entry added here does not appear there.
    public List<TSWDeployTA> getSwDeployTA() {
      if (this.swDeployTA == null) {
        this.swDeployTA = new ArrayList<>();
      }
      return this.swDeployTA;
    }


    public TExecutionTime getExecutionTime() {
      return this.executionTime;
    }


    public void setExecutionTime(TExecutionTime value) {
      this.executionTime = value;
    }


    public TAIFContents getAifContents() {
      return this.aifContents;
    }


    public void setAifContents(TAIFContents value) {
      this.aifContents = value;
    }


    public List<TSGBMIdentifier> getExpectedSGBMIDs() {
      if (this.expectedSGBMIDs == null) {
        this.expectedSGBMIDs = new ArrayList<>();
      }
      return this.expectedSGBMIDs;
    }
  }


  // Unlike the other categories, this one holds a single action rather than a list and has no
  // executionTime field.
  @XmlAccessorType(XmlAccessType.FIELD)
  @XmlType(name = "", propOrder = {"gatewayTableDeployTA", "expectedSGBMIDs"})
  public static class GatewayTableDeploy
      extends TTACategory {
    protected TGatewayTableDeployTA gatewayTableDeployTA;
    protected List<TSGBMIdentifier> expectedSGBMIDs;


    public TGatewayTableDeployTA getGatewayTableDeployTA() {
      return this.gatewayTableDeployTA;
    }


    // Replaces the one action; null removes the element.
    public void setGatewayTableDeployTA(TGatewayTableDeployTA value) {
      this.gatewayTableDeployTA = value;
    }


    public List<TSGBMIdentifier> getExpectedSGBMIDs() {
      if (this.expectedSGBMIDs == null) {
        this.expectedSGBMIDs = new ArrayList<>();
      }
      return this.expectedSGBMIDs;
    }
  }


  // Same three-part layout as BlFlash: the action list, executionTime, then the expected
  // identifiers.
  @XmlAccessorType(XmlAccessType.FIELD)
  @XmlType(name = "", propOrder = {"cdDeployTA", "executionTime", "expectedSGBMIDs"})
  public static class CdDeploy
      extends TTACategory {
    protected List<TCDDeployTA> cdDeployTA;
    protected TExecutionTime executionTime;
    protected List<TSGBMIdentifier> expectedSGBMIDs;


    public List<TCDDeployTA> getCdDeployTA() {
      if (this.cdDeployTA == null) {
        this.cdDeployTA = new ArrayList<>();
      }
      return this.cdDeployTA;
    }


    public TExecutionTime getExecutionTime() {
      return this.executionTime;
    }


    public void setExecutionTime(TExecutionTime value) {
      this.executionTime = value;
    }


    public List<TSGBMIdentifier> getExpectedSGBMIDs() {
      if (this.expectedSGBMIDs == null) {
        this.expectedSGBMIDs = new ArrayList<>();
      }
      return this.expectedSGBMIDs;
    }
  }


  // Unlike FscDeploy, this category has no expected identifier list.
  @XmlAccessorType(XmlAccessType.FIELD)
  @XmlType(name = "", propOrder = {"fscBackupTA", "executionTime"})
  public static class FscBackup
      extends TTACategory {
    protected List<TFSCBackupTA> fscBackupTA;
    protected TExecutionTime executionTime;


    public List<TFSCBackupTA> getFscBackupTA() {
      if (this.fscBackupTA == null) {
        this.fscBackupTA = new ArrayList<>();
      }
      return this.fscBackupTA;
    }


    public TExecutionTime getExecutionTime() {
      return this.executionTime;
    }


    public void setExecutionTime(TExecutionTime value) {
      this.executionTime = value;
    }
  }


  // Same layout as CdDeploy and BlFlash.
  @XmlAccessorType(XmlAccessType.FIELD)
  @XmlType(name = "", propOrder = {"fscDeployTA", "executionTime", "expectedSGBMIDs"})
  public static class FscDeploy
      extends TTACategory {
    protected List<TFSCDeployTA> fscDeployTA;
    protected TExecutionTime executionTime;
    protected List<TSGBMIdentifier> expectedSGBMIDs;


    public List<TFSCDeployTA> getFscDeployTA() {
      if (this.fscDeployTA == null) {
        this.fscDeployTA = new ArrayList<>();
      }
      return this.fscDeployTA;
    }


    public TExecutionTime getExecutionTime() {
      return this.executionTime;
    }


    public void setExecutionTime(TExecutionTime value) {
      this.executionTime = value;
    }


    public List<TSGBMIdentifier> getExpectedSGBMIDs() {
      if (this.expectedSGBMIDs == null) {
        this.expectedSGBMIDs = new ArrayList<>();
      }
      return this.expectedSGBMIDs;
    }
  }


  // Snapshot of one earlier attempt in which each action kind appears at most once, as a single
  // field rather than a list. preparation and authentication have their own fields here, but
  // finalization does not. It extends TPreviousRun, whose properties are written first.
  @XmlAccessorType(XmlAccessType.FIELD)
  @XmlType(name = "", propOrder = {"preparation", "authentication", "idBackupTA", "idBackupLightTA",
      "idRestoreTA", "idRestoreLightTA", "idDeleteTA", "hwDeinstallTA", "hwInstallTA", "blFlashTA",
      "ibaDeployTA", "hddUpdateTA", "swDeleteTA", "swDeployTA", "gatewayTableDeployTA", "cdDeployTA",
      "fscBackupTA", "fscDeployTA"})
  public static class PreviousRun
      extends TPreviousRun {
    protected TTalElement preparation;
    protected TTalElement authentication;
    protected TIDBackupTA idBackupTA;
    protected TIDBackupRestoreLightTA idBackupLightTA;
    protected TIDRestoreTA idRestoreTA;
    protected TIDBackupRestoreLightTA idRestoreLightTA;
    protected TIDDeleteTA idDeleteTA;
    protected THWDeinstallTA hwDeinstallTA;
    protected THWInstallTA hwInstallTA;
    protected TBLFlashTA blFlashTA;
    // The XML name is IBADeployTA and the propOrder key is ibaDeployTA, matching the IBADeploy
    // category.
    @XmlElement(name = "IBADeployTA")
    protected TIBADeployTA ibaDeployTA;
    @XmlElement(name = "HDDUpdateTA")
    protected THDDUpdateTA hddUpdateTA;
    protected TSWDeleteTA swDeleteTA;
    protected TSWDeployTA swDeployTA;
    protected TGatewayTableDeployTA gatewayTableDeployTA;
    protected TCDDeployTA cdDeployTA;
    protected TFSCBackupTA fscBackupTA;
    protected TFSCDeployTA fscDeployTA;


    // Separate from TTalLine's own preparation field; each PreviousRun holds its own value.
    public TTalElement getPreparation() {
      return this.preparation;
    }


    public void setPreparation(TTalElement value) {
      this.preparation = value;
    }


    public TTalElement getAuthentication() {
      return this.authentication;
    }


    public void setAuthentication(TTalElement value) {
      this.authentication = value;
    }


    public TIDBackupTA getIdBackupTA() {
      return this.idBackupTA;
    }


    public void setIdBackupTA(TIDBackupTA value) {
      this.idBackupTA = value;
    }


    public TIDBackupRestoreLightTA getIdBackupLightTA() {
      return this.idBackupLightTA;
    }


    public void setIdBackupLightTA(TIDBackupRestoreLightTA value) {
      this.idBackupLightTA = value;
    }


    public TIDRestoreTA getIdRestoreTA() {
      return this.idRestoreTA;
    }


    public void setIdRestoreTA(TIDRestoreTA value) {
      this.idRestoreTA = value;
    }


    public TIDBackupRestoreLightTA getIdRestoreLightTA() {
      return this.idRestoreLightTA;
    }


    public void setIdRestoreLightTA(TIDBackupRestoreLightTA value) {
      this.idRestoreLightTA = value;
    }


    public TIDDeleteTA getIdDeleteTA() {
      return this.idDeleteTA;
    }


    public void setIdDeleteTA(TIDDeleteTA value) {
      this.idDeleteTA = value;
    }


    public THWDeinstallTA getHwDeinstallTA() {
      return this.hwDeinstallTA;
    }


    public void setHwDeinstallTA(THWDeinstallTA value) {
      this.hwDeinstallTA = value;
    }


    // Returns null when this run recorded no hardware install action.
    public THWInstallTA getHwInstallTA() {
      return this.hwInstallTA;
    }


    public void setHwInstallTA(THWInstallTA value) {
      this.hwInstallTA = value;
    }


    public TBLFlashTA getBlFlashTA() {
      return this.blFlashTA;
    }


    public void setBlFlashTA(TBLFlashTA value) {
      this.blFlashTA = value;
    }


    public TIBADeployTA getIBADeployTA() {
      return this.ibaDeployTA;
    }


    // Setting null removes the element from this run's output.
    public void setIBADeployTA(TIBADeployTA value) {
      this.ibaDeployTA = value;
    }


    public THDDUpdateTA getHDDUpdateTA() {
      return this.hddUpdateTA;
    }


    public void setHDDUpdateTA(THDDUpdateTA value) {
      this.hddUpdateTA = value;
    }


    public TSWDeleteTA getSwDeleteTA() {
      return this.swDeleteTA;
    }


    public void setSwDeleteTA(TSWDeleteTA value) {
      this.swDeleteTA = value;
    }


    public TSWDeployTA getSwDeployTA() {
      return this.swDeployTA;
    }


    public void setSwDeployTA(TSWDeployTA value) {
      this.swDeployTA = value;
    }


    public TGatewayTableDeployTA getGatewayTableDeployTA() {
      return this.gatewayTableDeployTA;
    }


    public void setGatewayTableDeployTA(TGatewayTableDeployTA value) {
      this.gatewayTableDeployTA = value;
    }


    public TCDDeployTA getCdDeployTA() {
      return this.cdDeployTA;
    }


    public void setCdDeployTA(TCDDeployTA value) {
      this.cdDeployTA = value;
    }


    public TFSCBackupTA getFscBackupTA() {
      return this.fscBackupTA;
    }


    public void setFscBackupTA(TFSCBackupTA value) {
      this.fscBackupTA = value;
    }


    public TFSCDeployTA getFscDeployTA() {
      return this.fscDeployTA;
    }


    // As with the other setters here, null drops the element for this run only.
    public void setFscDeployTA(TFSCDeployTA value) {

      this.fscDeployTA = value;
    }
  }


  // Empty subclasses of TPreReqLine: all content is inherited, and each exists only to give its
  // list a distinct Java type and element name.
  @XmlAccessorType(XmlAccessType.FIELD)
  @XmlType(name = "")
  public static class FlashPreReqs
      extends TPreReqLine {
  }


  // Same as FlashPreReqs, but for the codingPreReqs list.
  @XmlAccessorType(XmlAccessType.FIELD)
  @XmlType(name = "")
  public static class CodingPreReqs
      extends TPreReqLine {
  }


  // Same as FlashPreReqs, but for the prerequisite list.
  @XmlAccessorType(XmlAccessType.FIELD)
  @XmlType(name = "")
  public static class Prerequisite
      extends TPreReqLine {
  }


  // Declared ahead of its field; the prerequisite list is still written first because propOrder
  // places it first.
  public List<Prerequisite> getPrerequisite() {
    if (this.prerequisite == null) {
      this.prerequisite = new ArrayList<>();
    }
    return this.prerequisite;
  }


  // The three prerequisite lists stay null until their getters or the unmarshaller fill them.
  protected List<Prerequisite> prerequisite;
  protected List<FlashPreReqs> flashPreReqs;
  protected List<CodingPreReqs> codingPreReqs;


  // Returns null when the element was absent from the input.
  public TFlashEraseRoutineInfo getPostBLUpdateFlashRoutineInfo() {
    return this.postBLUpdateFlashRoutineInfo;
  }


  public void setPostBLUpdateFlashRoutineInfo(TFlashEraseRoutineInfo value) {
    this.postBLUpdateFlashRoutineInfo = value;
  }


  public TFlashEraseRoutineInfo getPreBLUpdateFlashRoutineInfo() {
    return this.preBLUpdateFlashRoutineInfo;
  }


  public void setPreBLUpdateFlashRoutineInfo(TFlashEraseRoutineInfo value) {
    this.preBLUpdateFlashRoutineInfo = value;
  }


  // Lazy like getPrerequisite; flash and coding prerequisites are kept in separate lists and are
  // written in that order.
  public List<FlashPreReqs> getFlashPreReqs() {
    if (this.flashPreReqs == null) {
      this.flashPreReqs = new ArrayList<>();
    }
    return this.flashPreReqs;
  }


  public List<CodingPreReqs> getCodingPreReqs() {
    if (this.codingPreReqs == null) {
      this.codingPreReqs = new ArrayList<>();
    }
    return this.codingPreReqs;
  }


  // The line-level preparation; a null value omits the element.
  public TTalElement getPreparation() {
    return this.preparation;
  }


  public void setPreparation(TTalElement value) {
    this.preparation = value;
  }


  public TTalElement getAuthentication() {
    return this.authentication;
  }


  public void setAuthentication(TTalElement value) {
    this.authentication = value;
  }


  public TTalElement getFinalization() {
    return this.finalization;
  }


  public void setFinalization(TTalElement value) {
    this.finalization = value;
  }


  // Returns the category object itself, so callers edit its action list in place through
  // getIdBackupTA rather than replacing the object.
  public IdBackup getIdBackup() {
    return this.idBackup;
  }


  // Replaces the whole category, including its actions and execution time; null removes it.
  public void setIdBackup(IdBackup value) {
    this.idBackup = value;
  }


  public IdRestore getIdRestore() {
    return this.idRestore;
  }


  public void setIdRestore(IdRestore value) {
    this.idRestore = value;
  }


  public IdDelete getIdDelete() {
    return this.idDelete;
  }


  public void setIdDelete(IdDelete value) {
    this.idDelete = value;
  }


  public HwDeinstall getHwDeinstall() {
    return this.hwDeinstall;
  }


  public void setHwDeinstall(HwDeinstall value) {
    this.hwDeinstall = value;
  }


  public HwInstall getHwInstall() {
    return this.hwInstall;
  }


  public void setHwInstall(HwInstall value) {
    this.hwInstall = value;
  }


  public BlFlash getBlFlash() {
    return this.blFlash;
  }


  public void setBlFlash(BlFlash value) {
    this.blFlash = value;
  }


  public IBADeploy getIBADeploy() {
    return this.ibaDeploy;
  }


  public void setIBADeploy(IBADeploy value) {
    this.ibaDeploy = value;
  }


  public HDDUpdate getHDDUpdate() {
    return this.hddUpdate;
  }


  public void setHDDUpdate(HDDUpdate value) {
    this.hddUpdate = value;
  }


  // The returned SwDeploy holds both the delete and deploy lists for this line.
  public SwDeploy getSwDeploy() {
    return this.swDeploy;
  }


  public void setSwDeploy(SwDeploy value) {
    this.swDeploy = value;
  }


  public GatewayTableDeploy getGatewayTableDeploy() {
    return this.gatewayTableDeploy;
  }


  public void setGatewayTableDeploy(GatewayTableDeploy value) {
    this.gatewayTableDeploy = value;
  }


  public CdDeploy getCdDeploy() {
    return this.cdDeploy;
  }


  public void setCdDeploy(CdDeploy value) {
    this.cdDeploy = value;
  }


  public FscBackup getFscBackup() {
    return this.fscBackup;
  }


  public void setFscBackup(FscBackup value) {
    this.fscBackup = value;
  }


  public FscDeploy getFscDeploy() {
    return this.fscDeploy;
  }


  public void setFscDeploy(FscDeploy value) {
    this.fscDeploy = value;
  }

  // preprocessor and postprocessor reuse TTalElement and sit between fscDeploy and throwable in
  // element order, although they are declared here.
  protected List<TTalElement> preprocessor;

  protected List<TTalElement> postprocessor;

  // Wrapper types let each resume attribute be absent. Null means not present, whereas a primitive
  // field would write false or 0.
  @XmlAttribute(name = "resumeOnISOComPrimitiveLevel")
  protected Boolean resumeOnISOComPrimitiveLevel;
  @XmlAttribute(name = "resumeOffset")
  protected Integer resumeOffset;
  // Optional; separate from the required baseVariant attribute.
  @XmlAttribute(name = "ecuVariant")
  protected String ecuVariant;


  public List<TTalElement> getPreprocessor() {
    if (this.preprocessor == null) {
      this.preprocessor = new ArrayList<>();
    }
    return this.preprocessor;
  }


  public List<TTalElement> getPostprocessor() {
    if (this.postprocessor == null) {
      this.postprocessor = new ArrayList<>();
    }
    return this.postprocessor;
  }


  // Lazy live list; adding entries here is the only way to record errors, since no setter exists.
  public List<TThrowable> getThrowable() {
    if (this.throwable == null) {
      this.throwable = new ArrayList<>();
    }
    return this.throwable;
  }


  public List<TWarnEvent> getWarnEvent() {
    if (this.warnEvent == null) {
      this.warnEvent = new ArrayList<>();
    }
    return this.warnEvent;
  }


  public List<TMCDDiagServiceEvent> getMCDDiagServiceEvent() {
    if (this.mcdDiagServiceEvent == null) {
      this.mcdDiagServiceEvent = new ArrayList<>();
    }
    return this.mcdDiagServiceEvent;
  }


  // Each added PreviousRun becomes one more repeated element, in list order.
  public List<PreviousRun> getPreviousRun() {
    if (this.previousRun == null) {
      this.previousRun = new ArrayList<>();
    }
    return this.previousRun;
  }


  // Returns the Boolean wrapper despite the is prefix. Unboxing it into a boolean throws
  // NullPointerException when the attribute was absent, so test for null first.
  public Boolean isResumeOnISOComPrimitiveLevel() {
    return this.resumeOnISOComPrimitiveLevel;
  }


  public void setResumeOnISOComPrimitiveLevel(Boolean value) {
    this.resumeOnISOComPrimitiveLevel = value;
  }


  // Null when the attribute is absent, and unboxing to int has the same null hazard.
  public Integer getResumeOffset() {
    return this.resumeOffset;
  }


  public void setResumeOffset(Integer value) {
    this.resumeOffset = value;
  }


  public String getEcuVariant() {
    return this.ecuVariant;
  }


  public void setEcuVariant(String value) {
    this.ecuVariant = value;
  }


  // Null only if the input lacked this required attribute or it was never set.
  public String getId() {
    return this.id;
  }


  public void setId(String value) {
    this.id = value;
  }


  // Holds the parsed status attribute; the same required-but-unchecked rule applies.
  public TExecutionStatus getStatus() {
    return this.status;
  }


  public void setStatus(TExecutionStatus value) {
    this.status = value;
  }


  public String getDiagBus() {
    return this.diagBus;
  }


  public void setDiagBus(String value) {
    this.diagBus = value;
  }


  public String getBaseVariant() {
    return this.baseVariant;
  }


  public void setBaseVariant(String value) {
    this.baseVariant = value;
  }


  public String getDiagAddress() {
    return this.diagAddress;
  }


  public void setDiagAddress(String value) {
    this.diagAddress = value;
  }


  // Returns the held Date object, not a copy, so changes the caller makes to it alter this line's
  // end time.
  public Date getEndTime() {
    return this.endTime;
  }


  // Stores the caller's Date reference, so later changes to that object show up here and in the
  // marshalled attribute.
  public void setEndTime(Date value) {
    this.endTime = value;
  }


  public Date getStartTime() {
    return this.startTime;
  }


  // Same shared-reference behaviour as setEndTime.
  public void setStartTime(Date value) {
    this.startTime = value;
  }


  public String getCause() {
    return this.cause;
  }


  // Null leaves the cause attribute out on output.
  public void setCause(String value) {
    this.cause = value;
  }
}
