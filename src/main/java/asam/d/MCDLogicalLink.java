/*
 * Declares the operations on one logical link: locking, queue settings and control, variant access
 * keys, event handler registration, creating and removing diagnostic primitives, and the open,
 * online, suspend, resume and close steps. A handler registered with setEventHandler is identified
 * by the long it returns, which releaseEventHandler takes back.
 */
package asam.d;

/**
The MCDLogicalLink interface extends MCDObject and specifies methods that can be applied to a logical link.

   @see MCDObject
   @see MCDService

 *
 */
public
interface MCDLogicalLink extends MCDObject
{

    /**
     * Pairs with unlockLink, and getLockState reads the current lock as an int.
     */
    public abstract void
    lockLink() throws MCDException;


    public abstract boolean
    isUnsupportedComParametersAccepted() throws MCDException;


    public abstract void
    unlockLink() throws MCDException;


    public abstract void
    unsupportedComParametersAccepted( boolean accept) throws MCDException;


    public abstract int
    getLockState() throws MCDException;


    public abstract int
    getQueueErrorMode() throws MCDException;


    /**
     * getQueueFillingLevel and getQueueSize are separate values, both long, and setQueueSize
     * changes only the size.
     */
    public abstract long
    getQueueFillingLevel() throws MCDException;


    public abstract int
    getQueueState() throws MCDException;


    public abstract MCDDbUnitGroup
    getUnitGroup() throws MCDException;


    public abstract void
    setQueueErrorMode ( int mode ) throws MCDException;


    public abstract void
    setUnitGroup( String unitGroup ) throws MCDException;


    public abstract MCDDbLogicalLink
    getDbObject() throws MCDException;


    public abstract MCDDiagComPrimitives
    getDiagComPrimitives() throws MCDException;


    public abstract int
    getType() throws MCDException;


    public abstract MCDValues
    getDefinableDynIds() throws MCDException;


    public abstract int
    getState() throws MCDException;


    public abstract long
    getQueueSize() throws MCDException;


    public abstract void
    setQueueSize( long queueSize ) throws MCDException;


    public abstract MCDAccessKeys
    getIdentifiedVariantAccessKeys() throws MCDException;


    public abstract MCDAccessKeys
    getSelectedVariantAccessKeys() throws MCDException;


    /**
     * Keep the returned id, because releaseEventHandler takes this long and not the handler
     * object.
     */
    public abstract long
    setEventHandler( MCDEventHandler eventHandler ) throws MCDException;


    public abstract void
    releaseEventHandler( long handlerId ) throws MCDException;


    /**
     * This is one of four factories that make a primitive from a semantic attribute, a database
     * object, a name or an int type code. removeDiagComPrimitive takes the primitive back.
     */
    public abstract MCDDiagComPrimitive
    createDiagComPrimitiveBySemanticAttribute(String semanticAttribute) throws MCDException;


    public abstract MCDDiagComPrimitive
    createDiagComPrimitiveByDbObject(MCDDbDiagComPrimitive diagDbDiagService) throws MCDException;


    public abstract MCDDiagComPrimitive
    createDiagComPrimitiveByName(String serviceName) throws MCDException;


    public abstract MCDDiagComPrimitive
    createDiagComPrimitiveByType(int primitiveType) throws MCDException;

    /**
     * Unlike the factories above, this returns an MCDService rather than an MCDDiagComPrimitive.
     */
    public abstract MCDService
    createDVServiceByRelationType(String relationType) throws MCDException;


    /**
     * Returns an MCDDiagService and takes a dynamic key as well as a type code.
     */
    public abstract MCDDiagService
    createDynIdComPrimitiveByTypeAndDefinitionMode( int primitiveType, String dynamicKey) throws MCDException;


    public abstract void
    removeDiagComPrimitive( MCDDiagComPrimitive diagnosticComPrimitive ) throws MCDException;


    public abstract void
    clearQueue() throws MCDException;


    public abstract void
    resume() throws MCDException;


    public abstract void
    suspend() throws MCDException;


    public abstract void
    close() throws MCDException;


    public abstract void
    gotoOnline() throws MCDException;


    /**
     * Pairs with disableReducedResults, and no getter for this setting is declared here.
     */
    public abstract void
    enableReducedResults() throws MCDException;

    public abstract void
    disableReducedResults() throws MCDException;


    /**
     * This is the only method here without a throws clause, so it can fail only with unchecked
     * exceptions.
     */
    public abstract void reset();


    public abstract void
    open() throws MCDException;
}
