/*
 * Declares a diagnostic primitive that adds asynchronous execution, batched result fetching, a
 * name filter, a result buffer size and repeated execution to the base primitive operations. All
 * behaviour comes from implementations. Every method here declares MCDException except setFilter.
 */
package asam.d;

public interface MCDDataPrimitive
  extends MCDDiagComPrimitive
{
  public abstract void executeAsync()
    throws MCDException;
  
  /**
   * resultCount is a plain int, and the interface sets no range for it.
   */
  public abstract MCDResults fetchResults(int resultCount)
    throws MCDException;
  
  public abstract MCDDatatypeAsciiStrings getFilter(boolean filterMode)
    throws MCDException;
  
  public abstract MCDDatatypeAsciiStrings getNewAsciiStrings()
    throws MCDException;
  
  public abstract int getRepetitionState()
    throws MCDException;
  
  public abstract int getRepetitionTime()
    throws MCDException;
  
  public abstract int getResultBufferSize()
    throws MCDException;
  
  public abstract MCDResultState getResultState()
    throws MCDException;
  
  public abstract boolean isFilterModeSet()
    throws MCDException;
  
  public abstract void removeFilter()
    throws MCDException;
  
  /**
   * setFilter has no throws clause, so callers need no MCDException handling for this call alone.
   */
  public abstract void setFilter(boolean filterMode, MCDDatatypeAsciiStrings filterNames);
  
  public abstract void setRepetitionTime(int repetitionTime)
    throws MCDException;
  
  public abstract void setResultBufferSize(int resultBufferSize)
    throws MCDException;
  
  /**
   * Repetition is driven by the start, stop and update methods, with setRepetitionTime and
   * getRepetitionState as the related int accessors.
   */
  public abstract void startRepetition()
    throws MCDException;
  
  public abstract void stopRepetition()
    throws MCDException;
  
  public abstract void updateRepetitionParameters()
    throws MCDException;
}
