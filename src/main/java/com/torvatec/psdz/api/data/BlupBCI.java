/*
 * Registry singleton with one query, whether a given BLUP version number is known; its
 * implementing class is named in the annotation.
 */
package com.torvatec.psdz.api.data;

import com.torvatec.psdz.common.registry.ServiceConfiguration;
import com.torvatec.psdz.common.registry.annotation.RegistryTypeAPI;

/**
 * 
 * <p>
 * Encapsulates queries for available BLUPs
 * </p>
 *
 */
@RegistryTypeAPI(scope = ServiceConfiguration.ServiceScope.SINGLETON, implementor = "com.torvatec.psdz.configuration.facade.ConfigurationImpl")
public interface BlupBCI {

    boolean isKnownBlup(long requestedBlupVersion);

}
