/*
 * Binds one tIDRestoreTA entry extending TTA with the same three event lists and the memory
 * identifier and size attributes as the backup entry, but with loadFromFile where that entry has
 * savedToFile. JAXB accesses the fields directly. Scalar attributes have getter and setter pairs,
 * while lists are reached only through getters that create them lazily.
 */
package com.torvatec.psdz.talstatus.xml.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * propOrder lists only the element fields, since attributes are not ordered, so adding an element
 * field means adding it here as well.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "tIDRestoreTA", propOrder = { "throwable", "warnEvent", "mcdDiagServiceEvent" })
public class TIDRestoreTA extends TTA {
    @XmlElement(name = "Throwable")
    protected List<TThrowable> throwable;
    
    @XmlElement(name = "WarnEvent")
    protected List<TWarnEvent> warnEvent;
    
    @XmlElement(name = "MCDDiagServiceEvent")
    protected List<TMCDDiagServiceEvent> mcdDiagServiceEvent;
    
    @XmlAttribute(name = "memoryObjectIdentifier", required = true)
    protected String memoryObjectIdentifier;
    
    // Primitive, so 0 is both the default and the value seen when the attribute is missing, and a
    // real size of 0 cannot be told apart from an absent one.
    @XmlAttribute(name = "memorySize", required = true)
    protected long memorySize;
    
    // Optional text attribute: null when absent, and left out on output.
    @XmlAttribute(name = "loadFromFile")
    protected String loadFromFile;

    // Creates and stores an empty list if none exists, so callers can add items without a null
    // check.
    public List<TThrowable> getThrowable() {
        if (this.throwable == null) {
            this.throwable = new ArrayList<>();
        }
        return this.throwable;
    }
    
    public List<TWarnEvent> getWarnEvent() {
        if (this.warnEvent == null) {
            this.warnEvent = new ArrayList<>();
        }
        return this.warnEvent;
    }
    
    public List<TMCDDiagServiceEvent> getMCDDiagServiceEvent() {
        if (this.mcdDiagServiceEvent == null) {
            this.mcdDiagServiceEvent = new ArrayList<>();
        }
        return this.mcdDiagServiceEvent;
    }
    
    public String getMemoryObjectIdentifier() {
        return this.memoryObjectIdentifier;
    }
    
    public void setMemoryObjectIdentifier(String value) {
        this.memoryObjectIdentifier = value;
    }
    
    public long getMemorySize() {
        return this.memorySize;
    }
    
    public void setMemorySize(long value) {
        this.memorySize = value;
    }
    
    public String getLoadFromFile() {
        return this.loadFromFile;
    }
    
    public void setLoadFromFile(String value) {
        this.loadFromFile = value;
    }
}
