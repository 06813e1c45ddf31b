/*
 * Binary segment of flash data. It gives address bounds, compressed and uncompressed sizes, and
 * the bytes either as one array or as a sequence of chunks.
 */
package asam.d;

public abstract interface MCDDbFlashSegment
  extends MCDDbObject
{
  public abstract byte[] getBinaryData()
    throws MCDException;
  
  public abstract long getCompressedSize()
    throws MCDException;
  
  public abstract long getSourceEndAddress()
    throws MCDException;
  
  public abstract long getSourceStartAddress()
    throws MCDException;
  
  public abstract long getUncompressedSize()
    throws MCDException;
  
  /**
   * chunkSize is passed only here. getNextBinaryDataChunk takes no size argument, and
   * hasNextBinaryDataChunk reports whether another chunk is available.
   */
  public abstract byte[] getFirstBinaryDataChunk(long chunkSize)
    throws MCDException;
  
  public abstract boolean hasNextBinaryDataChunk()
    throws MCDException;
  
  public abstract byte[] getNextBinaryDataChunk()
    throws MCDException;
}
