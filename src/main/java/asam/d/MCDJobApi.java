/*
 * Declares the services offered to a job: sending intermediate and final results, reporting
 * progress and an info string for a link and primitive, and marking the start of flash downloads
 * by data block or segment. It also creates and releases values, errors and exceptions, with one
 * release method for each create method, each taking the type its partner returns.
 */
package asam.d;

public interface MCDJobApi extends MCDObject
{
    /**
     * Unlike every other method here it declares no checked MCDException, so callers need no try
     * block around it.
     */
    public abstract void
    sendIntermediateResults(MCDResults results)
    ;
    public abstract void
    sendFinalResult(MCDResult result)
    throws MCDException
    ;

    public abstract void
    setProgress(MCDLogicalLink link, MCDDiagComPrimitive primitive, short result)
    throws MCDException
    ;

    public abstract void
    setJobInfo(MCDLogicalLink link, MCDDiagComPrimitive primitive, String infoString)
    throws MCDException
    ;

    public abstract void
    startDownloadSegment(MCDLogicalLink link, MCDDbFlashDataBlock dataBlock, MCDDbFlashSegment segment)
    throws MCDException
    ;

    public abstract void
    startDownloadDataBlock(MCDLogicalLink link, MCDDbFlashDataBlock dataBlock)
    throws MCDException
    ;

    public abstract MCDValue
    createValue(int valueType)
    throws MCDException
    ;

    public abstract void
    releaseValue(MCDValue value)
    throws MCDException
    ;

    public abstract MCDError
    createError( int errorCode,
                 String errorMessage,
                 int vendorCode,
                 String vendorMessage,
                 int severity)
    throws MCDException
    ;

    public abstract void
    releaseError(MCDError diagnosticError)
    throws MCDException
    ;

    /**
     * Takes an exception code on top of the same five fields as createError, so the result carries
     * both an exception code and an error code.
     */
    public abstract MCDException
    createException( int exceptionCode,
                     int errorCode,
                     String errorMessage,
                     int vendorCode,
                     String vendorMessage,
                     int severity )
    throws MCDException
    ;

    public abstract void
    releaseException(MCDException exception)
    throws MCDException
    ;
}
