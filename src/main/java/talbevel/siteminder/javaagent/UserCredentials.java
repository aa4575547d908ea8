package talbevel.siteminder.javaagent;

// +++++++++ class userCredentials +++++++++++++++++++++++++++++++++++
// name: the user's name
// password: the user's password
// certUserDN: user DN recovered from a digital cert
// certIssuerDN: user DN of the issuer
// certBinary: binary certificate
public class UserCredentials 
{	
  // ++++++++ public local variables ++++++++++++++++++++++++++++++++
  public int	  reason;
  public String	name;
  public String	password;
  public String	certUserDN;
  public String	certIssuerDN;
  public byte[]	certBinary;
  // ++++++++ methods ++++++++++++++++++++++++++++++++++++++++++++++
  // ++++++++ construction ++++++++++++++++++++++++++++++++++++++++
  public UserCredentials(String name, String password) 
  {
    this.name = name; 
    this.password = password; 
    // reason starts at CRED_NONE (0).
    reason = AgentAPI.CRED_NONE;
    certUserDN = null;
    certIssuerDN = null; 
    // An empty array, not null, so code reading certBinary sees length 0 when no certificate is
    // given.
    certBinary = new byte[0];
  }
    
  public UserCredentials() 
  {
    reason = AgentAPI.CRED_NONE;
    // Name and password stay null until they are assigned.
    name = null; password = null; 
    certUserDN = null;
    certIssuerDN = null; 
    certBinary = new byte[0];
  }
}
// +++++++++ end class userCredentials ++++++++++++++++++++++++++++++++
