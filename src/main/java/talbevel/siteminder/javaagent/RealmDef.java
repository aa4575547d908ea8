package talbevel.siteminder.javaagent;

// name: name of the realm, its unique subkey
// domOid: DOM Obj Id or "" supported or empty string
// oid: Realm Obj ID. Pass oid from Authorization request for username/token login.
// credentials: type of credentials, use the CRED_ constants.
// formLocation: URL for a post
// +++++++++ public class realmDef
public class RealmDef 
{
  // ++++++++ local variables ++++++++++++++++++++++++++++++++++++++++++++++
  public String name;
  public String domOid;
  public String oid;
  /**
   * A bit mask built from the AgentAPI CRED_ constants.
   */
  public int credentials;
  public String formLocation;

  // ++++++++ methods ++++++++++++++++++++++++++++++++++++++++++++++++++++++
  // ++++++++ construction ++++++++++++++++++++++++++++++++++++++++++++++++
  public RealmDef() 
  { 
    // The defaults are empty strings, not null, so a new RealmDef never passes null fields.
    name  = "";
    domOid = "";
    oid = "";
    credentials = AgentAPI.CRED_NONE;
    formLocation = "";
    }
}
// +++++++++ end class realmDef ++++++++++++++++++++++++++++++++
