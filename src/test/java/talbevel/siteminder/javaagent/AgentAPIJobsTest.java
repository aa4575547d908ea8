package talbevel.siteminder.javaagent;

import static org.junit.jupiter.api.Assertions.*;
import static talbevel.siteminder.javaagent.AgentAPI.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** AgentAPI's calls as a caller makes them, with the stand-in of the native library loaded. */
class AgentAPIJobsTest
{
  AgentAPI api = new AgentAPI();
  ResourceContextDef ctx = new ResourceContextDef();
  AttributeList attributes = new AttributeList();

  @BeforeEach
  void connect()
  {
    ctx.agent = "agent1";
    assertEquals(SUCCESS, api.init(initDef("agent1")));
  }

  @AfterEach
  void disconnect()
  {
    api.unInit();
  }

  static InitDef initDef(String agentName)
  {
    ServerDef server = new ServerDef();
    server.serverIpAddress = "127.0.0.1";
    return new InitDef(agentName, "secret", false, server);
  }

  SessionDef login(String resource, String user, String password)
  {
    RealmDef realm = new RealmDef();
    api.isProtected(resource, ctx, realm);
    SessionDef session = new SessionDef();
    assertEquals(YES, api.login(null, ctx, realm, new UserCredentials(user, password), session, attributes));
    return session;
  }

  static String valueOf(AttributeList list, int id)
  {
    for (int i = 0; i < list.getAttributeCount(); i++)
      if (list.getAttributeAt(i).id == id)
        return list.getAttributeAt(i).value;
    return null;
  }

  @Test
  void connectAndDisconnect()
  {
    SessionDef session = login("/protected/index.html", "alice", "secret");
    AgentAPI other = new AgentAPI();
    assertEquals(SUCCESS, other.init(initDef("agent2")));
    assertEquals(SUCCESS, api.unInit());
    assertEquals(NOCONNECTION, api.getMaxTransactBufSize());
    assertEquals(NO, other.validate(null, ctx, null, null, session, null));
    other.unInit();
    assertEquals(FAILURE, api.init(initDef("")));
  }

  @Test
  void getConfigFillsTheInitDefFromTheSection(@TempDir Path dir) throws Exception
  {
    Path file = dir.resolve("agent.conf");
    Files.writeString(file, "web.hostname=agent2\nweb.sharedsecret=s2\nweb.failover=true\n"
                            + "web.server=127.0.0.1,1,3,1,60,44443,44442,44441\nother.sharedsecret=s3\n");
    InitDef init = new InitDef();
    assertEquals(SUCCESS, api.getConfig(init, "web", file.toString()));
    assertEquals("agent2", init.getHostName());
    assertEquals("s2", init.getSharedSecret());
    assertTrue(init.isFailOver());
    assertEquals(44442, init.getServerAt(0).authenticationPort);
    assertEquals(file.toString(), init.getConfigFileName());
    assertEquals(SUCCESS, new AgentAPI().init(init));

    assertEquals(FAILURE, api.getConfig(new InitDef(), "other", file.toString()));
    assertEquals(FAILURE, api.getConfig(new InitDef(), "web", dir.resolve("missing.conf").toString()));
  }

  @Test
  void isProtectedFindsTheLongestRealmPrefix()
  {
    RealmDef realm = new RealmDef();
    assertEquals(YES, api.isProtected("/protected/admin/users", ctx, realm));
    assertEquals("Admin", realm.name);
    assertEquals("/protected/admin/", realm.oid);
    assertEquals(CRED_BASIC | CRED_SSLREQUIRED, realm.credentials);
    assertEquals(NO, api.isProtected("/public/index.html", ctx, new RealmDef()));
  }

  @Test
  void login()
  {
    SessionDef session = login("/protected/index.html", "alice", "secret");
    assertEquals("alice", valueOf(attributes, ATTR_USERNAME));
    assertEquals("uid=alice", valueOf(attributes, ATTR_USERDN));
    assertEquals(session.id, valueOf(attributes, ATTR_SESSIONID));

    AttributeList refused = new AttributeList();
    assertEquals(NO, api.login(null, ctx, new RealmDef(), new UserCredentials("alice", "wrong"),
                               new SessionDef(), refused));
    assertEquals("wrong password", valueOf(refused, ATTR_USERMSG));
  }

  @Test
  void validateNeedsALiveSessionWithItsSpec()
  {
    SessionDef session = login("/protected/index.html", "alice", "secret");
    AttributeList validated = new AttributeList();
    assertEquals(YES, api.validate(null, ctx, null, null, session, validated));
    assertEquals("alice", valueOf(validated, ATTR_USERNAME));

    SessionDef forged = new SessionDef();
    forged.id = session.id;
    assertEquals(NO, api.validate(null, ctx, null, null, forged, null));
    api.logout(null, session);
    assertEquals(NO, api.validate(null, ctx, null, null, session, null));
  }

  @Test
  void authorizeAllowsOnlyTheSessionsRealm()
  {
    SessionDef session = login("/protected/index.html", "alice", "secret");
    assertEquals(YES, api.authorize("/protected/page.html", "GET", ctx, new RealmDef(), session, attributes));
    assertEquals(YES, api.authorize("/public/page.html", "GET", ctx, new RealmDef(), session, attributes));
    StringBuffer reason = new StringBuffer();
    assertEquals(NO, api.authorizeEx("/protected/admin/users", "GET", ctx, new RealmDef(), session,
                                     attributes, reason, null, null));
    assertTrue(reason.toString().contains("/protected/admin/"), reason.toString());
  }

  @Test
  void auditWritesARecordForALiveSession()
  {
    SessionDef session = login("/protected/index.html", "alice", "secret");
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    PrintStream console = System.out;
    System.setOut(new PrintStream(out, true));
    try
    {
      assertEquals(SUCCESS, api.audit("/protected/index.html", "GET", ctx, new RealmDef(), session));
    }
    finally
    {
      System.setOut(console);
    }
    assertTrue(out.toString().contains("agent=agent1 user=alice action=GET resource=/protected/index.html"),
               out.toString());
    api.logout(null, session);
    assertEquals(FAILURE, api.audit("/protected/index.html", "GET", ctx, new RealmDef(), session));
  }

  @Test
  void logoutEndsTheSessionOnce()
  {
    SessionDef session = login("/protected/index.html", "alice", "secret");
    assertEquals(SUCCESS, api.logout(null, session));
    assertEquals(FAILURE, api.logout(null, session));
  }

  @Test
  void nullArgumentsAfterInitReturnTheirCodesInOrder()
  {
    RealmDef r = new RealmDef();
    SessionDef s = new SessionDef();
    UserCredentials u = new UserCredentials();
    AttributeList l = attributes;

    assertEquals(INVALID_RESCTXDEF, api.isProtected("/", null, null));
    assertEquals(INVALID_REALMDEF, api.isProtected("/", ctx, null));

    assertEquals(INVALID_RESCTXDEF, api.login(null, null, null, null, null, null));
    assertEquals(INVALID_REALMDEF, api.login(null, ctx, null, null, null, null));
    assertEquals(INVALID_USERCREDS, api.login(null, ctx, r, null, null, null));
    assertEquals(INVALID_SESSIONDEF, api.login(null, ctx, r, u, null, null));
    assertEquals(INVALID_ATTRLIST, api.login(null, ctx, r, u, s, null));

    assertEquals(INVALID_SESSIONDEF, api.validate(null, ctx, r, u, null, l));

    assertEquals(INVALID_SESSIONDEF, api.authorize(null, null, null, null, null, null));
    assertEquals(INVALID_RESCTXDEF, api.authorize(null, null, null, null, s, null));
    assertEquals(INVALID_REALMDEF, api.authorize(null, null, ctx, null, s, null));
    assertEquals(INVALID_ATTRLIST, api.authorize(null, null, ctx, r, s, null));

    assertEquals(INVALID_MGMTCTXDEF, api.doManagement(null, null));
    assertEquals(INVALID_ATTRLIST, api.doManagement(new ManagementContextDef(), null));

    assertEquals(NO, api.transact(AZ_SERVER, null));
    assertEquals(FAILURE, api.makeCertificateHash(new BinaryBuffer(), null));
    assertEquals(FAILURE, api.makeCertificateHash(null, new BinaryBuffer()));
    assertEquals(INVALID_SESSIONDEF, api.logout(null, null));

    assertEquals(INVALID_SESSIONDEF, api.audit(null, null, null, null, null));
    assertEquals(INVALID_RESCTXDEF, api.audit(null, null, null, null, s));
    assertEquals(INVALID_REALMDEF, api.audit(null, null, ctx, null, s));

    assertEquals(INVALID_SESSIONDEF, api.updateAttributes(null, null, null, null, null, null, null));
    assertEquals(INVALID_RESCTXDEF, api.updateAttributes(null, null, null, null, s, null, null));
    assertEquals(INVALID_REALMDEF, api.updateAttributes(null, null, ctx, null, s, null, null));
    assertEquals(INVALID_ATTRLIST, api.updateAttributes(null, null, ctx, r, s, null, l));
    assertEquals(INVALID_ATTRLIST, api.updateAttributes(null, null, ctx, r, s, l, null));

    assertEquals(INVALID_TSR, api.tunnel((short) 1, null, null, ctx, null, null));
    assertEquals(INVALID_ATTRLIST, api.tunnel((short) 1, null, null, ctx, new TunnelServiceRequest(), null));

    assertEquals(INVALID_SESSIONID, api.getSessionVariables(null, ctx, null, null));
    assertEquals(INVALID_ATTRLIST, api.getSessionVariables("id", ctx, null, l));
    assertEquals(INVALID_ATTRLIST, api.getSessionVariables("id", ctx, l, null));
    assertEquals(INVALID_SESSIONID, api.setSessionVariables(null, ctx, null, null));
    assertEquals(INVALID_ATTRLIST, api.setSessionVariables("id", ctx, null, l));
    assertEquals(INVALID_ATTRLIST, api.setSessionVariables("id", ctx, l, null));
    assertEquals(INVALID_SESSIONID, api.delSessionVariables(null, ctx, null, null));
    assertEquals(INVALID_ATTRLIST, api.delSessionVariables("id", ctx, null, l));
    assertEquals(INVALID_ATTRLIST, api.delSessionVariables("id", ctx, l, null));
  }
}
