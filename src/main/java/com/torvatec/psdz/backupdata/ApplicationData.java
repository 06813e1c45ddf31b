package com.torvatec.psdz.backupdata;

import com.torvatec.psdz.api.data.ecu.ECUIdentifier;
import com.torvatec.psdz.api.data.tal.IDBackupTA;
import com.torvatec.psdz.common.base.Precondition;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * The individual data backed up from one ECU: the memory objects saved by ID backup TAs and the
 * data table of an ID backup light TA.
 */
public class ApplicationData {

    private final ECUIdentifier mECUIdentifier;
    private final List<ApplicationMemoryObject> mMemoryObjects = new ArrayList<ApplicationMemoryObject>();
    /**
     * A HashMap, so the ids carry no order. Arrays are held by reference and never copied.
     */
    private final Map<Integer, byte[]> mIndivDataLight = new HashMap<Integer, byte[]>();

    /**
     * @param pECUIdentifier
     *            the ECU the data belongs to; must not be null.
     */
    public ApplicationData(@Nonnull ECUIdentifier pECUIdentifier) {
        Precondition.notNull(pECUIdentifier, "pECUIdentifier");
        this.mECUIdentifier = pECUIdentifier;
    }

    public ECUIdentifier getECUIdentifier() {
        return this.mECUIdentifier;
    }

    /**
     * Adds the memory object saved by the given ID backup TA.
     * 
     * @param pIDBackupTA
     *            the finished TA, giving the memory object identifier and size.
     * @param pSavedToFile
     *            the file the saved content now lies in, which may differ from the TA's own.
     */
    public void addTA(@Nonnull IDBackupTA pIDBackupTA, @Nullable String pSavedToFile) {
        Precondition.notNull(pIDBackupTA, "pIDBackupTA");
        // The TA's memory object identifier becomes the key written to the backup XML.
        addMemoryObject(new ApplicationMemoryObject(pIDBackupTA.getMemoryObjectIdentifier(),
                pIDBackupTA.getMemorySize(), pSavedToFile));
    }

    /**
     * Package-private for parseXML. Unlike addTA it does not check its argument, so callers pass a
     * non-null object.
     */
    void addMemoryObject(@Nonnull ApplicationMemoryObject pMemoryObject) {
        this.mMemoryObjects.add(pMemoryObject);
    }

    /**
     * @return the memory objects in the order they were added, unmodifiable.
     */
    public List<ApplicationMemoryObject> getMemoryObjectList() {
        // A read-only view, not a copy, so objects added later appear in it.
        return Collections.unmodifiableList(this.mMemoryObjects);
    }

    /**
     * Replaces the light data table with the given one.
     * 
     * @param pIndivDataLight
     *            the data per data identifier; the map is copied, the arrays are shared.
     */
    public void setIndivDataLight(@Nonnull Map<Integer, byte[]> pIndivDataLight) {
        Precondition.notNull(pIndivDataLight, "pIndivDataLight");
        // Cleared first, so ids missing from the new map are dropped, not kept.
        this.mIndivDataLight.clear();
        this.mIndivDataLight.putAll(pIndivDataLight);
    }

    /**
     * @return a copy of the light data table, empty if none was set.
     */
    public Map<Integer, byte[]> getIndivDataLight() {
        // A new map on each call, so changing it leaves this table alone. Changing an array's
        // bytes still changes the stored data.
        return new HashMap<Integer, byte[]>(this.mIndivDataLight);
    }

    @Override
    public String toString() {
        // Prints the object count and the ids only, no data bytes.
        return "ApplicationData [ECU=" + this.mECUIdentifier + ", memoryObjects=" + this.mMemoryObjects.size()
                + ", lightDataIds=" + this.mIndivDataLight.keySet() + "]";
    }
}
