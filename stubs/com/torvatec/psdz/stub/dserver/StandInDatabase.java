/* Stand-in for the MCD-3D diagnostic server host: its diagnostic database (projects, vehicle informations, logical links). */
package com.torvatec.psdz.stub.dserver;

import asam.d.MCDAccessKey;
import asam.d.MCDDataType;
import asam.d.MCDDbEcuBaseVariant;
import asam.d.MCDDbEcuVariant;
import asam.d.MCDDbEcuVariants;
import asam.d.MCDDbLocation;
import asam.d.MCDDbLogicalLink;
import asam.d.MCDDbLogicalLinks;
import asam.d.MCDDbPhysicalVehicleLinkOrInterface;
import asam.d.MCDDbProject;
import asam.d.MCDDbProjectDescription;
import asam.d.MCDDbVehicleInformation;
import asam.d.MCDDbVehicleInformations;
import asam.d.MCDLocationType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The diagnostic database the stand-in serves, made from the vehicle it simulates: one project
 * per I-level of the vehicle (named like the I-level with '_'), each with the vehicle information
 * named like the project (plus DEFAULT and the _DIRECT variant of its series). A vehicle
 * information holds a logical link per bus ("BUS_x"), per ECU and access bus ("BV_DA_x") and per
 * system function and access bus ("SF_x"), each with the communication parameters of its target.
 */
final class StandInDatabase {

    static final String MULTIPLE_ECU_JOB_LINK = "#RtGen_MultipleEcuJob_LogicalLink";
    static final int GATEWAY_MODE_GATEWAY = 28161;
    static final int GATEWAY_MODE_NONE = 28160;

    private final List<Project> mProjects = new ArrayList<>();

    StandInDatabase(StandInVehicle pVehicle) {
        // The projects and vehicle informations are built here from the simulated vehicle's
        // I-levels, plus a "common" project that has no vehicle information; a real MCD-3D server
        // reads its projects from the ODX data it was given.
        mProjects.add(new Project("common", Collections.<VehicleInfo>emptyList()));
        for (String iStufe : pVehicle.getIStufen()) {
            String series = pVehicle.getBaureihenverbund();
            List<VehicleInfo> infos = new ArrayList<>();
            infos.add(new VehicleInfo("DEFAULT", Collections.<DbLink>emptyList()));
            infos.add(new VehicleInfo(iStufe.replace('-', '_'), links(pVehicle, false)));
            infos.add(new VehicleInfo(series + "_DIRECT", links(pVehicle, true)));
            mProjects.add(new Project(iStufe.replace('-', '_'), infos));
        }
    }

    List<Project> getProjects() {
        return mProjects;
    }

    Project project(String pName) {
        for (Project each : mProjects) {
            if (each.mName.equals(pName)) {
                return each;
            }
        }
        return null;
    }

    private static List<DbLink> links(StandInVehicle pVehicle, boolean pDirect) {
        List<DbLink> links = new ArrayList<>();
        for (int bus : StandInVehicle.BUS_NAMES.keySet()) {
            String busName = StandInVehicle.BUS_NAMES.get(bus);
            DbLink link = new DbLink((pDirect ? "DIRECT_BUS_" : "BUS_") + busName, busName, null, null, pDirect);
            // Bus links get fixed communication parameters that depend only on whether the bus is
            // Ethernet, where a real server takes each link's parameters from its ODX data.
            link.mComParams.add(param("BUS", SimValue.bytes(new byte[] {(byte) bus})));
            link.mComParams.add(param("BUS_CHANNELS", SimValue.uint32(bus == StandInVehicle.ETHERNET ? 4 : 1)));
            link.mComParams.add(param("MAX_BLOCKSIZE_BUS", SimValue.uint32(bus == StandInVehicle.ETHERNET ? 0xFFF0 : 0xFF0)));
            addTcpIp(link);
            links.add(link);
        }
        for (int accessBus : StandInVehicle.ACCESS_BUSES) {
            String busName = StandInVehicle.BUS_NAMES.get(accessBus);
            DbLink gateway = null;
            List<DbLink> ecuLinks = new ArrayList<>();
            for (StandInVehicle.Ecu ecu : pVehicle.getEcus()) {
                String name = ecu.getBaseVariant() + "_" + String.format("%02X", ecu.getDiagAddress()) + "_" + busName;
                DbLink link = new DbLink(name, busName, ecu, null, pDirect);
                ecuLinks.add(link);
                if (ecu.isGateway()) {
                    gateway = link;
                }
                for (String systemFunction : ecu.getSystemFunctions()) {
                    ecuLinks.add(new DbLink(systemFunction + "_" + busName, busName, ecu, systemFunction, pDirect));
                }
            }
            for (DbLink link : ecuLinks) {
                if (link.mEcu.isGateway()) {
                    link.mGatewayMode = GATEWAY_MODE_GATEWAY;
                } else if (gateway != null) {
                    link.mGateways.add(gateway);
                }
            }
            links.addAll(ecuLinks);
        }
        return links;
    }

    static SimParam param(String pName, SimValue pValue) {
        SimParam param = SimParam.request(pName, pValue.getDataType());
        try {
            param.setValue(pValue);
        } catch (asam.d.MCDException e) {
            throw new IllegalStateException(e);
        }
        return param;
    }

    private static void addTcpIp(DbLink pLink) {
        pLink.mComParams.add(param("TCPIP_Address", SimValue.uint32(0)));
        pLink.mComParams.add(param("TCPIP_Port", new SimValue(MCDDataType.eA_UINT16, 0L)));
    }

    private static SimValue uint8(long pValue) {
        return new SimValue(MCDDataType.eA_UINT8, pValue);
    }

    /** Communication parameters of an ECU as the ODX data gives them. */
    private static void addEcuComParams(DbLink pLink, StandInVehicle.Ecu pEcu) {
        List<SimParam> p = pLink.mComParams;
        p.add(param("DIAG_ADDRESS", SimValue.uint32(pEcu.getDiagAddress())));
        int[] buses = pEcu.getBuses();
        byte[] busBytes = new byte[buses.length];
        for (int i = 0; i < buses.length; i++) {
            busBytes[i] = (byte) buses[i];
        }
        p.add(param("BUS", SimValue.bytes(busBytes)));
        // Every ECU gets the same fixed flags (1 for ISO14229, PROGRAMMING and SECURITY, 0 for the
        // list below, SWT by ZSG), not per-ECU values from ODX data as on a real server.
        for (String flag : new String[] {"ISO14229", "PROGRAMMING", "SECURITY"}) {
            p.add(param(flag, uint8(1)));
        }
        // the ECU holding the feature codes of the vehicle offers the SWT services
        p.add(param("SWT", uint8(pEcu.getSystemFunctions().contains("ZSG") ? 1 : 0)));
        for (String flag : new String[] {"NGSC", "ACTIVE_SIGNALING", "INDIVIDUAL_DATA", "TA_PREPROC",
                "TA_POSTPROC", "MODE_CHANGE", "MODE_CHANGE_PARAMETER", "HTTP_ENABLED", "IS_FLEXRAY_ISOTP",
                "IDR_USECASE", "ECU_RESET_MODE"}) {
            p.add(param(flag, uint8(0)));
        }
        // CODING and MODE_CHANGE_CODING are computed from the diagnostic address, e.g. 10 + 0x10 =
        // 26 for address 0x10, instead of being read from ODX data.
        p.add(param("CODING", SimValue.uint32(10 + pEcu.getDiagAddress())));
        p.add(param("MODE_CHANGE_CODING", SimValue.uint32(10 + pEcu.getDiagAddress())));
        // Speeds and block sizes are fixed values chosen only by whether the diagnostic bus is
        // Ethernet, where a real server takes them from the ODX data of the ECU.
        p.add(param("FLASH_WRITE_SPEED", SimValue.uint32(pEcu.getDiagnosticBus() == StandInVehicle.ETHERNET ? 2000 : 50)));
        p.add(param("BUS_SPEED", SimValue.uint32(pEcu.getDiagnosticBus() == StandInVehicle.ETHERNET ? 100000 : 500)));
        p.add(param("MAX_BLOCKSIZE_GW_APPMODE", SimValue.uint32(0xFF0)));
        p.add(param("MAX_BLOCKSIZE_APPMODE", SimValue.uint32(0xFF0)));
        p.add(param("MAX_BLOCKSIZE_GW_PROGMODE", SimValue.uint32(0xFFF0)));
        p.add(param("TL_BLOCKSIZE_MAX", SimValue.uint32(0xFFF0)));
        if (pEcu.isGateway()) {
            for (int bus : pEcu.getConnectedBuses()) {
                String busName = StandInVehicle.BUS_NAMES.get(bus);
                p.add(param("BUS_CHANNELS_APPMODE_" + busName, SimValue.uint32(bus == StandInVehicle.ETHERNET ? 4 : 1)));
                p.add(param("BUS_CHANNELS_" + busName, SimValue.uint32(bus == StandInVehicle.ETHERNET ? 8 : 2)));
            }
        }
    }

    /** A project of the database. */
    static final class Project implements SimList.Item {
        final String mName;
        final List<VehicleInfo> mInfos;
        private final MCDDbProject mView;
        private final MCDDbProjectDescription mDescription;

        Project(String pName, List<VehicleInfo> pInfos) {
            mName = pName;
            mInfos = pInfos;
            mView = McdView.of(this, MCDDbProject.class);
            mDescription = McdView.of(this, MCDDbProjectDescription.class);
        }

        @Override
        public String name() {
            return mName;
        }

        @Override
        public Object view() {
            return mView;
        }

        MCDDbProjectDescription description() {
            return mDescription;
        }

        public String getShortName() {
            return mName;
        }

        public MCDDbVehicleInformations getDbVehicleInformations() {
            return SimList.of(mInfos, MCDDbVehicleInformations.class);
        }

        VehicleInfo info(String pName) {
            for (VehicleInfo each : mInfos) {
                if (each.mName.equals(pName)) {
                    return each;
                }
            }
            return null;
        }
    }

    /** A vehicle information: the logical links of one kind of access to the vehicle. */
    static final class VehicleInfo implements SimList.Item {
        final String mName;
        final List<DbLink> mLinks;
        private final MCDDbVehicleInformation mView;

        VehicleInfo(String pName, List<DbLink> pLinks) {
            mName = pName;
            mLinks = pLinks;
            mView = McdView.of(this, MCDDbVehicleInformation.class);
        }

        @Override
        public String name() {
            return mName;
        }

        @Override
        public Object view() {
            return mView;
        }

        public String getShortName() {
            return mName;
        }

        public MCDDbLogicalLinks getDbLogicalLinks() {
            return SimList.of(mLinks, MCDDbLogicalLinks.class);
        }
    }

    /**
     * A logical link of the database. Its target is a bus (no ECU), an ECU, or a system function
     * of its host ECU.
     */
    static final class DbLink implements SimList.Item {
        final String mName;
        final String mBusName;
        final StandInVehicle.Ecu mEcu;
        final String mSystemFunction;
        final boolean mDirect;
        final List<SimParam> mComParams = new ArrayList<>();
        final List<DbLink> mGateways = new ArrayList<>();
        int mGatewayMode = GATEWAY_MODE_NONE;
        private final Location mLocation;
        private final Location mVariantLocation;
        private final MCDDbLogicalLink mView;
        private final MCDDbLogicalLink mVariantView;

        DbLink(String pName, String pBusName, StandInVehicle.Ecu pEcu, String pSystemFunction, boolean pDirect) {
            mName = pName;
            mBusName = pBusName;
            mEcu = pEcu;
            mSystemFunction = pSystemFunction;
            mDirect = pDirect;
            if (pEcu == null) {
                mLocation = new Location("ISO_13400_2", MCDLocationType.ePROTOCOL, "ISO_13400_2", null, null);
                mVariantLocation = mLocation;
            } else {
                EcuBase base = new EcuBase(pEcu);
                mLocation = new Location(pEcu.getBaseVariant(), MCDLocationType.eECU_BASE_VARIANT, "ISO_14229_5", base, null);
                mVariantLocation = new Location(pEcu.getVariant(), MCDLocationType.eECU_VARIANT, "ISO_14229_5", base,
                        pEcu.getVariant());
                addEcuComParams(this, pEcu);
            }
            addTcpIp(this);
            mView = McdView.of(this, MCDDbLogicalLink.class);
            mVariantView = McdView.of(new Selected(this), MCDDbLogicalLink.class);
        }

        /** The multiple-ECU job link, that no vehicle information lists. */
        static DbLink multipleEcuJobLink() {
            DbLink link = new DbLink(MULTIPLE_ECU_JOB_LINK, "UNKNOWN", null, null, false);
            link.mLocation.mName = "MultipleEcuJobs";
            link.mLocation.mType = MCDLocationType.eMULTIPLE_ECU_JOB;
            return link;
        }

        @Override
        public String name() {
            return mName;
        }

        @Override
        public Object view() {
            return mView;
        }

        /** The view of this link once its ECU's variant is selected. */
        MCDDbLogicalLink variantView() {
            return mVariantView;
        }

        public String getShortName() {
            return mName;
        }

        public MCDDbLocation getDbLocation() {
            return mLocation.mView;
        }

        public MCDDbLogicalLinks getDbLogicalLinksOfGateways() {
            return SimList.of(mGateways, MCDDbLogicalLinks.class);
        }

        public MCDDbPhysicalVehicleLinkOrInterface getDbPhysicalVehicleLinkOrInterface() {
            return McdView.of(new Named(mDirect ? mBusName + "_DIRECT" : mBusName), MCDDbPhysicalVehicleLinkOrInterface.class);
        }

        public int getGatewayMode() {
            return mGatewayMode;
        }

        public boolean isAccessedViaGateway() {
            return !mDirect;
        }

        @Override
        public String toString() {
            return mName;
        }

        /** The link as seen after variant selection: same members, variant location. */
        static final class Selected {
            private final DbLink mLink;

            Selected(DbLink pLink) {
                mLink = pLink;
            }

            public String getShortName() {
                return mLink.mName;
            }

            public MCDDbLocation getDbLocation() {
                return mLink.mVariantLocation.mView;
            }

            public MCDDbLogicalLinks getDbLogicalLinksOfGateways() {
                return mLink.getDbLogicalLinksOfGateways();
            }

            public MCDDbPhysicalVehicleLinkOrInterface getDbPhysicalVehicleLinkOrInterface() {
                return mLink.getDbPhysicalVehicleLinkOrInterface();
            }

            public int getGatewayMode() {
                return mLink.mGatewayMode;
            }

            public boolean isAccessedViaGateway() {
                return mLink.isAccessedViaGateway();
            }
        }
    }

    /** Something that has only a short name. */
    static class Named implements SimList.Item {
        private final String mName;

        Named(String pName) {
            mName = pName;
        }

        @Override
        public String name() {
            return mName;
        }

        @Override
        public Object view() {
            return this;
        }

        public String getShortName() {
            return mName;
        }

        /** The name, which is how the version of the server reads (the configuration's getVersion). */
        @Override
        public String toString() {
            return mName;
        }
    }

    /** Location of a link's services: the ECU base variant or variant, or the protocol. */
    static final class Location implements MCDAccessKey {
        private String mName;
        private int mType;
        private final String mProtocol;
        private final EcuBase mEcu;
        private final String mVariant;
        final MCDDbLocation mView;

        Location(String pName, int pType, String pProtocol, EcuBase pEcu, String pVariant) {
            mName = pName;
            mType = pType;
            mProtocol = pProtocol;
            mEcu = pEcu;
            mVariant = pVariant;
            mView = McdView.of(this, MCDDbLocation.class);
        }

        public String getShortName() {
            return mName;
        }

        public int getType() {
            return mType;
        }

        public MCDAccessKey getAccessKey() {
            return this;
        }

        public Object getDbECU() {
            return mVariant == null ? (mEcu == null ? null : mEcu.mView) : mEcu.mVariantView;
        }

        @Override
        public String getEcuBaseVariant() {
            return mEcu == null ? "" : mEcu.mEcu.getBaseVariant();
        }

        @Override
        public String getEcuVariant() {
            return mVariant == null ? "" : mVariant;
        }

        @Override
        public int getLocationType() {
            return mType;
        }

        @Override
        public String getProtocol() {
            return mProtocol;
        }
    }

    /** An ECU base variant of the database and its one variant. */
    static final class EcuBase {
        private final StandInVehicle.Ecu mEcu;
        final MCDDbEcuBaseVariant mView;
        final MCDDbEcuVariant mVariantView;

        EcuBase(StandInVehicle.Ecu pEcu) {
            mEcu = pEcu;
            mView = McdView.of(new Base(), MCDDbEcuBaseVariant.class);
            mVariantView = McdView.of(new Variant(), MCDDbEcuVariant.class);
        }

        final class Base implements SimList.Item {
            @Override
            public String name() {
                return mEcu.getBaseVariant();
            }

            @Override
            public Object view() {
                return mView;
            }

            public String getShortName() {
                return mEcu.getBaseVariant();
            }

            public MCDDbEcuVariants getDbEcuVariants() {
                // A base variant here lists just the one variant of its simulated ECU, while ODX
                // data can give a base variant several variants.
                return SimList.of(Collections.singletonList(new Variant()), MCDDbEcuVariants.class);
            }
        }

        final class Variant implements SimList.Item {
            @Override
            public String name() {
                return mEcu.getVariant();
            }

            @Override
            public Object view() {
                return mVariantView;
            }

            public String getShortName() {
                return mEcu.getVariant();
            }

            public MCDDbEcuBaseVariant getDbEcuBaseVariant() {
                return mView;
            }
        }
    }
}
