package talbevel.siteminder.javaagent;

// +++++++++ class sessionDef ++++++++++++++++++++++++++++++++++
// id: the session's id, the sessionID that the session variable calls take
// spec: the session's spec, checked by validate
public class SessionDef 
{
  // ++++++++ local variables ++++++++++++++++++++++++++++++++
  public String id;
  public String spec;

  // ++++++++ methods ++++++++++++++++++++++++++++++++++++++++
  // ++++++++ construction ++++++++++++++++++++++++++++++++++
  public SessionDef() 
  {
    // Both start empty, not null. login fills them, and later calls need the two kept together.
    id = "";
    spec = "";
  }
}
// +++++++++ end class sessionDef ++++++++++++++++++++++++++++++++++
