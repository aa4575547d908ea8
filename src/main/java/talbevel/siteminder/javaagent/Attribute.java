package talbevel.siteminder.javaagent;

// +++++++++ class attribute ++++++++++++++++++++++++++++++++++
// id: one of the AgentAPI ATTR_ constants
// value_len: length of the value
// maxlen: room for the value
// value: the value as a string
// bytes: the value as bytes
public class Attribute 
{
  // ++++++++ local variables ++++++++++++++++++++++++++++++++
  public int    id;
  public int    value_len;
  public int    maxlen;
  public String value;
  public byte[] bytes;

  // ++++++++ methods ++++++++++++++++++++++++++++++++++++++++
  // ++++++++ construction ++++++++++++++++++++++++++++++++++
  public Attribute(
    int id,
    int value_len,
    int maxlen,
    String value,
    byte[] bytes)
  {
    // Nothing is checked: the lengths are kept as given, even where they disagree with value or
    // bytes.
    this.id = id;
    this.value_len = value_len;
    this.maxlen = maxlen;
    this.value = value;
    // Keeps the caller's array, not a copy.
    this.bytes = bytes;
  }
}
// +++++++++ end class attribute ++++++++++++++++++++++++++++++++++
