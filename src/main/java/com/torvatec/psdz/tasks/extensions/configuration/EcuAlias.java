package com.torvatec.psdz.tasks.extensions.configuration;

import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.common.base.LoggerFactory;

import java.util.HashSet;
import java.util.Set;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

import org.apache.log4j.Logger;

/**
 * An alias is a named collection of ECUs.
 * <br/>
 * They allow to write the name of a group of ECUIdentifiers instead of writing
 * all of the ECUs of the group.
 */
@XmlType
class EcuAlias {

    private static final Logger sLogger = LoggerFactory.create();

    @XmlAttribute(name = "name", required = true)
    private String mName;

    /**
     * A set, so a duplicate Ecu element in the XML collapses to one entry.
     */
    @XmlElement(name = "Ecu", required = true)
    private final Set<String> mEcus = new HashSet<>();

    String getName() {
        return mName;
    }

    /**
     * Builds a new set on each call. Names that are not ECUIdentifier constants are logged and
     * skipped, so a fully invalid alias yields an empty set.
     */
    Set<ECUIdentifier> getEcuIds() {
        Set<ECUIdentifier> ecuIds = new HashSet<>();
        for (String ecu : mEcus) {
            try {
                ecuIds.add(ECUIdentifier.valueOf(ecu));
            } catch (IllegalArgumentException e) {
                sLogger.warn(
                    "ignoring value " + ecu + " for alias " + mName + " because it " + "is not a valid ecu identifier",
                    e);
            }
        }
        return ecuIds;
    }
}
