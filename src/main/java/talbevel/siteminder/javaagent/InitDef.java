/*
 * Collects the agent name, shared secret, failover settings and a list of ServerDef entries that
 * AgentAPI.init and getConfig hand to native code. One constructor takes a boolean failover flag
 * and leaves the threshold at -1; the other takes a threshold and forces the flag to false, so
 * only one setting is active after construction. Servers are appended in call order, and the
 * setters are package-private.
 */
package talbevel.siteminder.javaagent;

import java.util.Vector;

public class InitDef 
{
  // ++++++++++ local variables +++++++++++++++++++++++++++++++++++++++++++++
  protected Vector     m_servers;
  protected String     m_hostName;
  protected String     m_sharedSecret;
  protected boolean    m_failOver;
  /**
   * -1 is the value used whenever no threshold is given, including by the no-argument and boolean
   * constructors.
   */
  protected int        m_failOverThreshold = -1;
  protected String     m_configFileName;  
  
  // ++++++++++ methods ++++++++++++++++++++++++++++++++++++++++++++++++++++
  // ++++++++++ construction +++++++++++++++++++++++++++++++++++++++++++++++
  public InitDef()
  {
    m_servers = new Vector();
    m_hostName = "";
    m_sharedSecret = "";
    m_failOver = false;
  }
  
  // +++++++++++ construction ++++++++++++++++++++++++++++++++++++++++++++++
  public InitDef(
    String agentName,
    String sharedSecret,
    boolean failOver,
    ServerDef s)
  {
    this.m_hostName = agentName;
    this.m_sharedSecret = sharedSecret;
    this.m_failOver = failOver;
    this.m_failOverThreshold = -1;
    this.m_servers = new Vector();
    // The given server is added as is, even if null.
    this.m_servers.addElement(s);
  }

  public InitDef(
      String agentName,
      String sharedSecret,
      int failOverThreshold,
      ServerDef s)
    {
      this.m_hostName = agentName;
      this.m_sharedSecret = sharedSecret;
      this.m_failOver = false;
      this.m_failOverThreshold = failOverThreshold;
      this.m_servers = new Vector();
      this.m_servers.addElement(s);
    }
  
  // ++++++++++++++++ methods ++++++++++++++++++++++++++++++++++++++++++++++
  public void addServerDef(ServerDef s)
  {
    this.m_servers.addElement(s);
  }

  public void addServerDef(
    String  serverIp,
    int     connectionMin,
    int     connectionMax,
    int     connectionStep,
    int     timeout,
    int     azPort,
    int     authPort,
    int     acctPort,
    int 	  clusterSeq)
  {
    // Builds a fresh ServerDef field by field, so each call appends a separate object.
    ServerDef s = new ServerDef();
    s.serverIpAddress = serverIp;
    s.connectionMin = connectionMin;
    s.connectionMax = connectionMax;
    s.connectionStep = connectionStep;
    s.timeout = timeout;
    s.authorizationPort = azPort;
    s.authenticationPort = authPort;
    s.accountingPort = acctPort;
    s.clusterSeq = clusterSeq;
    m_servers.addElement(s);
  }

  public void addServerDef(
		    String  serverIp,
		    int     connectionMin,
		    int     connectionMax,
		    int     connectionStep,
		    int     timeout,
		    int     azPort,
		    int     authPort,
		    int     acctPort)
  {
	// Uses 0 for clusterSeq, the same value the ServerDef constructor sets.
	this.addServerDef(serverIp, connectionMin, connectionMax, connectionStep, 
					  timeout, azPort, authPort, acctPort, 0);
  }
  
  public int getServerCount()
  {
    return m_servers.size();
  }
  
  public ServerDef getServerAt(int i)
  {
    return (ServerDef)m_servers.elementAt(i);
  }
  
  public Vector getServers()
  {
    // Returns the internal Vector itself, so changes made through it alter this object's server
    // list.
    return m_servers;
  }
  
  public String getHostName()
  {
    return m_hostName;
  }
    
  public String getSharedSecret()
  {
    return m_sharedSecret;
  }
  
  public boolean isFailOver()
  {
    return m_failOver;
  }
  
  public int failOverThreshold()
  {
    return m_failOverThreshold;
  }
  
  // setters 
  
  void setHostName(String hostName)
  {
    m_hostName = hostName;
  }
    
  void setSharedSecret(String sharedSecret)
  {
    m_sharedSecret = sharedSecret;
  }
  
  void setFailOver(boolean failOver)
  {
    this.m_failOver = failOver;
  }
  
  void setFailOverThreshold(int failOverThreshold)
  {
    m_failOverThreshold = failOverThreshold;
  }
  
  String getConfigFileName()
  {
    // Null unless setConfigFileName was called, since no constructor sets it.
    return this.m_configFileName;
  }
  
  void setConfigFileName(String fileName)
  {
    this.m_configFileName = fileName;
  }

}
