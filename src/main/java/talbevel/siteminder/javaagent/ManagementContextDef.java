package talbevel.siteminder.javaagent;

// +++++++++ class managementContextDef ++++++++++++++++++++++++++++++++++
// command: one of the AgentAPI management codes, such as CACHE_FLUSH_THIS_USER
// data: the command's string, such as the user's name
public class ManagementContextDef 
{
  // ++++++++ local variables ++++++++++++++++++++++++++++++++
  public int    command;
  public String data;

  // ++++++++ methods ++++++++++++++++++++++++++++++++++++++++
  // ++++++++ construction ++++++++++++++++++++++++++++++++++
  public ManagementContextDef() 
  {
    // Both fields start non-null, command at 0 and data an empty string, so a fresh object can be
    // passed as is.
    command = 0;
    data = "";
  }
}
// +++++++++ end class managementContextDef ++++++++++++++++++++++++++++++++++
