package com.torvatec.psdz.talstatus.xml.jaxb;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * Registry JAXB scans to learn how to build every type of this package; each create method returns
 * a fresh, empty instance.
 */
@XmlRegistry
public class ObjectFactory {


    /**
     * JAXB needs a public no-argument constructor to instantiate the registry.
     */
    public ObjectFactory() {
    }

    /**
     * Create a new Tal instance.
     */
    public Tal createTal() {
        // Tal is the root type; the remaining methods cover the types reachable from it.
        return new Tal();
    }

    /**
     * Create a new TEvent instance.
     */
    public TEvent createTEvent() {
        return new TEvent();
    }

    /**
     * Create a new TTechnicalTALExecutionAction instance.
     */
    public TTechnicalTALExecutionAction createTTechnicalTALExecutionAction() {
        return new TTechnicalTALExecutionAction();
    }

    /**
     * Create a new TThrowable instance.
     */
    public TThrowable createTThrowable() {
        return new TThrowable();
    }

    /**
     * Create a new TThrowable.ExecutionContext instance.
     */
    public TThrowable.ExecutionContext createTThrowableExecutionContext() {
        // Nested types get their own factory methods, named by joining the outer and inner class
        // names, so JAXB can build them too.
        return new TThrowable.ExecutionContext();
    }

    /**
     * Create a new TThrowable.ExecutionContext.ContextInfo instance.
     */
    public TThrowable.ExecutionContext.ContextInfo createTThrowableExecutionContextContextInfo() {
        return new TThrowable.ExecutionContext.ContextInfo();
    }

    /**
     * Create a new TTalLine instance.
     */
    public TTalLine createTTalLine() {
        return new TTalLine();
    }

    /**
     * Create a new TContext instance.
     */
    public TContext createTContext() {
        return new TContext();
    }

    /**
     * Create a new TContext.ExecutionConfig instance.
     */
    public TContext.ExecutionConfig createTContextExecutionConfig() {
        return new TContext.ExecutionConfig();
    }

    /**
     * Create a new TContext.Version instance.
     */
    public TContext.Version createTContextVersion() {
        return new TContext.Version();
    }

    /**
     * Create a new Tal.ExecProperties instance.
     */
    public Tal.ExecProperties createTalExecProperties() {
        return new Tal.ExecProperties();
    }

    /**
     * Create a new TExecutionTime instance.
     */
    public TExecutionTime createTExecutionTime() {
        return new TExecutionTime();
    }

    /**
     * Create a new Tal.InstalledECUListIst instance.
     */
    public Tal.InstalledECUListIst createTalInstalledECUListIst() {
        return new Tal.InstalledECUListIst();
    }

    /**
     * Create a new Tal.InstalledECUListSoll instance.
     */
    public Tal.InstalledECUListSoll createTalInstalledECUListSoll() {
        return new Tal.InstalledECUListSoll();
    }

    /**
     * Create a new TWarnEvent instance.
     */
    public TWarnEvent createTWarnEvent() {
        return new TWarnEvent();
    }

    /**
     * Create a new TMCDDiagServiceEvent instance.
     */
    public TMCDDiagServiceEvent createTMCDDiagServiceEvent() {
        return new TMCDDiagServiceEvent();
    }

    /**
     * Create a new TTalGenerationReport instance.
     */
    public TTalGenerationReport createTTalGenerationReport() {
        return new TTalGenerationReport();
    }

    /**
     * Create a new TECUIdentifier instance.
     */
    public TECUIdentifier createTECUIdentifier() {
        return new TECUIdentifier();
    }

    /**
     * Create a new TPreReqLine instance.
     */
    public TPreReqLine createTPreReqLine() {
        return new TPreReqLine();
    }

    /**
     * Create a new TTalElement instance.
     */
    public TTalElement createTTalElement() {
        return new TTalElement();
    }

    /**
     * Create a new TNCD instance.
     */
    public TNCD createTNCD() {
        return new TNCD();
    }

    /**
     * Create a new TFilter instance.
     */
    public TFilter createTFilter() {
        return new TFilter();
    }

    /**
     * Create a new TADDRDEFFILTER instance.
     */
    public TADDRDEFFILTER createTADDRDEFFILTER() {
        return new TADDRDEFFILTER();
    }

    /**
     * Create a new TSIZEDEFFILTER instance.
     */
    public TSIZEDEFFILTER createTSIZEDEFFILTER() {
        return new TSIZEDEFFILTER();
    }

    /**
     * Create a new TFlashEraseRoutineInfo instance.
     */
    public TFlashEraseRoutineInfo createTFlashEraseRoutineInfo() {
        return new TFlashEraseRoutineInfo();
    }

    /**
     * Create a new TSGBMIdentifier instance.
     */
    public TSGBMIdentifier createTSGBMIdentifier() {
        return new TSGBMIdentifier();
    }

    /**
     * Create a new TFSCApplicationID instance.
     */
    public TFSCApplicationID createTFSCApplicationID() {
        return new TFSCApplicationID();
    }

    /**
     * Create a new TTA instance.
     */
    public TTA createTTA() {
        // TTA is the base that the task types such as TBLFlashTA and TCDDeployTA extend; a plain
        // instance carries only the base fields.
        return new TTA();
    }

    /**
     * Create a new TIDBackupTA instance.
     */
    public TIDBackupTA createTIDBackupTA() {
        return new TIDBackupTA();
    }

    /**
     * Create a new TIDBackupRestoreLightTA instance.
     */
    public TIDBackupRestoreLightTA createTIDBackupRestoreLightTA() {
        return new TIDBackupRestoreLightTA();
    }

    /**
     * Create a new TIDRestoreTA instance.
     */
    public TIDRestoreTA createTIDRestoreTA() {
        return new TIDRestoreTA();
    }

    /**
     * Create a new TIDDeleteTA instance.
     */
    public TIDDeleteTA createTIDDeleteTA() {
        return new TIDDeleteTA();
    }

    /**
     * Create a new THWInstallTA instance.
     */
    public THWInstallTA createTHWInstallTA() {
        return new THWInstallTA();
    }

    /**
     * Create a new THWDeinstallTA instance.
     */
    public THWDeinstallTA createTHWDeinstallTA() {
        return new THWDeinstallTA();
    }

    /**
     * Create a new TBLFlashTA instance.
     */
    public TBLFlashTA createTBLFlashTA() {
        return new TBLFlashTA();
    }

    /**
     * Create a new TIBADeployTA instance.
     */
    public TIBADeployTA createTIBADeployTA() {
        return new TIBADeployTA();
    }

    /**
     * Create a new THDDUpdateTA instance.
     */
    public THDDUpdateTA createTHDDUpdateTA() {
        return new THDDUpdateTA();
    }

    /**
     * Create a new TSWDeployTA instance.
     */
    public TSWDeployTA createTSWDeployTA() {
        return new TSWDeployTA();
    }

    /**
     * Create a new TSWDeleteTA instance.
     */
    public TSWDeleteTA createTSWDeleteTA() {
        return new TSWDeleteTA();
    }

    /**
     * Create a new TGatewayTableDeployTA instance.
     */
    public TGatewayTableDeployTA createTGatewayTableDeployTA() {
        return new TGatewayTableDeployTA();
    }

    /**
     * Create a new TCDDeployTA instance.
     */
    public TCDDeployTA createTCDDeployTA() {
        return new TCDDeployTA();
    }

    /**
     * Create a new TFSCBackupTA instance.
     */
    public TFSCBackupTA createTFSCBackupTA() {
        return new TFSCBackupTA();
    }

    /**
     * Create a new TFSCDeployTA instance.
     */
    public TFSCDeployTA createTFSCDeployTA() {
        return new TFSCDeployTA();
    }

    /**
     * Create a new TAIFContents instance.
     */
    public TAIFContents createTAIFContents() {
        return new TAIFContents();
    }

    /**
     * Create a new TDataRecord instance.
     */
    public TDataRecord createTDataRecord() {
        return new TDataRecord();
    }

    /**
     * Create a new TTACategory instance.
     */
    public TTACategory createTTACategory() {
        return new TTACategory();
    }

    /**
     * Create a new TPreviousRun instance.
     */
    public TPreviousRun createTPreviousRun() {
        return new TPreviousRun();
    }

    /**
     * Create a new TEvent.MsgArgs instance.
     */
    public TEvent.MsgArgs createTEventMsgArgs() {
        // TEvent.MsgArgs and TThrowable.MsgArgs are separate nested classes despite the shared
        // name, so each needs its own factory method.
        return new TEvent.MsgArgs();
    }

    /**
     * Create a new TTechnicalTALExecutionAction.AffectedEcus instance.
     */
    public TTechnicalTALExecutionAction.AffectedEcus createTTechnicalTALExecutionActionAffectedEcus() {
        return new TTechnicalTALExecutionAction.AffectedEcus();
    }

    /**
     * Create a new TThrowable.MsgArgs instance.
     */
    public TThrowable.MsgArgs createTThrowableMsgArgs() {
        return new TThrowable.MsgArgs();
    }

    /**
     * Create a new TThrowable.ExecutionContext.ContextInfo.ContextItem instance.
     */
    public TThrowable.ExecutionContext.ContextInfo.ContextItem createTThrowableExecutionContextContextInfoContextItem() {
        // Deepest nesting in the package, three levels down; the method name spells out the whole
        // path to stay unique.
        return new TThrowable.ExecutionContext.ContextInfo.ContextItem();
    }

    /**
     * Create a new TTalLine.Prerequisite instance.
     */
    public TTalLine.Prerequisite createTTalLinePrerequisite() {
        return new TTalLine.Prerequisite();
    }

    /**
     * Create a new TTalLine.FlashPreReqs instance.
     */
    public TTalLine.FlashPreReqs createTTalLineFlashPreReqs() {
        return new TTalLine.FlashPreReqs();
    }

    /**
     * Create a new TTalLine.CodingPreReqs instance.
     */
    public TTalLine.CodingPreReqs createTTalLineCodingPreReqs() {
        return new TTalLine.CodingPreReqs();
    }

    /**
     * Create a new TTalLine.IdBackup instance.
     */
    public TTalLine.IdBackup createTTalLineIdBackup() {
        return new TTalLine.IdBackup();
    }

    /**
     * Create a new TTalLine.IdRestore instance.
     */
    public TTalLine.IdRestore createTTalLineIdRestore() {
        return new TTalLine.IdRestore();
    }

    /**
     * Create a new TTalLine.IdDelete instance.
     */
    public TTalLine.IdDelete createTTalLineIdDelete() {
        return new TTalLine.IdDelete();
    }

    /**
     * Create a new TTalLine.HwDeinstall instance.
     */
    public TTalLine.HwDeinstall createTTalLineHwDeinstall() {
        return new TTalLine.HwDeinstall();
    }

    /**
     * Create a new TTalLine.HwInstall instance.
     */
    public TTalLine.HwInstall createTTalLineHwInstall() {
        return new TTalLine.HwInstall();
    }

    /**
     * Create a new TTalLine.BlFlash instance.
     */
    public TTalLine.BlFlash createTTalLineBlFlash() {
        return new TTalLine.BlFlash();
    }

    /**
     * Create a new TTalLine.IBADeploy instance.
     */
    public TTalLine.IBADeploy createTTalLineIBADeploy() {
        return new TTalLine.IBADeploy();
    }

    /**
     * Create a new TTalLine.HDDUpdate instance.
     */
    public TTalLine.HDDUpdate createTTalLineHDDUpdate() {
        return new TTalLine.HDDUpdate();
    }

    /**
     * Create a new TTalLine.SwDeploy instance.
     */
    public TTalLine.SwDeploy createTTalLineSwDeploy() {
        // TTalLine has one nested holder per task kind; when adding a task kind, add its holder's
        // factory method here or JAXB cannot build it.
        return new TTalLine.SwDeploy();
    }

    /**
     * Create a new TTalLine.GatewayTableDeploy instance.
     */
    public TTalLine.GatewayTableDeploy createTTalLineGatewayTableDeploy() {
        return new TTalLine.GatewayTableDeploy();
    }

    /**
     * Create a new TTalLine.CdDeploy instance.
     */
    public TTalLine.CdDeploy createTTalLineCdDeploy() {
        return new TTalLine.CdDeploy();
    }

    /**
     * Create a new TTalLine.FscBackup instance.
     */
    public TTalLine.FscBackup createTTalLineFscBackup() {
        return new TTalLine.FscBackup();
    }

    /**
     * Create a new TTalLine.FscDeploy instance.
     */
    public TTalLine.FscDeploy createTTalLineFscDeploy() {
        return new TTalLine.FscDeploy();
    }

    /**
     * Create a new TTalLine.PreviousRun instance.
     */
    public TTalLine.PreviousRun createTTalLinePreviousRun() {
        return new TTalLine.PreviousRun();
    }

    /**
     * Create a new TContext.ConnectionInfo instance.
     */
    public TContext.ConnectionInfo createTContextConnectionInfo() {
        return new TContext.ConnectionInfo();
    }

    /**
     * Create a new TContext.Fingerprint instance.
     */
    public TContext.Fingerprint createTContextFingerprint() {
        return new TContext.Fingerprint();
    }

    /**
     * Create a new TContext.SystemInfo instance.
     */
    public TContext.SystemInfo createTContextSystemInfo() {
        return new TContext.SystemInfo();
    }

    /**
     * Create a new TContext.ExecutionConfig.GwToSwitchToProgMode instance.
     */
    public TContext.ExecutionConfig.GwToSwitchToProgMode createTContextExecutionConfigGwToSwitchToProgMode() {
        return new TContext.ExecutionConfig.GwToSwitchToProgMode();
    }

    /**
     * Create a new TContext.Version.Template instance.
     */
    public TContext.Version.Template createTContextVersionTemplate() {
        // Any new type in this package needs a matching create method here, or unmarshalling into
        // it can fail.
        return new TContext.Version.Template();
    }
}
