/*
 * Wraps one MCD system instance so that a programming target can be selected and later deselected.
 * select creates the system lazily through the registered DServerConfigurator and selects the
 * project by name. It then points the server log file at the current log session, writes the
 * interface DLL and timeout, prepares the interface and finally records a ConfiguredDProject. That
 * field doubles as the selection flag: select refuses when it is set and deselect refuses when it
 * is null. Cleanup runs after every deselect that passes this check and on select's MCDException
 * and PSdZInterfaceException paths; it hands the system back to the configurator and clears both
 * fields, so the next select builds a new instance.
 */
package com.torvatec.psdz.vehicle.connection.wrapper;

import asam.d.MCDDbLogicalLink;
import asam.d.MCDDbLogicalLinks;
import asam.d.MCDException;
import asam.d.MCDLogicalLink;
import asam.d.MCDProgramViolationException;
import asam.d.MCDProject;
import asam.d.MCDSystem;

import com.torvatec.psdz.api.Log;
import com.torvatec.psdz.api.data.TargetSelector;
import com.torvatec.psdz.api.data.ecu.BusName;
import com.torvatec.psdz.api.exceptions.PSdZCommunicationException;
import com.torvatec.psdz.api.exceptions.PSdZInterfaceException;
import com.torvatec.psdz.api.iconf.InterfaceConfigurator;
import com.torvatec.psdz.api.impl.api.internal.ConnectionFactoryInternal;
import com.torvatec.psdz.common.base.LoggerFactory;
import com.torvatec.psdz.common.base.Precondition;
import com.torvatec.psdz.common.base.codes.PSdZErrorCodes;
import com.torvatec.psdz.common.base.file.Files;
import com.torvatec.psdz.common.registry.Registry;
import com.torvatec.psdz.pam.DServerConfigurator;
import com.torvatec.psdz.vehicle.connection.bci.DServerInternalBCI;
import com.torvatec.psdz.vehicle.connection.util.MCDErrorHandling;

import org.apache.log4j.Logger;

public class DServer implements DServerInternalBCI {
	/**
	 * The log file path is this prefix plus the current log id plus LOG_ENDING; the %MCDSystem%
	 * part is written verbatim into the DATAPATHS/LOGFILE setting and is not expanded here.
	 */
	private static final String LOG_PREFIX = "%MCDSystem%" + Files.SEPARATOR_CHAR + "server_";
    private static final String LOG_ENDING = ".log";
    
    private static final Logger sLogger = LoggerFactory.create();
    
    /**
     * Non-null exactly while a target is selected; select and deselect test it to reject a double
     * selection or a deselection without a selection, and getAvailableBusses falls back to it.
     */
    private ConfiguredDProject mConfiguredDProject; 
    /**
     * Created on the first select and set back to null by cleanup.
     */
    private MCDSystem mSystem;

    /**
     * The finally clears both fields even if the configurator call throws, so the object always
     * ends up unselected.
     */
    private void cleanup() {
        try {
            DServerConfigurator dServerConf = Registry.getInstance().get(DServerConfigurator.class);
            dServerConf.removeMCDSystemInstance(this.mSystem);
        } finally {
        	mSystem = null;
            this.mConfiguredDProject = null;
        }
    }
    
    @Override
    public void configure(String pSection, String pParameter, String pValue) throws MCDException {
        // Needs a prior select, because mSystem is created there and nulled again by cleanup.
        this.mSystem.setConfiguration(pSection, pParameter, pValue);
    }
    
    @Override
    public void deselect(final InterfaceConfigurator pToDeselect) {
        // This check runs before the try, so this rejection leaves the state untouched and skips
        // cleanup.
        if(this.mConfiguredDProject == null) {
            sLogger.warn("programming target is not selected");
            throw new PSdZCommunicationException(PSdZErrorCodes.PROGRAMMING_TARGET_IS_NOT_SELECTED);
        }
        
        try {
        	Precondition.notNull(this.mSystem, "MCDSystem");
        	try {
	            // In state 2308, every database logical link of the active vehicle information is
	            // swept before the project is deselected.
	            if(this.mSystem.getState() == 2308) {
	                sLogger.warn("logical links were not removed completely; starting cleanup");
	                MCDDbLogicalLinks dbLLs = this.mConfiguredDProject.getProject().getActiveDbVehicleInformation().getDbLogicalLinks();
	
	                for(long i = 0; i < dbLLs.getCount(); i++) {
	                    MCDDbLogicalLink dbLL = dbLLs.getItemByIndex(i);
	                    
	                    try {
	                        // A link object is created for each database entry so that it can be
	                        // inspected and then closed and removed; a link whose state is not 769
	                        // first has its diag com primitives removed through Link.
	                        MCDLogicalLink ll = this.mConfiguredDProject.getProject().createLogicalLink(dbLL);
	                            
	                        if(ll.getState() != 769) {
	                            sLogger.warn("logical link " + dbLL.getShortName() +
	                                            " is still in use (state=" + Integer.toString(ll.getState()) + ')');
	                            Link link = new Link(ll);
	                            link.removeDiagComPrimitives();
	                        }
	                        
	                        this.mConfiguredDProject.closeAndRemove(ll);
	                    }
	                    catch(MCDException e) {
	                    	sLogger.warn("error for " + dbLL.getShortName(), e);
	                    }
	                }
	                
	                sLogger.debug("cleanup finished");
	            }
	
	            sLogger.debug("deselectProgrammingTarget started");
	            // Vehicle information is deselected first, then the project, and the interface is
	            // unprepared last.
	            this.mConfiguredDProject.getProject().deselectVehicleInformation();
	            mSystem.deselectProject();
	            this.mSystem.unprepareInterface();
        	} finally {
        		// The interface configurator is terminated even when one of the deselect steps
        		// throws.
        		pToDeselect.terminate();
        	}
        }
        catch(MCDException e) {
            String mcdError = MCDErrorHandling.getMCDErrorMessage(e.getError());
            String message = "deselectProgrammingTarget for " + pToDeselect.getResourceName() + " failed with MCDError " + 
            				 mcdError;
            sLogger.warn(message);
            throw new PSdZCommunicationException(PSdZErrorCodes.DESELECT_PROGRAMMING_TARGET_FOR__FAILED_WITH_MCDERROR__, 
            									 e, pToDeselect.getResourceName(), mcdError);
        }
        finally {
            // Runs after success and after the wrapped MCD error alike, so the instance is
            // unselected once deselect gets past its first check.
            this.cleanup();
            sLogger.debug("deselectProgrammingTarget finished");
        }
    }
    
    @Override
    public BusName[] getAvailableBusses(TargetSelector pTargetSelector) {
        // Busses from the connection factory take priority; only an empty result falls back to the
        // selected project, and with no project the empty array is returned.
        ConnectionFactoryInternal connectionFactory = Registry.getInstance().get(ConnectionFactoryInternal.class);
        BusName[] result = connectionFactory.getAvailableBusses(pTargetSelector);

        if(result.length == 0) {
            if(mConfiguredDProject == null) {
                sLogger.info("no project selected; no bus names available");
            }
            else {
                result = this.mConfiguredDProject.getBusses(pTargetSelector);
            }
        }
        
        return result;
    }
    
    @Override
    public ConfiguredDProject getConfiguredDProject() {
        return this.mConfiguredDProject;
    }
    
    @Override
    public String select(final InterfaceConfigurator pInterfaceConfigurator, TargetSelector targetSelector) throws PSdZInterfaceException {
        // Only one target at a time: a second select must be preceded by a deselect.
        if(this.mConfiguredDProject != null) {
            sLogger.warn("programming target is already selected");
            throw new PSdZCommunicationException(PSdZErrorCodes.PROGRAMMING_TARGET_IS_ALREADY_SELECTED);
        }
        
        String newVehicleInfo = "";
        
        try {
            newVehicleInfo = this.select(targetSelector, pInterfaceConfigurator);
            return newVehicleInfo;
        }
        catch(MCDException e) {
            // The ConfiguredDProject is not set on this path, but a system instance may already
            // exist; cleanup releases it so the next select starts fresh.
            this.cleanup();
            String mcdError = MCDErrorHandling.getMCDErrorMessage(e.getError());
            String message = "selectProgrammingTarget for " + pInterfaceConfigurator.getResourceName() + 
            				 " failed with MCDError " + mcdError;
            sLogger.warn(message);
            throw new PSdZCommunicationException(PSdZErrorCodes.SELECT_PROGRAMMING_TARGET_FOR__FAILED_WITH_MCDERROR__, e, 
            									 pInterfaceConfigurator.getResourceName(), mcdError);
        }
        catch(PSdZInterfaceException e) {
            this.cleanup();
            throw e;
        }
    }
    
    private String select(TargetSelector targetSelector, InterfaceConfigurator pInterfaceConfigurator) throws MCDException {
    	// A surviving system instance is reused; otherwise a new one is requested from the
    	// configurator.
    	if(this.mSystem == null) {
    		DServerConfigurator dServerConf = Registry.getInstance().get(DServerConfigurator.class);
    		this.mSystem = dServerConf.createMCDSystemInstance();
    	}
    	
        String projectName = targetSelector.getProject();
        sLogger.trace("select MCDProject " + projectName + " started");
        MCDProject selected = this.mSystem.selectProjectByName(projectName);
        sLogger.trace("select MCDProject " + projectName + " finished");
        
        sLogger.trace("dserver logging configuration started");
        // The log path change and the two HARDWARE settings below tolerate
        // MCDProgramViolationException, which is only logged; any other MCDException aborts
        // select.
        try {
            String oldLogfilePath = this.mSystem.getConfiguration("DATAPATHS", "LOGFILE");
            final Log log = Registry.getInstance().get(Log.class);
            String sessionId = log.getCurrentLogIdOrDefault();
            // Example: with log id abc the path becomes %MCDSystem%, the separator, then
            // server_abc.log.
            String newLogfilePath = LOG_PREFIX + sessionId + LOG_ENDING;
            sLogger.trace("default log file path"
            		+ '\"' + oldLogfilePath + '\"' + " will be replaced by " 
            		+ '\"' + newLogfilePath + '\"' + " for session " + '\"' + sessionId + '\"');
            
            this.mSystem.setConfiguration("DATAPATHS", "LOGFILE", newLogfilePath);
        }
        catch(MCDProgramViolationException e) {
            sLogger.info("INI was not writeable, settings are in effect nonetheless");
        }
        sLogger.trace("dserver logging configuration finished");
        
        String currentPartJDll = this.mSystem.getConfiguration("HARDWARE", "PARTJ_DLL");
		// If the configured PARTJ_DLL is missing or differs from the configurator's DLL, the
		// interface is unprepared and the configurator terminated before the new DLL is written;
		// with the same DLL this step is skipped.
		if ((currentPartJDll == null) || (!(currentPartJDll.equals(pInterfaceConfigurator.getInterfaceDLL()))))
		{
			this.mSystem.unprepareInterface();
			pInterfaceConfigurator.terminate();
		}
        try {
            this.mSystem.setConfiguration("HARDWARE", "PARTJ_DLL", pInterfaceConfigurator.getInterfaceDLL());
        } catch(MCDProgramViolationException e) {
            sLogger.info("INI was not writeable, settings are in effect nonetheless");
        }

        try {
            this.mSystem.setConfiguration("HARDWARE", "PASSTHRU_TIMEOUT_OFFSET", 
            								Integer.toString(pInterfaceConfigurator.getAdditionalTransmissionTimeout()));
        } catch(MCDProgramViolationException e) {
            sLogger.info("INI was not writeable, settings are in effect nonetheless");
        }
        
		// The configurator is initialized and the interface prepared only after the DLL and
		// timeout settings have been written.
		pInterfaceConfigurator.initialize();
		this.mSystem.prepareInterface();
       
        String vehicleInfoName = targetSelector.getVehicleInfo();
        // The ConfiguredDProject is assigned only as the last step, so any earlier failure leaves
        // the target unselected; the returned name comes from it, not from the selector.
        this.mConfiguredDProject = new ConfiguredDProject(selected, vehicleInfoName);
        return this.mConfiguredDProject.getVehicleInfoName();
    }
}
