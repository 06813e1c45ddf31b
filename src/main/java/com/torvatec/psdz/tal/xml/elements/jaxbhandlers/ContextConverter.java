/*
 * Maps the execution context of a TAL between the JAXB TContext and the API Context, in both
 * directions. Reading copies each of the five optional sections (connection info, version with its
 * template, execution config with the gateway ECU list, fingerprint and system info) only when it
 * is present, so an absent section leaves the Context's defaults. Writing always builds all five
 * sections and the template, and adds the gateway list only when the API list is non-null. Gateway
 * ECU identifiers go through EcuIdentifierConverter's hex variants both ways, and the coding type
 * is matched by enum constant name.
 */
package com.torvatec.psdz.tal.xml.elements.jaxbhandlers;

import com.torvatec.psdz.api.data.CodingType;
import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.api.data.tal.Context;
import com.torvatec.psdz.talstatus.xml.jaxb.TCodingType;
import com.torvatec.psdz.talstatus.xml.jaxb.TContext;
import com.torvatec.psdz.talstatus.xml.jaxb.TECUIdentifier;

import java.util.ArrayList;
import java.util.List;

/**
 * Static methods only; the private constructor prevents instances.
 */
public final class ContextConverter {
    private ContextConverter() {}

    /**
     * pContextXmlFormat must be non-null. Each section is null-checked, but the fields inside it
     * are passed through as returned.
     */
    public static Context convertJaxbToApiObject(TContext pContextXmlFormat) {
        Context context = new Context();

        if (pContextXmlFormat.getConnectionInfo() != null) {
            context.setVin(pContextXmlFormat.getConnectionInfo().getVin());
            context.setMcdProjectName(pContextXmlFormat.getConnectionInfo().getMcdProjectName());
            context.setVehicleInfo(pContextXmlFormat.getConnectionInfo().getVehicleInfo());
            context.setBaureihe(pContextXmlFormat.getConnectionInfo().getBaureihe());
            context.setBauIStufe(pContextXmlFormat.getConnectionInfo().getBauIStufe());
            context.setAccessLink(pContextXmlFormat.getConnectionInfo().getAccessLink());
            context.setInterface(pContextXmlFormat.getConnectionInfo().getInterface());
        }

        if (pContextXmlFormat.getVersion() != null) {
            context.setApi(pContextXmlFormat.getVersion().getApi());
            context.setCore(pContextXmlFormat.getVersion().getCore());
            context.setMcd(pContextXmlFormat.getVersion().getMcd());
            context.setCodeSysLib(pContextXmlFormat.getVersion().getCodeSysLib());
            context.setKisAL(pContextXmlFormat.getVersion().getKisAL());
            context.setKisWB(pContextXmlFormat.getVersion().getKisWB());
            context.setJavaRTE(pContextXmlFormat.getVersion().getJavaRTE());
            context.setJobLib(pContextXmlFormat.getVersion().getJobLib());
            // Template is nested one level deeper and has its own null check, so a version section
            // without a template still fills the other eight version fields.
            if (pContextXmlFormat.getVersion().getTemplate() != null) {
                context.setTemplateGlobal(pContextXmlFormat.getVersion().getTemplate().getGlobal());
                context.setTemplateProject(pContextXmlFormat.getVersion().getTemplate().getProject());
            }
        }

        if (pContextXmlFormat.getExecutionConfig() != null) {
            context.setParallel(pContextXmlFormat.getExecutionConfig().isParallel());
            context.setTaMaxRepeat(pContextXmlFormat.getExecutionConfig().getTaMaxRepeat());
            context.setUseFlaMode(pContextXmlFormat.getExecutionConfig().isUseFlaMode());
            context.setUseProgCounter(pContextXmlFormat.getExecutionConfig().isUseProgCounter());
            context.setUseAEP(pContextXmlFormat.getExecutionConfig().isUseAEP());
            // The JAXB value() string must equal an API CodingType constant name exactly, or
            // valueOf throws IllegalArgumentException; a present execution config without a coding
            // type throws NullPointerException here.
            context.setCodingType(CodingType.valueOf(pContextXmlFormat.getExecutionConfig().getCodingType().value()));
            context.setMileage(pContextXmlFormat.getExecutionConfig().getMileage());
            context.setHddUpdateUrl(pContextXmlFormat.getExecutionConfig().getHddUpdateUrl());
            context.setProgModeSwitchActive(pContextXmlFormat.getExecutionConfig().isProgModeSwitchActive());
            context.setManageRoe(pContextXmlFormat.getExecutionConfig().isManageRoe());
            // Called only inside the execution-config branch, which readEcuLists depends on,
            // because it dereferences getExecutionConfig() without checking it.
            readEcuLists(pContextXmlFormat, context);
        }

        if (pContextXmlFormat.getFingerprint() != null) {
            context.setTesterServiceID(pContextXmlFormat.getFingerprint().getTesterServiceID());
            context.setOrganizationID(pContextXmlFormat.getFingerprint().getOrganizationID());
            context.setProgDevSerial(pContextXmlFormat.getFingerprint().getProgDevSerial());
            context.setProgDevType(pContextXmlFormat.getFingerprint().getProgDevType());
        }

        if (pContextXmlFormat.getSystemInfo() != null) {
            context.setOs(pContextXmlFormat.getSystemInfo().getOs());
            context.setOsArch(pContextXmlFormat.getSystemInfo().getOsArch());
            context.setHostname(pContextXmlFormat.getSystemInfo().getHostname());
        }

        return context;
    }

    /**
     * An absent gateway element leaves the Context's list unset, while a present but empty one
     * sets an empty list; entries keep their XML order.
     */
    private static void readEcuLists(TContext pContextXmlFormat, Context context) {
        TContext.ExecutionConfig.GwToSwitchToProgMode gwToSwitchToProgMode = pContextXmlFormat.getExecutionConfig().getGwToSwitchToProgMode();
        if (gwToSwitchToProgMode != null) {
            List<TECUIdentifier> ecuIdListXml = gwToSwitchToProgMode.getEcuID();
            List<ECUIdentifier> ecuIdList = new ArrayList<ECUIdentifier>();
            for (TECUIdentifier ecuIdXml : ecuIdListXml) {
                ECUIdentifier ecuId = EcuIdentifierConverter.convertHex(ecuIdXml);
                ecuIdList.add(ecuId);
            }
            context.setGwToSwitchToProgMode(ecuIdList);
        }
    }

    /**
     * pContext must be non-null. Every section is created whether or not the API holds values for
     * it, so the output always carries five sections and a template, with null fields where the
     * Context has none.
     */
    public static TContext convertApiToJaxbObject(Context pContext) {
        TContext context = new TContext();

        TContext.ConnectionInfo connectionInfo = new TContext.ConnectionInfo();
        connectionInfo.setVin(pContext.getVin());
        connectionInfo.setBauIStufe(pContext.getBauIStufe());
        connectionInfo.setBaureihe(pContext.getBaureihe());
        connectionInfo.setInterface(pContext.getInterface());
        connectionInfo.setMcdProjectName(pContext.getMcdProjectName());
        connectionInfo.setVehicleInfo(pContext.getVehicleInfo());
        connectionInfo.setAccessLink(pContext.getAccessLink());
        context.setConnectionInfo(connectionInfo);

        TContext.Version version = new TContext.Version();
        version.setApi(pContext.getApi());
        version.setCodeSysLib(pContext.getCodeSysLib());
        version.setCore(pContext.getCore());
        version.setJavaRTE(pContext.getJavaRTE());
        version.setJobLib(pContext.getJobLib());
        version.setKisAL(pContext.getKisAL());
        version.setKisWB(pContext.getKisWB());
        version.setMcd(pContext.getMcd());
        TContext.Version.Template template = new TContext.Version.Template();
        template.setGlobal(pContext.getTemplateGlobal());
        template.setProject(pContext.getTemplateProject());
        version.setTemplate(template);
        context.setVersion(version);

        TContext.ExecutionConfig executionConfig = new TContext.ExecutionConfig();
        // convertCodingType dereferences the API coding type, so a Context without one throws
        // NullPointerException at this point.
        executionConfig.setCodingType(convertCodingType(pContext.getCodingType()));
        executionConfig.setHddUpdateUrl(pContext.getHddUpdateUrl());
        executionConfig.setMileage(pContext.getMileage());
        executionConfig.setParallel(pContext.isParallel());
        executionConfig.setProgModeSwitchActive(pContext.isProgModeSwitchActive());
        executionConfig.setTaMaxRepeat(pContext.getTaMaxRepeat());
        executionConfig.setUseAEP(pContext.isUseAEP());
        executionConfig.setUseFlaMode(pContext.isUseFlaMode());
        executionConfig.setUseProgCounter(pContext.isUseProgCounter());
        executionConfig.setManageRoe(pContext.isManageRoe());
        writeEcuLists(pContext, executionConfig);
        context.setExecutionConfig(executionConfig);

        TContext.Fingerprint fingerprint = new TContext.Fingerprint();
        fingerprint.setOrganizationID(pContext.getOrganizationID());
        fingerprint.setProgDevSerial(pContext.getProgDevSerial());
        fingerprint.setProgDevType(pContext.getProgDevType());
        fingerprint.setTesterServiceID(pContext.getTesterServiceID());
        context.setFingerprint(fingerprint);

        TContext.SystemInfo systeminfo = new TContext.SystemInfo();
        systeminfo.setOs(pContext.getOs());
        systeminfo.setOsArch(pContext.getOsArch());
        systeminfo.setHostname(pContext.getHostname());
        context.setSystemInfo(systeminfo);

        return context;
    }

    /**
     * Mirror of the read side: the API constant name must be a value that TCodingType.fromValue
     * accepts.
     */
    private static TCodingType convertCodingType(CodingType codingType) {
        return TCodingType.fromValue(codingType.name());
    }

    /**
     * A null API list omits the gateway element entirely, while an empty list writes an empty
     * element; reading these back gives an unset list or an empty list respectively.
     */
    private static void writeEcuLists(Context pContext, TContext.ExecutionConfig executionConfig) {
        TContext.ExecutionConfig.GwToSwitchToProgMode ecuListProgXml = new TContext.ExecutionConfig.GwToSwitchToProgMode();
        List<ECUIdentifier> ecuListProg = pContext.getGwToSwitchToProgMode();
        if (ecuListProg != null) {
            for (ECUIdentifier ecuId : ecuListProg) {
                TECUIdentifier ecuIdXml = EcuIdentifierConverter.convertHex(ecuId);
                ecuListProgXml.getEcuID().add(ecuIdXml);
            }
            executionConfig.setGwToSwitchToProgMode(ecuListProgXml);
        }
    }
}
