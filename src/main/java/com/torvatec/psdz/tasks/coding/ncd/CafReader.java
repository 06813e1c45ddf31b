/*
 * Declares how a CafInternal is obtained for an SGBMID and a string; the registry annotation names
 * CafFileReader as the implementor in default service scope.
 */
package com.torvatec.psdz.tasks.coding.ncd;

import com.torvatec.psdz.api.data.SGBMID;
import com.torvatec.psdz.common.registry.ServiceConfiguration;
import com.torvatec.psdz.common.registry.annotation.RegistryTypeInternal;
import com.torvatec.psdz.tasks.coding.ncd.data.CafInternal;
import com.torvatec.psdz.tasks.coding.ncd.internal.CafFileReader;

@RegistryTypeInternal(implementor = CafFileReader.class, scope = ServiceConfiguration.ServiceScope.DEFAULT)
public interface CafReader {
    CafInternal getCaf(SGBMID sgbmid, String str);
}
