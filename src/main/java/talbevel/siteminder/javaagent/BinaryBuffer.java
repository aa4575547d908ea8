package talbevel.siteminder.javaagent;

// +++++++++ class binaryBuffer ++++++++++++++++++++++++++++++++++
// length: how many bytes of data count
// data: the bytes; those that count are data[0..length)
public class BinaryBuffer 
{
  // ++++++++ local variables ++++++++++++++++++++++++++++++++
  public int    length;
  public byte[] data;

  // ++++++++ methods ++++++++++++++++++++++++++++++++++++++++
  // ++++++++ construction ++++++++++++++++++++++++++++++++++
  public BinaryBuffer() 
  {
    length = 0;
    // Starts empty, not null: length 0 and a zero-length array, so reading it needs no null check.
    data = new byte[0];
  }
}
// +++++++++ end class binaryBuffer ++++++++++++++++++++++++++++++++++
