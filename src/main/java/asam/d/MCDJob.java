package asam.d;

/**
 * getJobInfo returns the job's info entries as one string, separated by the character 0xEF.
 */
public abstract interface MCDJob
  extends MCDDataPrimitive
{
  /**
   * Split the result on the character 0xEF to get the single info entries.
   */
  public abstract String getJobInfo()
    throws MCDException;
  
  public abstract int getProgress()
    throws MCDException;
}
