package talbevel.siteminder.javaagent;

// +++++++++ class resourceContextDef ++++++++++++++++++++++++++++++++++
// agent: the name of the agent that makes the call
public class ResourceContextDef 
{
  // ++++++++ local variables ++++++++++++++++++++++++++++++++
  public String agent;

  // ++++++++ methods ++++++++++++++++++++++++++++++++++++++++
  // ++++++++ construction ++++++++++++++++++++++++++++++++++
  public ResourceContextDef() 
  {
    // Starts as an empty string, not null, so the agent is blank until the caller sets it.
    agent = "";
  }
}
// +++++++++ end class resourceContextDef ++++++++++++++++++++++++++++++++++
