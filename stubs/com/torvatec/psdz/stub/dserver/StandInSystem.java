/* Stand-in for the MCD-3D diagnostic server host: the runtime side (system, project, logical links, primitives, results). */
package com.torvatec.psdz.stub.dserver;

import asam.d.MCDDbDiagComPrimitive;
import asam.d.MCDDbLogicalLink;
import asam.d.MCDDbProject;
import asam.d.MCDDbProjectConfiguration;
import asam.d.MCDDbProjectDescriptions;
import asam.d.MCDDbVehicleInformation;
import asam.d.MCDDiagComPrimitive;
import asam.d.MCDDiagComPrimitives;
import asam.d.MCDError;
import asam.d.MCDException;
import asam.d.MCDJob;
import asam.d.MCDLogicalLink;
import asam.d.MCDObjectType;
import asam.d.MCDProject;
import asam.d.MCDProtocolParameterSet;
import asam.d.MCDRequest;
import asam.d.MCDRequestParameters;
import asam.d.MCDResponseParameters;
import asam.d.MCDResponses;
import asam.d.MCDResult;
import asam.d.MCDStartCommunication;
import asam.d.MCDStopCommunication;
import asam.d.MCDSystem;
import asam.d.MCDVersion;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One system instance of the stand-in server: selects a project of the database and a vehicle
 * information, creates logical links and runs their primitives against the simulated vehicle.
 */
final class StandInSystem {

    static final int SYSTEM_INITIALIZED = 2305;
    static final int SYSTEM_PROJECT_SELECTED = 2306;
    static final int SYSTEM_VEHICLE_SELECTED = 2307;
    static final int SYSTEM_LOGICALLY_CONNECTED = 2308;
    static final int LINK_CREATED = 769;
    static final int LINK_OFFLINE = 770;
    static final int LINK_ONLINE = 771;
    static final int LINK_COMMUNICATION = 772;
    static final int PRIMITIVE_IDLE = 25089;
    static final int RESPONSE_POSITIVE = 26625;
    static final int RESPONSE_NEGATIVE = 26626;

    private final StandInDatabase mDatabase;
    private final Map<String, String> mConfiguration = new HashMap<>();
    private Project mActiveProject;
    private boolean mPrepared;
    private final MCDSystem mView;

    StandInSystem(StandInDatabase pDatabase) {
        mDatabase = pDatabase;
        mConfiguration.put("DATAPATHS.LOGFILE", "server.log");
        mView = McdView.of(this, MCDSystem.class);
    }

    MCDSystem view() {
        return mView;
    }

    static MCDException error(int pCode, String pText) {
        return new StandInError(pCode, pText).exception();
    }

    public String getShortName() {
        return "StandInMCDSystem";
    }

    public MCDVersion getVersion() {
        // Reports the fixed version "1.0.0" in this stub, not the version of an installed MCD-3D
        // server.
        return McdView.of(new StandInDatabase.Named("1.0.0"), MCDVersion.class);
    }

    public int getState() {
        if (mActiveProject == null) {
            return SYSTEM_INITIALIZED;
        }
        if (mActiveProject.mInfo == null) {
            return SYSTEM_PROJECT_SELECTED;
        }
        return mActiveProject.mLinks.isEmpty() ? SYSTEM_VEHICLE_SELECTED : SYSTEM_LOGICALLY_CONNECTED;
    }

    public String getConfiguration(String pSection, String pKey) {
        return mConfiguration.get(pSection + "." + pKey);
    }

    public void setConfiguration(String pSection, String pKey, String pValue) {
        mConfiguration.put(pSection + "." + pKey, pValue);
    }

    public void prepareInterface() {
        // Only sets a flag that gotoOnline checks in this stub; no interface is opened, unlike an
        // MCD-3D server, which prepares its vehicle communication interface here.
        mPrepared = true;
    }

    public void unprepareInterface() {
        mPrepared = false;
    }

    boolean isPrepared() {
        return mPrepared;
    }

    public MCDDbProjectDescriptions getDbProjectDescriptions() {
        List<SimList.Item> descriptions = new ArrayList<>();
        for (StandInDatabase.Project project : mDatabase.getProjects()) {
            descriptions.add(new StandInDatabase.Named(project.mName) {
                @Override
                public Object view() {
                    return project.description();
                }
            });
        }
        return SimList.of(descriptions, MCDDbProjectDescriptions.class);
    }

    public MCDDbProjectConfiguration getDbProjectConfiguration() {
        return McdView.of(new Object() {
            public MCDDbProject load(String pName) throws MCDException {
                StandInDatabase.Project project = mDatabase.project(pName);
                if (project == null) {
                    throw error(StandInError.NOT_FOUND, "no project " + pName);
                }
                return (MCDDbProject) project.view();
            }

            public void close() {
                // the database stays loaded
            }
        }, MCDDbProjectConfiguration.class);
    }

    public MCDProject selectProjectByName(String pName) throws MCDException {
        if (mActiveProject != null) {
            throw error(StandInError.WRONG_SEQUENCE, "project " + mActiveProject.mDb.mName + " is still selected");
        }
        StandInDatabase.Project project = mDatabase.project(pName);
        if (project == null) {
            throw error(StandInError.NOT_FOUND, "no project " + pName + " in the database");
        }
        mActiveProject = new Project(this, project);
        return mActiveProject.mView;
    }

    public MCDProject getActiveProject() throws MCDException {
        if (mActiveProject == null) {
            throw error(StandInError.WRONG_SEQUENCE, "no project selected");
        }
        return mActiveProject.mView;
    }

    public void deselectProject() throws MCDException {
        if (mActiveProject == null) {
            throw error(StandInError.WRONG_SEQUENCE, "no project selected");
        }
        mActiveProject = null;
    }

    // ---- project

    /** A selected project: its selected vehicle information and the logical links created. */
    static final class Project {
        private final StandInSystem mSystem;
        private final StandInDatabase.Project mDb;
        private StandInDatabase.VehicleInfo mInfo;
        private final List<Link> mLinks = new ArrayList<>();
        final MCDProject mView;

        Project(StandInSystem pSystem, StandInDatabase.Project pDb) {
            mSystem = pSystem;
            mDb = pDb;
            mView = McdView.of(this, MCDProject.class);
        }

        public String getShortName() {
            return mDb.mName;
        }

        public MCDDbProject getDbProject() {
            return (MCDDbProject) mDb.view();
        }

        public MCDDbVehicleInformation selectDbVehicleInformationByName(String pName) throws MCDException {
            StandInDatabase.VehicleInfo info = mDb.info(pName);
            if (info == null) {
                throw error(StandInError.NOT_FOUND, "no vehicle information " + pName + " in project " + mDb.mName);
            }
            mInfo = info;
            return (MCDDbVehicleInformation) info.view();
        }

        public MCDDbVehicleInformation getActiveDbVehicleInformation() throws MCDException {
            if (mInfo == null) {
                throw error(StandInError.WRONG_SEQUENCE, "no vehicle information selected");
            }
            return (MCDDbVehicleInformation) mInfo.view();
        }

        public void deselectVehicleInformation() {
            mInfo = null;
            mLinks.clear();
        }

        public MCDLogicalLink createLogicalLink(MCDDbLogicalLink pDbLink) throws MCDException {
            Object db = McdView.implOf(pDbLink);
            if (mInfo == null || !(db instanceof StandInDatabase.DbLink) || !mInfo.mLinks.contains(db)) {
                throw error(StandInError.NOT_FOUND, "logical link " + pDbLink + " is not in the selected vehicle information");
            }
            return create((StandInDatabase.DbLink) db);
        }

        public MCDLogicalLink createLogicalLinkByName(String pName) throws MCDException {
            if (StandInDatabase.MULTIPLE_ECU_JOB_LINK.equals(pName)) {
                return create(StandInDatabase.DbLink.multipleEcuJobLink());
            }
            if (mInfo == null) {
                throw error(StandInError.WRONG_SEQUENCE, "no vehicle information selected");
            }
            for (StandInDatabase.DbLink each : mInfo.mLinks) {
                if (each.mName.equals(pName)) {
                    return create(each);
                }
            }
            throw error(StandInError.NOT_FOUND, "no logical link " + pName);
        }

        private MCDLogicalLink create(StandInDatabase.DbLink pDb) {
            Link link = new Link(mSystem, pDb);
            mLinks.add(link);
            return link.mView;
        }

        public void removeLogicalLink(MCDLogicalLink pLink) throws MCDException {
            Link link = (Link) McdView.implOf(pLink);
            if (!link.mPrimitives.isEmpty()) {
                throw error(StandInError.SUBOBJECTS_IN_USE, "logical link " + link.mDb.mName + " still holds primitives");
            }
            mLinks.remove(link);
        }
    }

    // ---- logical link

    /** A logical link at runtime: its state, its communication parameters and its primitives. */
    static final class Link {
        private final StandInSystem mSystem;
        final StandInDatabase.DbLink mDb;
        private final List<SimParam> mComParams = new ArrayList<>();
        private final List<Primitive> mPrimitives = new ArrayList<>();
        private int mState = LINK_CREATED;
        private boolean mVariantSelected;
        final MCDLogicalLink mView;

        Link(StandInSystem pSystem, StandInDatabase.DbLink pDb) {
            mSystem = pSystem;
            mDb = pDb;
            for (SimParam each : pDb.mComParams) {
                mComParams.add(each.copy());
            }
            mView = McdView.of(this, MCDLogicalLink.class);
        }

        List<SimParam> comParams() {
            return mComParams;
        }

        void setVariantSelected() {
            mVariantSelected = true;
        }

        void setCommunicating(boolean pCommunicating) {
            mState = pCommunicating ? LINK_COMMUNICATION : LINK_ONLINE;
        }

        public int getState() {
            return mState;
        }

        public void open() throws MCDException {
            if (mState != LINK_CREATED) {
                throw error(StandInError.WRONG_SEQUENCE, "link " + mDb.mName + " is already open");
            }
            mState = LINK_OFFLINE;
        }

        public void gotoOnline() throws MCDException {
            if (mState != LINK_OFFLINE) {
                throw error(StandInError.WRONG_SEQUENCE, "link " + mDb.mName + " is not offline");
            }
            if (!mSystem.isPrepared()) {
                throw error(StandInError.WRONG_SEQUENCE, "the interface is not prepared");
            }
            mState = LINK_ONLINE;
        }

        public void close() {
            mState = LINK_CREATED;
            mVariantSelected = false;
        }

        public void reset() {
            close();
        }

        public MCDDbLogicalLink getDbObject() {
            return mVariantSelected ? mDb.variantView() : (MCDDbLogicalLink) mDb.view();
        }

        public MCDDiagComPrimitive createDiagComPrimitiveByType(int pType) throws MCDException {
            switch (pType) {
                case MCDObjectType.eMCDPROTOCOLPARAMETERSET:
                    return add(new Primitive(this, pType, "ProtocolParameterSet", null), MCDProtocolParameterSet.class);
                case MCDObjectType.eMCDSTARTCOMMUNICATION:
                    return add(new Primitive(this, pType, "StartCommunication", null), MCDStartCommunication.class);
                case MCDObjectType.eMCDSTOPCOMMUNICATION:
                    return add(new Primitive(this, pType, "StopCommunication", null), MCDStopCommunication.class);
                case MCDObjectType.eMCDVARIANTIDENTIFICATIONANDSELECTION:
                    return add(new Primitive(this, pType, "VariantIdentificationAndSelection", null), MCDDiagComPrimitive.class);
                default:
                    throw error(StandInError.NOT_SIMULATED, "primitive type " + pType);
            }
        }

        public MCDDiagComPrimitive createDiagComPrimitiveByName(String pName) throws MCDException {
            StandInJobs.Job job = StandInJobs.job(pName);
            if (job == null || (mDb.mEcu == null) != job.isMultipleEcuJob()) {
                throw error(StandInError.NOT_FOUND, "no service or job " + pName + " at location of " + mDb.mName);
            }
            if (mState != LINK_COMMUNICATION) {
                throw error(StandInError.WRONG_SEQUENCE, "link " + mDb.mName + " does not communicate");
            }
            return add(new Primitive(this, MCDObjectType.eMCDSINGLEECUJOB, pName, job), MCDJob.class);
        }

        private MCDDiagComPrimitive add(Primitive pPrimitive, Class<? extends MCDDiagComPrimitive> pType) {
            mPrimitives.add(pPrimitive);
            pPrimitive.mView = McdView.of(pPrimitive, pType);
            return pPrimitive.mView;
        }

        public void removeDiagComPrimitive(MCDDiagComPrimitive pPrimitive) throws MCDException {
            if (!mPrimitives.remove(McdView.implOf(pPrimitive))) {
                throw error(StandInError.NOT_FOUND, "primitive is not on link " + mDb.mName);
            }
        }

        public MCDDiagComPrimitives getDiagComPrimitives() {
            List<SimList.Item> items = new ArrayList<>();
            for (Primitive each : mPrimitives) {
                items.add(new StandInDatabase.Named(each.mName) {
                    @Override
                    public Object view() {
                        return each.mView;
                    }
                });
            }
            return SimList.of(items, MCDDiagComPrimitives.class);
        }

        /**
         * Whether the tester reaches the vehicle over this link: the vehicle answers, and an
         * Ethernet link points at the vehicle's gateway.
         */
        boolean reachesVehicle(long pAddress, int pPort) {
            if (!StandInVehicle.get().isAnswering()) {
                return false;
            }
            return pAddress == 0 || StandInVehicle.isReachedAt(pAddress, pPort);
        }

        boolean reachesVehicle() {
            long address = 0;
            int port = 0;
            for (SimParam each : mComParams) {
                if (each.name().equals("TCPIP_Address")) {
                    address = ((Number) each.value().get()).longValue();
                } else if (each.name().equals("TCPIP_Port")) {
                    port = ((Number) each.value().get()).intValue();
                }
            }
            return reachesVehicle(address, port);
        }

        @Override
        public String toString() {
            return "logical link " + mDb.mName;
        }
    }

    // ---- primitives, results

    /** A primitive on a link: a protocol parameter set, a control primitive or a job. */
    static final class Primitive {
        private final Link mLink;
        private final int mType;
        private final String mName;
        private final StandInJobs.Job mJob;
        private final List<SimParam> mRequest = new ArrayList<>();
        private String mJobInfo = "";
        MCDDiagComPrimitive mView;

        Primitive(Link pLink, int pType, String pName, StandInJobs.Job pJob) {
            mLink = pLink;
            mType = pType;
            mName = pName;
            mJob = pJob;
            if (pType == MCDObjectType.eMCDPROTOCOLPARAMETERSET) {
                for (SimParam each : pLink.mComParams) {
                    mRequest.add(each.copy());
                }
            } else if (pJob != null) {
                mRequest.addAll(pJob.newRequest());
            }
        }

        public int getState() {
            // Fixed at PRIMITIVE_IDLE in this stub, because executeSync finishes before it
            // returns; in an MCD-3D server a primitive's state also shows it pending while it
            // runs.
            return PRIMITIVE_IDLE;
        }

        /**
         * Does nothing in this stub, unlike MCD-3D, where cancel stops a primitive that is still
         * executing; here no run outlasts executeSync.
         */
        public void cancel() {
            // runs synchronously, nothing to cancel
        }

        public MCDDbDiagComPrimitive getDbObject() {
            return McdView.of(new StandInDatabase.Named(mName), MCDDbDiagComPrimitive.class);
        }

        public MCDRequest getRequest() {
            return McdView.of(new Object() {
                public String getShortName() {
                    return mName;
                }

                public MCDRequestParameters getRequestParameters() {
                    return SimList.of(mRequest, MCDRequestParameters.class);
                }
            }, MCDRequest.class);
        }

        public void fetchValueFromInterface(String pName) {
            for (int i = 0; i < mRequest.size(); i++) {
                if (mRequest.get(i).name().equals(pName)) {
                    for (SimParam current : mLink.mComParams) {
                        if (current.name().equals(pName)) {
                            mRequest.set(i, current.copy());
                        }
                    }
                }
            }
        }

        public String getJobInfo() {
            return mJobInfo;
        }

        public int getProgress() {
            // Always 100 in this stub, since a job has ended when executeSync returns; an MCD-3D
            // server reports the progress of a job that is still running.
            return 100;
        }

        public MCDResult executeSync() throws MCDException {
            switch (mType) {
                case MCDObjectType.eMCDPROTOCOLPARAMETERSET:
                    mLink.mComParams.clear();
                    for (SimParam each : mRequest) {
                        mLink.mComParams.add(each.copy());
                    }
                    return Result.positive(mName, Collections.<SimParam>emptyList());
                case MCDObjectType.eMCDSTARTCOMMUNICATION:
                    if (!mLink.reachesVehicle()) {
                        return Result.failed(mName, new StandInError(asam.d.MCDErrorCodes.eCOM_CONNECTION_FAILED,
                                "no connection to the vehicle over " + mLink.mDb.mName));
                    }
                    mLink.setCommunicating(true);
                    return Result.positive(mName, Collections.<SimParam>emptyList());
                case MCDObjectType.eMCDSTOPCOMMUNICATION:
                    mLink.setCommunicating(false);
                    return Result.positive(mName, Collections.<SimParam>emptyList());
                case MCDObjectType.eMCDVARIANTIDENTIFICATIONANDSELECTION:
                    StandInVehicle.Ecu ecu = mLink.mDb.mEcu;
                    if (ecu == null || !ecu.isAnswering() || !mLink.reachesVehicle()) {
                        return Result.failed(mName, new StandInError(StandInError.NO_RESPONSE, "no variant identified"));
                    }
                    mLink.setVariantSelected();
                    return Result.positive(mName, Collections.<SimParam>emptyList());
                default:
                    StandInJobs.Call call = new StandInJobs.Call(StandInVehicle.get(), mLink, mName, mRequest);
                    MCDResult result = call.run(mJob);
                    mJobInfo = call.jobInfo();
                    return result;
            }
        }

        @Override
        public String toString() {
            return mName + " on " + mLink.mDb.mName;
        }
    }

    /** The result of a primitive run: an error, or one response. */
    static final class Result {
        private final String mService;
        private final MCDError mError;
        private final List<Response> mResponses = new ArrayList<>();

        private Result(String pService, MCDError pError) {
            mService = pService;
            mError = pError;
        }

        static MCDResult failed(String pService, MCDError pError) {
            return McdView.of(new Result(pService, pError), MCDResult.class);
        }

        static MCDResult positive(String pService, List<SimParam> pParams) {
            Result result = new Result(pService, null);
            result.mResponses.add(new Response(pService, RESPONSE_POSITIVE, pParams));
            return McdView.of(result, MCDResult.class);
        }

        static MCDResult negative(String pService, List<SimParam> pParams) {
            Result result = new Result(pService, null);
            result.mResponses.add(new Response(pService, RESPONSE_NEGATIVE, pParams));
            return McdView.of(result, MCDResult.class);
        }

        public MCDError getError() {
            return mError;
        }

        public boolean hasError() {
            return mError != null;
        }

        public String getServiceShortName() {
            return mService;
        }

        public MCDResponses getResponses() {
            return SimList.of(mResponses, MCDResponses.class);
        }
    }

    /** One response of an ECU (or of a multiple-ECU job): positive or negative. */
    static final class Response implements SimList.Item {
        private final String mService;
        private final int mState;
        private final List<SimParam> mParams;
        private final Object mView;

        Response(String pService, int pState, List<SimParam> pParams) {
            mService = pService;
            mState = pState;
            mParams = new ArrayList<>(pParams);
            mView = McdView.of(this, asam.d.MCDResponse.class);
        }

        @Override
        public String name() {
            return mService;
        }

        @Override
        public Object view() {
            return mView;
        }

        public String getShortName() {
            return mService;
        }

        public int getState() {
            return mState;
        }

        public boolean hasError() {
            return false;
        }

        public MCDError getError() {
            return null;
        }

        public MCDResponseParameters getResponseParameters() {
            return SimList.of(mParams, MCDResponseParameters.class);
        }
    }
}
