/*
 * Physical memory region with start and end addresses, a block size, a fill pattern given as a
 * byte array, and its segments.
 */
package asam.d;

public abstract interface MCDDbPhysicalMemory
  extends MCDDbObject
{
  public abstract long getBlockSize()
    throws MCDException;
  
  public abstract long getEndAddress()
    throws MCDException;
  
  public abstract byte[] getFillByte()
    throws MCDException;
  
  public abstract MCDDbPhysicalSegments getPhysicalSegments()
    throws MCDException;
  
  public abstract long getStartAddress()
    throws MCDException;
}
