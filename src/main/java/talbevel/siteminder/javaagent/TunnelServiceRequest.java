package talbevel.siteminder.javaagent;

// +++++++++ class tunnelServiceRequest ++++++++++++++++++++++++++++++++++
// data: the request sent to a tunnelled service
public class TunnelServiceRequest 
{
  // ++++++++ local variables ++++++++++++++++++++++++++++++++
  public byte[] data;

  // ++++++++ methods ++++++++++++++++++++++++++++++++++++++++
  // ++++++++ construction ++++++++++++++++++++++++++++++++++
  public TunnelServiceRequest() 
  {
    // Starts as a zero-length array, not null. The caller replaces it with the request bytes.
    data = new byte[0];
  }
}
// +++++++++ end class tunnelServiceRequest ++++++++++++++++++++++++++++++++++
