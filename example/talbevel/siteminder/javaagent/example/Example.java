package talbevel.siteminder.javaagent.example;

import talbevel.siteminder.javaagent.*;

/**
 * A caller of AgentAPI, once through: connect, check a resource, log a user in, use the session,
 * log out. Arguments: resource, user, password.
 */
public class Example
{
  public static void main(String[] args)
  {
    // Fewer than three arguments end the run with ArrayIndexOutOfBoundsException, here or at login
    // where args[1] and args[2] are read.
    String resource = args[0];
    ServerDef server = new ServerDef();
    server.serverIpAddress = "127.0.0.1";
    AgentAPI api = new AgentAPI();
    System.out.println("init: " + api.init(new InitDef("agent1", "secret", false, server)));

    ResourceContextDef ctx = new ResourceContextDef();
    ctx.agent = "agent1";
    RealmDef realm = new RealmDef();
    System.out.println("isProtected: " + api.isProtected(resource, ctx, realm)
                       + " realm=" + realm.name + " oid=" + realm.oid + " credentials=" + realm.credentials);

    SessionDef session = new SessionDef();
    AttributeList attributes = new AttributeList();
    System.out.println("login: " + api.login(null, ctx, realm, new UserCredentials(args[1], args[2]), session,
                                             attributes) + " session=" + session.id);
    print(attributes);
    System.out.println("validate: " + api.validate(null, ctx, realm, null, session, new AttributeList()));
    System.out.println("authorize: " + api.authorize(resource, "GET", ctx, realm, session, new AttributeList()));
    System.out.println("audit: " + api.audit(resource, "GET", ctx, realm, session));

    // createSSOToken appends the token to this buffer, and toString hands the same text to
    // decodeSSOToken below.
    StringBuffer token = new StringBuffer();
    System.out.println("createSSOToken: " + api.createSSOToken(session, attributes, token) + " token=" + token);
    AttributeList decoded = new AttributeList();
    System.out.println("decodeSSOToken: "
                       + api.decodeSSOToken(token.toString(), new TokenDescriptor(0, false), decoded, false, null));
    print(decoded);

    System.out.println("logout: " + api.logout(null, session));
    // The session has just been logged out, so this shows what validate returns for an ended
    // session; no attribute list is passed this time.
    System.out.println("validate: " + api.validate(null, ctx, realm, null, session, null));
    System.out.println("unInit: " + api.unInit());
  }

  static void print(AttributeList attributes)
  {
    for (int i = 0; i < attributes.getAttributeCount(); i++)
      System.out.println("  attribute " + attributes.getAttributeAt(i).id + ": " + attributes.getAttributeAt(i).value);
  }
}
