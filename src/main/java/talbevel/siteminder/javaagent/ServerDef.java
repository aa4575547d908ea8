/*
 * Plain holder for one server's address, connection counts, timeout, three ports and clusterSeq,
 * all public and set directly, as InitDef.addServerDef does; the constructor sets the address to
 * an empty string and every number to 0.
 */
package talbevel.siteminder.javaagent;

// +++++++++ class serverDef ++++++++++++++++++++++++++++++++++
public class ServerDef 
{
  // ++++++++ local variables ++++++++++++++++++++++++++++++++
  public String serverIpAddress;
  public int    connectionMin;
  public int    connectionMax;
  public int    connectionStep;
  public int    timeout;
  public int 	authorizationPort;
  public int 	authenticationPort;
  public int 	accountingPort;
  public int 	clusterSeq; 

  // ++++++++ methods ++++++++++++++++++++++++++++++++++++++++
  // ++++++++ construction ++++++++++++++++++++++++++++++++++
  public ServerDef() 
  {
    serverIpAddress = ""; 
    connectionMin = 0; 
    connectionMax = 0; 
    connectionStep = 0;
    timeout = 0;
    authorizationPort = 0;
    authenticationPort =0;
    accountingPort =0;
    clusterSeq =0;     
  }
}
// +++++++++ end class serverDef ++++++++++++++++++++++++++++++++++
