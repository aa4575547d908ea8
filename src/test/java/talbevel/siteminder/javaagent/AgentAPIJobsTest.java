/*
 * Drives AgentAPI through the calls a caller makes, with a connection opened before each test and
 * closed after it. JUnit makes a new instance for each test, so the shared fields api, ctx and
 * attributes start fresh every time. The login helper calls isProtected first, so the RealmDef it
 * passes on holds the resource's realm, and each test that needs a session starts with it. The
 * tests check return codes, what AgentAPI writes into its out parameters, and that ended or
 * flushed sessions are refused afterward.
 */
package talbevel.siteminder.javaagent;

import static org.junit.jupiter.api.Assertions.*;
import static talbevel.siteminder.javaagent.AgentAPI.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.security.MessageDigest;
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
  /**
   * login appends each login's attributes here, so after two logins the list holds both; valueOf
   * then finds the first match.
   */
  AttributeList attributes = new AttributeList();

  @BeforeEach
  void connect()
  {
    ctx.agent = "agent1";
    // Every test starts connected, and a failed init fails the test before its body runs.
    assertEquals(SUCCESS, api.init(initDef("agent1")));
  }

  @AfterEach
  void disconnect()
  {
    // The return code is ignored, so tests that already called unInit themselves still end without
    // error.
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
    // Its return code is not checked; the call is only there to fill realm, which login then
    // receives.
    api.isProtected(resource, ctx, realm);
    SessionDef session = new SessionDef();
    // Asserting YES means the helper only hands back a session when the user and password are
    // accepted.
    assertEquals(YES, api.login(null, ctx, realm, new UserCredentials(user, password), session, attributes));
    return session;
  }

  /**
   * Returns the value of the first attribute whose id matches, or null when none does, so
   * comparing with null checks that an attribute is absent.
   */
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
    // Two AgentAPI objects are connected at once; once the first is uninitialised its calls give
    // NOCONNECTION, and the second must not validate a session the first one opened.
    SessionDef session = login("/protected/index.html", "alice", "secret");
    AgentAPI other = new AgentAPI();
    assertEquals(SUCCESS, other.init(initDef("agent2")));
    assertEquals(SUCCESS, api.unInit());
    assertEquals(NOCONNECTION, api.getMaxTransactBufSize());
    assertEquals(NO, other.validate(null, ctx, null, null, session, null));
    other.unInit();
    // An empty agent name must make init fail, even on an object that was connected before.
    assertEquals(FAILURE, api.init(initDef("")));
  }

  @Test
  void getConfigFillsTheInitDefFromTheSection(@TempDir Path dir) throws Exception
  {
    Path file = dir.resolve("agent.conf");
    // Only keys under the prefix web. belong to section web. The server line has eight
    // comma-separated fields, and the seventh, 44442, must come back as authenticationPort.
    Files.writeString(file, "web.hostname=agent2\nweb.sharedsecret=s2\nweb.failover=true\n"
                            + "web.server=127.0.0.1,1,3,1,60,44443,44442,44441\nother.sharedsecret=s3\n");
    InitDef init = new InitDef();
    assertEquals(SUCCESS, api.getConfig(init, "web", file.toString()));
    assertEquals("agent2", init.getHostName());
    assertEquals("s2", init.getSharedSecret());
    assertTrue(init.isFailOver());
    assertEquals(44442, init.getServerAt(0).authenticationPort);
    assertEquals(file.toString(), init.getConfigFileName());
    // The filled InitDef must be usable as it stands: a fresh AgentAPI connects with it.
    assertEquals(SUCCESS, new AgentAPI().init(init));

    // Section other has a shared secret but no hostname, and that must be enough for getConfig to
    // fail; a file that does not exist fails too.
    assertEquals(FAILURE, api.getConfig(new InitDef(), "other", file.toString()));
    assertEquals(FAILURE, api.getConfig(new InitDef(), "web", dir.resolve("missing.conf").toString()));
  }

  @Test
  void isProtectedFindsTheLongestRealmPrefix()
  {
    RealmDef realm = new RealmDef();
    // The resource lies under /protected/admin/, and the realm returned must be the one whose oid
    // is exactly that prefix, with its name and credentials.
    assertEquals(YES, api.isProtected("/protected/admin/users", ctx, realm));
    assertEquals("Admin", realm.name);
    assertEquals("/protected/admin/", realm.oid);
    // Credentials are bit flags: both basic and SSL-required must be set, and no other bit.
    assertEquals(CRED_BASIC | CRED_SSLREQUIRED, realm.credentials);
    // A resource that no realm covers gives NO.
    assertEquals(NO, api.isProtected("/public/index.html", ctx, new RealmDef()));
  }

  @Test
  void login()
  {
    SessionDef session = login("/protected/index.html", "alice", "secret");
    // A successful login adds the user name, a DN built as uid= plus the name, and the new session
    // id.
    assertEquals("alice", valueOf(attributes, ATTR_USERNAME));
    assertEquals("uid=alice", valueOf(attributes, ATTR_USERDN));
    assertEquals(session.id, valueOf(attributes, ATTR_SESSIONID));

    AttributeList refused = new AttributeList();
    // A wrong password gives NO, not a failure code, and the reason comes back as an ATTR_USERMSG
    // attribute.
    assertEquals(NO, api.login(null, ctx, new RealmDef(), new UserCredentials("alice", "wrong"),
                               new SessionDef(), refused));
    assertEquals("wrong password", valueOf(refused, ATTR_USERMSG));
  }

  @Test
  void validateNeedsALiveSessionWithItsSpec()
  {
    SessionDef session = login("/protected/index.html", "alice", "secret");
    AttributeList validated = new AttributeList();
    // validate adds the user name to the list it is given.
    assertEquals(YES, api.validate(null, ctx, null, null, session, validated));
    assertEquals("alice", valueOf(validated, ATTR_USERNAME));

    // This copy has the right id but an empty spec, so validate must check the spec as well as the
    // id.
    SessionDef forged = new SessionDef();
    forged.id = session.id;
    assertEquals(NO, api.validate(null, ctx, null, null, forged, null));
    api.logout(null, session);
    // After logout, the same SessionDef no longer validates.
    assertEquals(NO, api.validate(null, ctx, null, null, session, null));
  }

  @Test
  void authorizeAllowsOnlyTheSessionsRealm()
  {
    SessionDef session = login("/protected/index.html", "alice", "secret");
    // A page of the session's own realm is allowed, and so is a public page that no realm covers.
    assertEquals(YES, api.authorize("/protected/page.html", "GET", ctx, new RealmDef(), session, attributes));
    assertEquals(YES, api.authorize("/public/page.html", "GET", ctx, new RealmDef(), session, attributes));
    StringBuffer reason = new StringBuffer();
    // authorizeEx also takes a reason buffer, here with its last two arguments left null. A page
    // of the admin realm is refused, and the reason must name that realm's prefix.
    assertEquals(NO, api.authorizeEx("/protected/admin/users", "GET", ctx, new RealmDef(), session,
                                     attributes, reason, null, null));
    assertTrue(reason.toString().contains("/protected/admin/"), reason.toString());
  }

  @Test
  void auditWritesARecordForALiveSession()
  {
    SessionDef session = login("/protected/index.html", "alice", "secret");
    // The audit record is expected on System.out, so the test captures it and restores the console
    // in finally even when the assertion throws.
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
    // An ended session can't be audited.
    assertEquals(FAILURE, api.audit("/protected/index.html", "GET", ctx, new RealmDef(), session));
  }

  @Test
  void logoutEndsTheSessionOnce()
  {
    SessionDef session = login("/protected/index.html", "alice", "secret");
    assertEquals(SUCCESS, api.logout(null, session));
    // A second logout of the same session fails, so logout is not idempotent.
    assertEquals(FAILURE, api.logout(null, session));
  }

  @Test
  void updateAttributesKeepsOneAttributePerId()
  {
    SessionDef session = login("/protected/index.html", "alice", "secret");
    AttributeList updates = new AttributeList();
    // The first update stores a client IP, and the second update for the same id must replace that
    // value rather than add another.
    updates.addAttribute(ATTR_CLIENTIP, 8, 8, "10.0.0.1", null);
    api.updateAttributes(null, null, ctx, new RealmDef(), session, new AttributeList(), updates);
    // Clears the updates so the second call sends only the new address.
    updates.removeAllAttributes();
    updates.addAttribute(ATTR_CLIENTIP, 8, 8, "10.0.0.2", null);
    AttributeList stored = new AttributeList();
    // The first call's output went to a list that was thrown away, so stored holds only this
    // call's result: one ATTR_CLIENTIP, 10.0.0.2.
    assertEquals(SUCCESS, api.updateAttributes(null, null, ctx, new RealmDef(), session, stored, updates));
    assertEquals(1, stored.getAttributeCount());
    assertEquals("10.0.0.2", valueOf(stored, ATTR_CLIENTIP));

    api.logout(null, session);
    // Updating an ended session fails.
    assertEquals(FAILURE, api.updateAttributes(null, null, ctx, new RealmDef(), session, stored, updates));
  }

  @Test
  void sessionVariablesAreSetGotAndDeleted()
  {
    SessionDef session = login("/protected/index.html", "alice", "secret");
    AttributeList names = new AttributeList();
    // Names and values are paired by position, so index 0 of names, color, goes with index 0 of
    // vars, blue. The name's id 1 becomes the id of the value that is read back.
    names.addAttribute(1, 5, 5, "color", null);
    AttributeList vars = new AttributeList();
    vars.addAttribute(1, 4, 4, "blue", null);
    assertEquals(SUCCESS, api.setSessionVariables(session.id, ctx, names, vars));
    AttributeList got = new AttributeList();
    assertEquals(SUCCESS, api.getSessionVariables(session.id, ctx, names, got));
    assertEquals("blue", valueOf(got, 1));

    assertEquals(SUCCESS, api.delSessionVariables(session.id, ctx, names, new AttributeList()));
    got.removeAllAttributes();
    // After the delete, get still succeeds but adds nothing to got.
    assertEquals(SUCCESS, api.getSessionVariables(session.id, ctx, names, got));
    assertEquals(0, got.getAttributeCount());
    // A session id that was never issued fails.
    assertEquals(FAILURE, api.getSessionVariables("unknown", ctx, names, got));
  }

  @Test
  void ssoTokenRoundTripNeedsNoConnection()
  {
    // This object is never initialised, because making and decoding a token must work without a
    // connection.
    AgentAPI unconnected = new AgentAPI();
    SessionDef session = new SessionDef();
    session.id = "id-1";
    session.spec = "spec-1";
    AttributeList carried = new AttributeList();
    carried.addAttribute(ATTR_USERNAME, 5, 5, "alice", null);
    StringBuffer token = new StringBuffer();
    assertEquals(SUCCESS, unconnected.createSSOToken(session, carried, token));

    TokenDescriptor td = new TokenDescriptor(0, false);
    AttributeList decoded = new AttributeList();
    // Passing isThirdParty as true must come back as bThirdParty in the descriptor, and ver must
    // be set to VERSION.
    assertEquals(SUCCESS, unconnected.decodeSSOToken(token.toString(), td, decoded, true, null));
    // The decoded list carries the session id and spec first, then the attributes that went into
    // the token.
    assertEquals("id-1", valueOf(decoded, ATTR_SESSIONID));
    assertEquals("spec-1", valueOf(decoded, ATTR_SESSIONSPEC));
    assertEquals("alice", valueOf(decoded, ATTR_USERNAME));
    assertEquals(VERSION, td.ver);
    assertTrue(td.bThirdParty);
    // A string that is not a token made by createSSOToken must give FAILURE, even with a null
    // descriptor.
    assertEquals(FAILURE, unconnected.decodeSSOToken("bm90IGEgdG9rZW4=", null, new AttributeList(), false, null));
  }

  @Test
  void certificateHashIsSha1OfTheCountedBytes() throws Exception
  {
    BinaryBuffer cert = new BinaryBuffer();
    cert.data = "certificate and padding".getBytes();
    // Only the first 11 bytes count, the word certificate, so the hash must be SHA-1 of those
    // bytes and not of the whole array.
    cert.length = 11;
    BinaryBuffer hash = new BinaryBuffer();
    assertEquals(SUCCESS, api.makeCertificateHash(cert, hash));
    assertEquals(CERT_HASH_SIZE, hash.length);
    assertArrayEquals(MessageDigest.getInstance("SHA-1").digest("certificate".getBytes()), hash.data);
    // A buffer whose length is 0 must fail.
    assertEquals(FAILURE, api.makeCertificateHash(new BinaryBuffer(), hash));
  }

  @Test
  void managementFlushEndsSessions()
  {
    SessionDef alice = login("/protected/index.html", "alice", "secret");
    SessionDef bob = login("/protected/index.html", "bob", "builder");
    ManagementContextDef flush = new ManagementContextDef();
    flush.command = CACHE_FLUSH_THIS_USER;
    flush.data = "alice";
    // Flushing one user ends only that user's sessions: alice's stops validating while bob's still
    // does.
    assertEquals(SUCCESS, api.doManagement(flush, attributes));
    assertEquals(NO, api.validate(null, ctx, null, null, alice, null));
    assertEquals(YES, api.validate(null, ctx, null, null, bob, null));
    flush.command = CACHE_FLUSH_ALL;
    // CACHE_FLUSH_ALL then ends the remaining sessions.
    assertEquals(SUCCESS, api.doManagement(flush, attributes));
    assertEquals(NO, api.validate(null, ctx, null, null, bob, null));
    flush.command = CACHE_FLUSH_ALL_REALMS;
    // CACHE_FLUSH_ALL_REALMS must return NO, not a failure code.
    assertEquals(NO, api.doManagement(flush, attributes));
  }

  @Test
  void transactWithinTheLimitLeavesTheAnswerInTheBuffer()
  {
    BinaryBuffer buffer = new BinaryBuffer();
    buffer.data = new byte[] {1, 2, 3};
    buffer.length = 3;
    assertEquals(SUCCESS, api.transact(AUTH_SERVER, buffer));
    // The answer is left in the same buffer, and the test expects the three bytes back unchanged.
    assertArrayEquals(new byte[] {1, 2, 3}, buffer.data);
    // Type 7 must be refused.
    assertEquals(FAILURE, api.transact(7, buffer));
    // One byte over getMaxTransactBufSize must fail, even for a valid server type.
    buffer.length = api.getMaxTransactBufSize() + 1;
    assertEquals(FAILURE, api.transact(AZ_SERVER, buffer));
  }

  @Test
  void tunnelAnswersWithinTheLimit()
  {
    TunnelServiceRequest request = new TunnelServiceRequest();
    request.data = new byte[] {4, 5};
    assertEquals(SUCCESS, api.tunnel((short) 9, null, null, ctx, request, attributes));
    // The answer comes back as the first attribute, with the service id 9 as its id and the
    // request's bytes as its bytes.
    assertEquals(9, attributes.getAttributeAt(0).id);
    assertArrayEquals(request.data, attributes.getAttributeAt(0).bytes);
    // A request one byte over getMaxTunnelBufSize fails.
    request.data = new byte[api.getMaxTunnelBufSize() + 1];
    assertEquals(FAILURE, api.tunnel((short) 9, null, null, ctx, request, attributes));
  }

  @Test
  void agentConfigGivesThePolicysConfigEntries()
  {
    assertEquals(SUCCESS, api.getAgentConfig(null, attributes));
    // Each config entry comes back as a name=value string, and there must be exactly two of them.
    assertEquals("DefaultAgentName=agent1", attributes.getAttributeAt(0).value);
    assertEquals(2, attributes.getAttributeCount());
  }

  @Test
  void nullArgumentsAfterInitReturnTheirCodesInOrder()
  {
    RealmDef r = new RealmDef();
    SessionDef s = new SessionDef();
    UserCredentials u = new UserCredentials();
    AttributeList l = attributes;

    // Each group fills in one more valid argument per line, so each assertion pins which argument
    // is checked next. isProtected checks the resource context, then the realm.
    assertEquals(INVALID_RESCTXDEF, api.isProtected("/", null, null));
    assertEquals(INVALID_REALMDEF, api.isProtected("/", ctx, null));

    // login checks its arguments in order: resource context, realm, credentials, session, then
    // attribute list.
    assertEquals(INVALID_RESCTXDEF, api.login(null, null, null, null, null, null));
    assertEquals(INVALID_REALMDEF, api.login(null, ctx, null, null, null, null));
    assertEquals(INVALID_USERCREDS, api.login(null, ctx, r, null, null, null));
    assertEquals(INVALID_SESSIONDEF, api.login(null, ctx, r, u, null, null));
    assertEquals(INVALID_ATTRLIST, api.login(null, ctx, r, u, s, null));

    assertEquals(INVALID_SESSIONDEF, api.validate(null, ctx, r, u, null, l));

    // authorize checks the session first, then the context, the realm and the list.
    assertEquals(INVALID_SESSIONDEF, api.authorize(null, null, null, null, null, null));
    assertEquals(INVALID_RESCTXDEF, api.authorize(null, null, null, null, s, null));
    assertEquals(INVALID_REALMDEF, api.authorize(null, null, ctx, null, s, null));
    assertEquals(INVALID_ATTRLIST, api.authorize(null, null, ctx, r, s, null));

    assertEquals(INVALID_MGMTCTXDEF, api.doManagement(null, null));
    // doManagement checks the context, then the list.
    assertEquals(INVALID_ATTRLIST, api.doManagement(new ManagementContextDef(), null));

    // A null buffer gives NO for transact, while makeCertificateHash gives plain FAILURE when
    // either buffer is null.
    assertEquals(NO, api.transact(AZ_SERVER, null));
    assertEquals(FAILURE, api.makeCertificateHash(new BinaryBuffer(), null));
    assertEquals(FAILURE, api.makeCertificateHash(null, new BinaryBuffer()));
    assertEquals(INVALID_SESSIONDEF, api.logout(null, null));

    // audit checks the session, then the context, then the realm.
    assertEquals(INVALID_SESSIONDEF, api.audit(null, null, null, null, null));
    assertEquals(INVALID_RESCTXDEF, api.audit(null, null, null, null, s));
    assertEquals(INVALID_REALMDEF, api.audit(null, null, ctx, null, s));

    assertEquals(INVALID_SESSIONDEF, api.updateAttributes(null, null, null, null, null, null, null));
    assertEquals(INVALID_RESCTXDEF, api.updateAttributes(null, null, null, null, s, null, null));
    assertEquals(INVALID_REALMDEF, api.updateAttributes(null, null, ctx, null, s, null, null));
    // updateAttributes refuses a null in either list, whichever one it is.
    assertEquals(INVALID_ATTRLIST, api.updateAttributes(null, null, ctx, r, s, null, l));
    assertEquals(INVALID_ATTRLIST, api.updateAttributes(null, null, ctx, r, s, l, null));

    // tunnel checks the request, then the list.
    assertEquals(INVALID_TSR, api.tunnel((short) 1, null, null, ctx, null, null));
    assertEquals(INVALID_ATTRLIST, api.tunnel((short) 1, null, null, ctx, new TunnelServiceRequest(), null));

    // Each session-variable call checks the id first, then the names list, then the values list.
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
