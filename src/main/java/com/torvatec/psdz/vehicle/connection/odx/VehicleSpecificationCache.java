/*
 * Caches vehicle-specification answers for one session by wrapping a VehicleSpecificationImpl that
 * it builds from the same connection, D-server and link pool. Channel counts, ECU properties and
 * one-hop gateway sets are looked up in their own map first. The wrapped instance is asked only on
 * a miss. Diagnostic buses and master gateways always go straight through. No code here removes
 * entries, so they live as long as this object.
 */
package com.torvatec.psdz.vehicle.connection.odx;

import com.torvatec.psdz.api.data.ecu.BusName;
import com.torvatec.psdz.api.impl.api.internal.ConnectionInternal;
import com.torvatec.psdz.common.base.LoggerFactory;
import com.torvatec.psdz.common.registry.ServiceConfiguration;
import com.torvatec.psdz.common.registry.annotation.RegistryTypeInternal;
import com.torvatec.psdz.vehicle.base.topology.Bus;
import com.torvatec.psdz.vehicle.base.topology.ECUProperties;
import com.torvatec.psdz.vehicle.base.topology.Node;
import com.torvatec.psdz.vehicle.base.topology.NodeId;
import com.torvatec.psdz.vehicle.connection.bci.DServerInternalBCI;
import com.torvatec.psdz.vehicle.connection.bci.LinkPoolInternalBCI;
import com.torvatec.psdz.vehicle.connection.bci.VehicleSpecification;
import com.torvatec.psdz.vehicle.connection.wrapper.LinkName;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;

/**
 * Registered with session scope and this class as its own implementor, so each session gets one
 * instance and therefore its own set of caches.
 */
@RegistryTypeInternal(scope = ServiceConfiguration.ServiceScope.SESSION, implementor = VehicleSpecificationCache.class)
public class VehicleSpecificationCache extends VehicleSpecification {
    /**
     * Thin wrapper over ConcurrentHashMap, which rejects null keys and values. For that reason put
     * silently drops them, and a null result from the wrapped instance is fetched again on every
     * call.
     */
    private static class Cache<K, V> {
        private final Map<K, V> mCache = new ConcurrentHashMap<>();
        public V get(K pKey) {
            return mCache.get(pKey);
        }
        public void put(K pKey, V pValue) {
            if (pKey == null || pValue == null) {
                return;
            }
            mCache.put(pKey, pValue);
        }
    }
    /**
     * Identifies an ECU by the link name the link pool resolves for its NodeId. Different NodeIds
     * that map to the same link therefore share one cache entry. Equality and hash depend on that
     * link name alone.
     */
    private class ECUThroughAccessLink {
        private final LinkName mUniqueKey;
        private ECUThroughAccessLink(NodeId pNodeId) {
            // Uses the outer instance's link pool, which the outer constructor assigns before any
            // key can be built.
            this.mUniqueKey = VehicleSpecificationCache.this.mLogialLinkProvider.lookupLinkName(pNodeId);
        }
        @Override
        public boolean equals(Object pObject) {
            if (this == pObject) {
                return true;
            }
            if (pObject == null) {
                return false;
            }
            if (getClass() != pObject.getClass()) {
                return false;
            }
            ECUThroughAccessLink other = (ECUThroughAccessLink) pObject;
            if (!this.mUniqueKey.equals(other.mUniqueKey)) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            return this.mUniqueKey.hashCode();
        }
    }
    /**
     * Composite key of source ECU and target gateway, both compared by link name, plus the gateway
     * mode; all three must match for equality.
     */
    private class FromEcuToBusGatewayInMode {
        private final ECUThroughAccessLink mFromEcu;
        private final Node.Mode mModeOfBusGateway;
        private final ECUThroughAccessLink mToBusGateway;
        private FromEcuToBusGatewayInMode(NodeId pFromEcu, NodeId pToBusGateway, Node.Mode pModeOfBusGateway) {
            this.mFromEcu = new ECUThroughAccessLink(pFromEcu);
            this.mToBusGateway = new ECUThroughAccessLink(pToBusGateway);
            this.mModeOfBusGateway = pModeOfBusGateway;
        }
        @Override // java.lang.Object
        public boolean equals(Object pObject) {
            if (this == pObject) {
                return true;
            }
            if (pObject == null) {
                return false;
            }
            if (getClass() != pObject.getClass()) {
                return false;
            }
            FromEcuToBusGatewayInMode other = (FromEcuToBusGatewayInMode) pObject;
            if (!this.mFromEcu.equals(other.mFromEcu)) {
                return false;
            }
            if (!this.mToBusGateway.equals(other.mToBusGateway)) {
                return false;
            }
            if (!this.mModeOfBusGateway.equals(other.mModeOfBusGateway)) {
                return false;
            }
            return true;
        }

        @Override // java.lang.Object
        public int hashCode() {
            int prime = 31;
            int result = 1;
            // Folds the three hashes with multiplier 31 in the order source, mode, target. With
            // hashes 1, 2 and 3 this gives 31+1=32, then 31*32+2=994, then 31*994+3=30817.
            result = (31 * 1) + this.mFromEcu.hashCode();
            return (31 * ((31 * result) + this.mModeOfBusGateway.hashCode())) + this.mToBusGateway.hashCode();
        }
    }
    private static final Logger sLogger = LoggerFactory.create();
    private final Cache<ECUThroughAccessLink, Bus> mAccessBusCache = new Cache<>();
    private final VehicleSpecificationImpl mDecorated;
    private final Cache<NodeId, ECUProperties> mEcuInformationCache = new Cache<>();
    private final Cache<ECUThroughAccessLink, HashSet<NodeId>> mGatewayCache = new Cache<>();
    private final Cache<FromEcuToBusGatewayInMode, Bus> mInternalBusCache = new Cache<>();
    private final Cache<String, Integer> mNumberOfChannelsCache = new Cache<>();
    private final LinkPoolInternalBCI mLogialLinkProvider;
    public VehicleSpecificationCache(ConnectionInternal pConnection, DServerInternalBCI pDServerConnection, LinkPoolInternalBCI pLogialLinkProvider) {
        super(pConnection);
        this.mLogialLinkProvider = pLogialLinkProvider;
        // The wrapped instance is created here rather than passed in, so it shares this object's
        // connection, D-server and link pool.
        this.mDecorated = new VehicleSpecificationImpl(pConnection, pDServerConnection, pLogialLinkProvider);
        sLogger.info("constructed");
    }

    @Override // com.torvatec.psdz.vehicle.connection.bci.VehicleSpecification
    public int getNumberOfChannels(BusName pBusName, NodeId pGateway, Node.Mode pGatewayMode) {
        // The key uses only the gateway's base variant, the bus id and the mode. Gateways with the
        // same base variant therefore share one cached count for a given bus and mode.
        String key = pGateway.getECUId().getBaseVariant() + "_" + pBusName.getId() + "_" + pGatewayMode.toString();
        Integer numberOfChannels =  this.mNumberOfChannelsCache.get(key);
        // The wrapped call returns a primitive int, so a fetched count is never null and is always
        // stored. Concurrent misses may each query the wrapped instance, and the later put wins.
        if(numberOfChannels == null) {
            numberOfChannels =  this.mDecorated.getNumberOfChannels(pBusName, pGateway, pGatewayMode);
            this.mNumberOfChannelsCache.put(key, numberOfChannels);
        }
        return numberOfChannels;
    }

    @Override // com.torvatec.psdz.vehicle.connection.bci.VehicleSpecification
    public Bus getDiagnosticBus(NodeId pFor, NodeId pBusGateway, Node.Mode pModeOfGateway) {
        return this.mDecorated.getDiagnosticBus(pFor, pBusGateway, pModeOfGateway);
    }

    @Override // com.torvatec.psdz.vehicle.connection.bci.VehicleSpecification
    public ECUProperties getECUProperties(NodeId pNodeId) {
        ECUProperties ecuInformation = this.mEcuInformationCache.get(pNodeId);
        if(ecuInformation ==  null) {
            ecuInformation = mDecorated.getECUProperties(pNodeId);
            this.mEcuInformationCache.put(pNodeId, ecuInformation);
        }
        // Logged on hits and misses alike, including the first fetch.
        sLogger.info("returning from cache: " + ecuInformation);
        return ecuInformation;
    }

    @Override // com.torvatec.psdz.vehicle.connection.bci.VehicleSpecification
    public Set<NodeId> getPossibleGatewaysAtOneHop(NodeId pNodeId) {
        // Building the key resolves the link name through the link pool on every call, hit or
        // miss.
        ECUThroughAccessLink key = new ECUThroughAccessLink(pNodeId);
        Set<NodeId> gateways = this.mGatewayCache.get(key);
        if (gateways ==  null) {
            gateways = mDecorated.getPossibleGatewaysAtOneHop(pNodeId);
            // A copy is stored, so later changes to the set returned on this miss do not reach the
            // cache. A hit returns the stored copy itself.
            this.mGatewayCache.put(key, new HashSet<>(gateways));
        }
        return gateways;
    }

    @Override // com.torvatec.psdz.vehicle.connection.bci.VehicleSpecification
    public Set<NodeId> getPossibleMasterGateways() {
        return this.mDecorated.getPossibleMasterGateways();
    }
}
