/*
 * Builds the logical-link names that the pool opens: bus links, ECU node links and system-function
 * links. Bus names are built from fixed text. Node and system-function names come from the
 * base-name mapping in the repository, keyed by the connection's Baureihenverbund, Baureihe and,
 * when a Bau-I-Stufe is set, its Serieneinsatztermin. Node names always end in an underscore plus
 * the node's diagnostic address in hex. Nodes whose ECU id names a system function are delegated
 * to the system-function lookup, so both paths produce the same base name.
 */
package com.torvatec.psdz.vehicle.connection.wrapper;

import com.torvatec.psdz.api.data.Baureihe;
import com.torvatec.psdz.api.data.Baureihenverbund;
import com.torvatec.psdz.api.data.Serieneinsatztermin;
import com.torvatec.psdz.api.data.ecu.BusName;
import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.api.impl.api.internal.ConnectionInternal;
import com.torvatec.psdz.common.base.LoggerFactory;
import com.torvatec.psdz.core.common.data.BaureihenverbundManager;
import com.torvatec.psdz.pdx.repository.basenamemapping.BaseNameMapping;
import com.torvatec.psdz.pdx.repository.basenamemapping.BaseNameMappingRepository;
import com.torvatec.psdz.vehicle.base.topology.NodeId;
import com.torvatec.psdz.vehicle.base.topology.SystemFunction;

import org.apache.log4j.Logger;

/**
 * Class to handle the correct LinkName. Node link names are built as
 * BaseName_DiagAddress. This ensures a unique name.
 * 
 */
class LinkNameLookup implements LinkNameLookupInternalBCI {

    private static final Logger sLogger = LoggerFactory.create();

    private final ConnectionInternal connection;

    private final BaseNameMappingRepository mBaseNameMappingRespository;

    public LinkNameLookup(ConnectionInternal pConnection, BaseNameMappingRepository pBaseNameRepository) {
        this.connection = pConnection;
        this.mBaseNameMappingRespository = pBaseNameRepository;
    }

    /**
     * Maps the node's base variant through the repository mapping for the current vehicle. It then
     * adds any node name extension and appends the hex diagnostic address, so two nodes that share
     * a base variant still get distinct names.
     */
    private String baseName(NodeId pFor) {
        Baureihe br = connection.getBaureihe();
        Baureihenverbund brv = BaureihenverbundManager
                .determineBaureihenverbund( connection.getConnectionSessionData());
        // The Bau-I-Stufe may be absent, and the mapping is then asked with a null
        // Serieneinsatztermin.
        Serieneinsatztermin set = connection.getBauIStufe() != null
                ? connection.getBauIStufe().getSerieneinsatztermin() : null;

        BaseNameMapping baseNameMapping = mBaseNameMappingRespository.getBaseNameMapping();

        String baseVariant = baseNameMapping.mapBaseVariant( pFor.getECUId().getBaseVariant(),
                brv, br, set );

        String diagAddress = pFor.getECUId().getDiagAddress().getOffsetAsHex();

        String result;
        // When the mapped variant already equals the concatenated base name and extension, that
        // value is used as is, so the extension is not added twice. Otherwise an extension is
        // joined with an underscore, e.g. variant "ABC" and extension "R" give "ABC_R".
        if (pFor.hasNodeNameExtension()
                && baseVariant.equals(pFor.getConcatenatedBaseNameAndNameExtension())) {
            result = pFor.getConcatenatedBaseNameAndNameExtension();
        } else if (pFor.hasNodeNameExtension()) {
            result = baseVariant + '_' + pFor.getNodeNameExtension();
        } else {
            result = baseVariant;
        }
        // For a hex offset "10", "ABC_R" becomes "ABC_R_10". A name that already ends in "_10" is
        // left unchanged rather than getting "_10_10".
        String diagAddressSuffix = '_' + diagAddress;
        if (result.endsWith(diagAddressSuffix)) {
            sLogger.trace("somehow we got a situation with a diagadress in the resulting "
                    + "basename for '" + pFor + "', ignoring it.");
        } else {
            result = result + diagAddressSuffix;
        }
        return result;
    }

    /**
     * System-function names carry no diagnostic address; the enum constant name is mapped with the
     * same vehicle keys as node base variants.
     */
    private String baseName(SystemFunction pFor) {
        Baureihe br = connection.getBaureihe();
        Baureihenverbund brv = BaureihenverbundManager
                .determineBaureihenverbund( connection.getConnectionSessionData());
        Serieneinsatztermin set = connection.getBauIStufe() != null
                ? connection.getBauIStufe().getSerieneinsatztermin() : null;

        BaseNameMapping baseNameMapping = mBaseNameMappingRespository.getBaseNameMapping();
        return baseNameMapping.mapSystemFunction( pFor.name(), brv, br, set );

    }

    @Override
    public LinkName lookupLinkName(BusName pFor) {
        // For a bus named CAN this yields "DIRECT_BUS_CAN" on a direct connection and "BUS_CAN"
        // otherwise.
        return new LinkName( ( connection.isDirect() ? "DIRECT_" : "" ) + "BUS_" + pFor );
    }

    @Override
    public NodeLinkName lookupLinkName(ECUIdentifier pFor, BusName accessBus) {
        return lookupLinkName( new NodeId( pFor ), accessBus );
    }

    @Override
    public NodeLinkName lookupLinkName(NodeId pFor, BusName accessBus) {
        // A node whose ECU base variant is a system-function name is resolved through
        // SystemFunction.valueOf. The node keeps the system function's base name and access bus,
        // so it opens the same logical link as the system function itself.
        if ( SystemFunction.isSystemFunction( pFor.getECUId() ) ) {
            SystemFunctionLinkName systemFunctionLinkName = lookupLinkName(
                    SystemFunction.valueOf( pFor.getECUId().getBaseVariant() ), accessBus );
            return new NodeLinkName( pFor, systemFunctionLinkName.getBaseName(),
                    systemFunctionLinkName.getAccessBus() );
        } else {
            // Ordinary nodes get the address-suffixed name from baseName(NodeId) on the given
            // access bus.
            return new NodeLinkName( pFor, baseName( pFor ), accessBus );
        }
    }

    @Override
    public SystemFunctionLinkName lookupLinkName(SystemFunction pFor, BusName accessBus) {
        return new SystemFunctionLinkName( pFor, baseName( pFor ), accessBus );
    }

}
