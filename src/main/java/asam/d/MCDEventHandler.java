package asam.d;

/**
The MCDEventHandler interface provides methods that should be declared in the client application.
 *
 */
public
interface MCDEventHandler
{
    /**
    Called from MCD-3 D Server to notify the system state has changed to CLOSED.

    */
    public abstract void
    onSystemConfigurationClosed();


    /**
     Called from MCD-3 D Server to notify the system state has changed to OPENED.

     */
    public abstract void
    onSystemConfigurationOpened();


    /**
    Called from MCD-3 D Server to notify the system clamp state has changed.

    @param clamp - is a string containing the clamp identifier.
    @param state - is a integer value which specifies the new clamp state.

    @see MCDClampStates
    */
    public abstract void
    onSystemClampStateChanged( String clamp, int state );


    /**
    Called from MCD-3 D Server to notify the system state has changed to DESELECTED.

    */
    public abstract void
    onSystemProjectDeselected();


    /**
    Called from MCD-3 D Server to notify the system state has changed to SELECTED.

    */
    public abstract void
    onSystemProjectSelected();


    /**
    Called from MCD-3 D Server to notify the system state has changed to DESELECTED.

    */
    public abstract void
    onSystemVehicleInfoDeselected();


    /**
    Called from MCD-3 D Server to notify the system state has changed to SELECTED.

    */
    public abstract void
    onSystemVehicleInfoSelected();


    /**
    Called from MCD-3 D Server to notify the system state has changed to CONNECTED.

    */
    public abstract void
    onSystemLogicallyConnected();


    /**
    Called from MCD-3 D Server to notify the system state has changed to DISCONNECTED.

    */
    public abstract void
    onSystemLogicallyDisconnected();


    /**
    Called from MCD-3 D Server on occurrence of an error.

    @param error - an error object which carries additional information on the error.

    */
    public abstract void
    onSystemError( MCDError error );


    /**
    Called from MCD-3 D Server when locking of the system succeeded.

    */
    public abstract void
    onSystemLocked();


    /**
    Called from MCD-3 D Server when unlocking of  the system succeeded.

    */
    public abstract void
    onSystemUnlocked();



    /**
    Called from MCD-3 D Server to notify the activity state has changed to IDLE.

    @param diagnosticLogicalLink - the MCDLogicalLink object to which the event applies.

    */
    public abstract void
    onLinkActivityStateIdle( MCDLogicalLink diagnosticLogicalLink, int level );


    /**
    Called from MCD-3 D Server to notify the activity state has changed to RUNNING.

    @param diagnosticLogicalLink - the MCDLogicalLink object to which the event applies.

    */
    public abstract void
    onLinkActivityStateRunning( MCDLogicalLink diagnosticLogicalLink, int level );


    /**
    Called from MCD-3 D Server to notify the activity state has changed to SUSPENDED.

    @param diagnosticLogicalLink - the MCDLogicalLink object to which the event applies.

    */
    public abstract void
    onLinkActivityStateSuspended( MCDLogicalLink diagnosticLogicalLink, int level );


    /**
    Called from MCD-3 D Server on occurrence of an error.

    @param diagnosticLogicalLink - the MCDLogicalLink object to which the event applies.
    @param error - an error object which carries additional information on the error.

    */
    public abstract void
    onLinkError( MCDLogicalLink diagnosticLogicalLink, MCDError error );


    /**
    Called from MCD-3 D Server when locking of the computer-link succeeded.

    @param diagnosticLogicalLink - the MCDLogicalLink object to which the event applies.

    */
    public abstract void
    onLinkLocked( MCDLogicalLink diagnosticLogicalLink );


    /**
    Called from MCD-3 D Server to notify the primitive queue has been cleared.

    @param diagnosticLogicalLink - the MCDLogicalLink object to which the event applies.
    @param reason - the reason why the queue has been cleared.
    @see MCDQueueClearingReasons

    */
    public abstract void
    onLinkQueueCleared( MCDLogicalLink diagnosticLogicalLink, int reason );


    /**
    Called from MCD-3 D Server to notify the system state has changed to COMMUNICATION.

    @param diagnosticLogicalLink - the MCDLogicalLink object to which the event applies.

    */
    public abstract void
    onLinkStateCommunication( MCDLogicalLink diagnosticLogicalLink );


    /**
    Called from MCD-3 D Server to notify the system state has changed to CREATED.

    @param diagnosticLogicalLink - the MCDLogicalLink object to which the event applies.

    */
    public abstract void
    onLinkStateCreated( MCDLogicalLink diagnosticLogicalLink );


    /**
    Called from MCD-3 D Server to notify the system state has changed to OFFLINE.

    @param diagnosticLogicalLink - the MCDLogicalLink object to which the event applies.

    */
    public abstract void
    onLinkStateOffline( MCDLogicalLink diagnosticLogicalLink );


    /**
    Called from MCD-3 D Server to notify the system state has changed to ONLINE.

    @param diagnosticLogicalLink - the MCDLogicalLink object to which the event applies.

    */
    public abstract void
    onLinkStateOnline( MCDLogicalLink diagnosticLogicalLink );


    /**
    Called from MCD-3 D Server when unlocking of a computer-link succeeded.

    @param diagnosticLogicalLink - the MCDLogicalLink object to which the event applies.

    */
    public abstract void
    onLinkUnlocked( MCDLogicalLink diagnosticLogicalLink );


    /**
    Called from MCD-3 D Server to notify communications adapter has been identified as an appropriate ECU variant.

    @param diagnosticLogicalLink - the MCDLogicalLink object to which the event applies.
    @param index - number which identifies the variant. The first variant has the value 0.

    */
    public abstract void
    onLinkOneVariantIdentified( MCDLogicalLink diagnosticLogicalLink, int index );


    /**
    Called from MCD-3 D Server to notify a previously sent identification attempt has been successful and which ECU variant has been identified.

    @param diagnosticLogicalLink - the MCDLogicalLink object to which the event applies.
    @param index - number which identifies the variant. The first variant has the value 0.

    */
    public abstract void
    onLinkVariantIdentified( MCDLogicalLink diagnosticLogicalLink, int index );


    /**
    Called from MCD-3 D Server to notify that exactly one ECU variant has successfully been selected.

    @param diagnosticLogicalLink - the MCDLogicalLink object to which the event applies.
    @param index - number which identifies the variant. The first variant has the value 0.

    */
    public abstract void
    onLinkOneVariantSelected( MCDLogicalLink diagnosticLogicalLink, int index );


    /**
    Called from MCD-3 D Server to notify a previously identified ECU variant has successfully been manually selected.

    @param diagnosticLogicalLink - the MCDLogicalLink object to which the event applies.
    @param index - number which identifies the variant. The first variant has the value 0.

    */
    public abstract void
    onLinkVariantSelected( MCDLogicalLink diagnosticLogicalLink, int index );


    /**
    Called from MCD-3 D Server to notify a previously selected ECU variant has manually been set.

    @param diagnosticLogicalLink - the MCDLogicalLink object to which the event applies.
    @param index - number which identifies the variant. The first variant has the value 0.

    */
    public abstract void
    onLinkVariantSet(MCDLogicalLink diagnosticLogicalLink, int index );


    /**
    Called from MCD-3 D Server to notify the list of definable dynamic identifiers has changed.

    @param valueList - the values to which the event applies.
    @param diagnosticLogicalLink - the MCDLogicalLink object to which the event applies.

    */
    public abstract void
    onDefinableDynIdListChanged( MCDValues valueList, MCDLogicalLink diagnosticLogicalLink );


    /**
    Called from MCD-3 D Server to notify a diagnostic primitive has terminated because of a buffer overflow.

    @param diagnosticComPrimitive - the MCDDiagComPrimitive object to which the event applies.
    @param diagnosticLogicalLink - the MCDLogicalLink object to which the event applies.

    */
    public abstract void
    onPrimitiveBufferOverflow( MCDDiagComPrimitive diagnosticComPrimitive, MCDLogicalLink diagnosticLogicalLink );


    /**
    Called from MCD-3 D Server to notify that the results read via MCDDiagComPrimitive.getResults are complete, but maybe other results are following in the future.

    @param diagnosticComPrimitive - the MCDDiagComPrimitive object to which the event applies.
    @param diagnosticLogicalLink - the MCDLogicalLink object to which the event applies.
    @param results - the MCDResultState object to which the event applies.

    */
    public abstract void
    onPrimitiveHasIntermediateResult( MCDDiagComPrimitive diagnosticComPrimitive, MCDLogicalLink diagnosticLogicalLink, MCDResultState results );


    /**
    Called from MCD-3 D Server to notify a diagnostic primitive has terminated, it may have generated a result.

    @param diagnosticComPrimitive - the MCDDiagComPrimitive object to which the event applies.
    @param diagnosticLogicalLink - the MCDLogicalLink object to which the event applies.
    @param results - the MCDResultState object to which the event applies.

    */
    public abstract void
    onPrimitiveHasResult( MCDDiagComPrimitive diagnosticComPrimitive, MCDLogicalLink diagnosticLogicalLink, MCDResultState results );


    /**
    Called from MCD-3 D Server to retrieve job state infos from primitive.

    @param diagnosticComPrimitive - the MCDDiagComPrimitive object to which the event applies.
    @param diagnosticLogicalLink - the MCDLogicalLink object to which the event applies.
    @param jobInfo - the jobInfo object to which the event applies.

    */
    public abstract void
    onPrimitiveJobInfo( MCDDiagComPrimitive diagnosticComPrimitive,  MCDLogicalLink diagnosticLogicalLink, String jobInfo );


    /**
    Called from MCD-3 D Server to notify a diagnostic primitive has been canceled.

    @param diagnosticComPrimitive - the MCDDiagComPrimitive object to which the event applies.
    @param diagnosticLogicalLink - the MCDLogicalLink object to which the event applies.

    */
    public abstract void
    onPrimitiveCanceledDuringExecution( MCDDiagComPrimitive diagnosticComPrimitive, MCDLogicalLink diagnosticLogicalLink );


    /**
    Called from MCD-3 D Server to notify a diagnostic primitive has been canceled.

    @param diagnosticComPrimitive - the MCDDiagComPrimitive object to which the event applies.
    @param diagnosticLogicalLink - the MCDLogicalLink object to which the event applies.

    */
    public abstract void
    onPrimitiveCanceledFromQueue( MCDDiagComPrimitive diagnosticComPrimitive, MCDLogicalLink diagnosticLogicalLink );


    /**
    Called from MCD-3 D Server to notify that an error occurred.

    @param diagnosticComPrimitive - the MCDDiagComPrimitive object to which the event applies.
    @param diagnosticLogicalLink - the MCDLogicalLink object to which the event applies.
    @param error - the MCDError object to which the event applies.

    */
    public abstract void
    onPrimitiveError( MCDDiagComPrimitive diagnosticComPrimitive, MCDLogicalLink diagnosticLogicalLink, MCDError error );


    /**
    Called from MCD-3 D Server to report the progress of a diagnostic primitive.

    @param diagnosticComPrimitive - the MCDDiagComPrimitive object to which the event applies.
    @param diagnosticLogicalLink - the MCDLogicalLink object to which the event applies.
    @param result - the progress value.

    */
    public abstract void
    onPrimitiveProgressInfo( MCDDiagComPrimitive diagnosticComPrimitive, MCDLogicalLink diagnosticLogicalLink, short result );


    /**
     * Called when a repeating primitive stops. Unlike onPrimitiveTerminated, it carries no
     * MCDResultState argument. Every method of this interface is abstract and none has a default
     * body, so an implementation has to define all of these callbacks, even if some are empty.
     */
    public abstract void
    onPrimitiveRepetitionStopped( MCDDiagComPrimitive diagnosticComPrimitive, MCDLogicalLink diagnosticLogicalLink );


    /**
    Called from MCD-3 D Server to notify a diagnostic primitive has terminated, it may have generated a result.

    @param diagnosticComPrimitive - the MCDDiagComPrimitive object to which the event applies.
    @param diagnosticLogicalLink - the MCDLogicalLink object to which the event applies.
    @param results - the MCDResultState object to which the event applies.

    */
    public abstract void
    onPrimitiveTerminated( MCDDiagComPrimitive diagnosticComPrimitive, MCDLogicalLink diagnosticLogicalLink, MCDResultState results );


    /**
     * This callback takes no arguments, so it does not tell the handler which link or primitive
     * the event belongs to.
     */
    public abstract void
    onFirstEvent();


    /**
     * Like onFirstEvent, this callback takes no arguments.
     */
    public abstract void
    onLastEvent();
}
