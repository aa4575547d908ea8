/*
 * Stand-in for the native agent library smjavaagentapi and the policy server it talks to, which
 * can't be had here: not the real thing. stubs/native/smjavaagentapi.c hands each native call of
 * AgentAPI to the static method of the same name here, which does the work in memory against the
 * users, realms and agent configuration of a properties file, named by the system property
 * smjavaagentapi.policy (default stubs/policy.properties).
 */
package talbevel.siteminder.javaagent;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.TreeSet;
import java.util.UUID;
import java.util.function.BiConsumer;

class AgentLibraryStandIn
{
  /** A session that the stand-in server keeps by its id until it ends. */
  static class Session
  {
    AgentAPI api;
    String   user;
    String   realm;
    String   spec;
    Map<Integer, Attribute> attributes = new LinkedHashMap<>();
    Map<String, String>     variables = new HashMap<>();
  }

  static final int MAX_TRANSACT_BUF_SIZE = 8192;
  static final int MAX_TUNNEL_BUF_SIZE   = 4096;

  static Properties policy = new Properties();
  static final Map<String, Session> sessions = new HashMap<>();
  static long handles;

  /**
   * Ignores the server addresses and shared secret in init and only reads a local file. The real
   * library connects to the listed policy servers, so init succeeds here even when no server at
   * those addresses is running.
   */
  static synchronized int javaagent_api_init(AgentAPI api, InitDef init)
  {
    if (init.getServerCount() == 0 || init.getHostName() == null || init.getHostName().isEmpty())
      return AgentAPI.FAILURE;
    Properties loaded = load(System.getProperty("smjavaagentapi.policy", "stubs/policy.properties"));
    if (loaded == null)
      return AgentAPI.FAILURE;
    policy = loaded;
    api.handle = ++handles;
    return AgentAPI.SUCCESS;
  }

  static synchronized int javaagent_api_unInit(AgentAPI api)
  {
    sessions.values().removeIf(s -> s.api == api);
    return AgentAPI.SUCCESS;
  }

  static int javaagent_api_getConfig(AgentAPI api, InitDef init, String section, String key)
  {
    Properties config = load(key);
    String prefix = section.isEmpty() ? "" : section + ".";
    String host = config == null ? null : config.getProperty(prefix + "hostname");
    if (host == null || host.isEmpty())
      return AgentAPI.FAILURE;
    init.setHostName(host);
    String value;
    if ((value = config.getProperty(prefix + "sharedsecret")) != null)
      init.setSharedSecret(value);
    if ((value = config.getProperty(prefix + "failover")) != null)
      init.setFailOver(Boolean.parseBoolean(value.trim()));
    if ((value = config.getProperty(prefix + "failoverthreshold")) != null)
      init.setFailOverThreshold(Integer.parseInt(value.trim()));
    if ((value = config.getProperty(prefix + "server")) != null)
    {
      String[] f = value.split(",");
      init.addServerDef(f[0].trim(), number(f[1]), number(f[2]), number(f[3]), number(f[4]),
                        number(f[5]), number(f[6]), number(f[7]));
    }
    init.setConfigFileName(key);
    return AgentAPI.SUCCESS;
  }

  static int javaagent_api_isProtected(
      AgentAPI api, String resource, ResourceContextDef resourceDef, RealmDef realmDef, String ipAddress)
  {
    String prefix = realmOf(resource);
    if (prefix == null)
      return AgentAPI.NO;
    String[] realm = policy.getProperty("realm." + prefix).split(",");
    realmDef.name = realm[0].trim();
    realmDef.oid = prefix;
    realmDef.credentials = number(realm[1]);
    return AgentAPI.YES;
  }

  static synchronized int javaagent_api_login(
      AgentAPI api, String ipAddr, ResourceContextDef resourceDef, RealmDef realmDef,
      UserCredentials userCreds, SessionDef sessionDef, AttributeList attributes, String resource)
  {
    String password = policy.getProperty("user." + userCreds.name);
    if (password == null || !password.equals(userCreds.password))
    {
      add(attributes, AgentAPI.ATTR_USERMSG, password == null ? "unknown user" : "wrong password");
      return AgentAPI.NO;
    }
    Session s = new Session();
    s.api = api;
    s.user = userCreds.name;
    s.realm = realmDef.oid;
    s.spec = UUID.randomUUID().toString();
    sessionDef.id = UUID.randomUUID().toString();
    sessionDef.spec = s.spec;
    sessions.put(sessionDef.id, s);
    add(attributes, AgentAPI.ATTR_USERNAME, s.user);
    add(attributes, AgentAPI.ATTR_USERDN, "uid=" + s.user);
    add(attributes, AgentAPI.ATTR_SESSIONID, sessionDef.id);
    return AgentAPI.YES;
  }

  static synchronized int javaagent_api_validate(
      AgentAPI api, String ipAddr, ResourceContextDef resourceContext, RealmDef realm,
      UserCredentials userCreds, SessionDef sessionDef, AttributeList attributes, String resource)
  {
    Session s = live(sessionDef);
    if (s == null)
      return AgentAPI.NO;
    if (attributes != null)
      add(attributes, AgentAPI.ATTR_USERNAME, s.user);
    return AgentAPI.YES;
  }

  static synchronized int javaagent_api_authorizeEx(
      AgentAPI api, String resource, String action, ResourceContextDef resourceContext,
      RealmDef realmDef, SessionDef sessionDef, AttributeList attributes, StringBuffer reason,
      StringBuffer drc, Boolean writeAudit)
  {
    Session s = live(sessionDef);
    String prefix = realmOf(resource);
    String why = s == null ? "no live session"
        : prefix != null && !prefix.equals(s.realm) ? "the session is not of the realm of " + prefix : null;
    if (s != null && Boolean.TRUE.equals(writeAudit))
      record(resourceContext, s, action, resource);
    if (why == null)
      return AgentAPI.YES;
    if (reason != null)
      reason.append(why);
    return AgentAPI.NO;
  }

  static synchronized int javaagent_api_audit(
      AgentAPI api, long handle, String resource, String action, ResourceContextDef resourceContext,
      RealmDef realmDef, SessionDef sessionDef)
  {
    Session s = live(sessionDef);
    if (s == null)
      return AgentAPI.FAILURE;
    record(resourceContext, s, action, resource);
    return AgentAPI.SUCCESS;
  }

  static synchronized int javaagent_api_logout(
      AgentAPI api, long handle, String ipAddr, SessionDef sessionDef, String resource)
  {
    if (live(sessionDef) == null)
      return AgentAPI.FAILURE;
    sessions.remove(sessionDef.id);
    return AgentAPI.SUCCESS;
  }

  static synchronized int javaagent_api_updateAttributes(
      AgentAPI api, long handle, String resource, String action, ResourceContextDef resourceContext,
      RealmDef realmDef, SessionDef sessionDef, AttributeList attributes, AttributeList updates)
  {
    Session s = live(sessionDef);
    if (s == null)
      return AgentAPI.FAILURE;
    for (int i = 0; i < updates.getAttributeCount(); i++)
      s.attributes.put(updates.getAttributeAt(i).id, updates.getAttributeAt(i));
    s.attributes.values().forEach(attributes::addAttribute);
    return AgentAPI.SUCCESS;
  }

  static int javaagent_api_setSessionVariables(
      AgentAPI api, String sessionId, ResourceContextDef resourceContext, AttributeList attributeNames,
      AttributeList variableList, String resource)
  {
    return forEachName(sessionId, attributeNames, (s, i) ->
        s.variables.put(attributeNames.getAttributeAt(i).value, variableList.getAttributeAt(i).value));
  }

  static int javaagent_api_getSessionVariables(
      AgentAPI api, String sessionId, ResourceContextDef resourceContext, AttributeList attributeNames,
      AttributeList variableList, String resource)
  {
    return forEachName(sessionId, attributeNames, (s, i) -> {
      Attribute name = attributeNames.getAttributeAt(i);
      if (s.variables.containsKey(name.value))
        add(variableList, name.id, s.variables.get(name.value));
    });
  }

  static int javaagent_api_delSessionVariables(
      AgentAPI api, String sessionId, ResourceContextDef resourceContext, AttributeList attributeNames,
      AttributeList variableList, String resource)
  {
    return forEachName(sessionId, attributeNames, (s, i) -> s.variables.remove(attributeNames.getAttributeAt(i).value));
  }

  /** Runs action for the index of each name, with the session of sessionId when it has not ended. */
  static synchronized int forEachName(String sessionId, AttributeList names, BiConsumer<Session, Integer> action)
  {
    Session s = sessions.get(sessionId);
    if (s == null)
      return AgentAPI.FAILURE;
    for (int i = 0; i < names.getAttributeCount(); i++)
      action.accept(s, i);
    return AgentAPI.SUCCESS;
  }

  /**
   * The token is plain Base64 of the session id, spec and attributes, with no encryption. Real SSO
   * tokens are encrypted, so here anyone holding a token can read the spec in it.
   */
  static int javaagent_api_createSSOToken(
      AgentAPI api, SessionDef session, AttributeList attributes, StringBuffer token)
  {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    try (DataOutputStream out = new DataOutputStream(bytes))
    {
      out.writeUTF(session.id);
      out.writeUTF(session.spec);
      for (int i = 0; i < attributes.getAttributeCount(); i++)
      {
        out.writeInt(attributes.getAttributeAt(i).id);
        out.writeUTF(attributes.getAttributeAt(i).value);
      }
    }
    catch (IOException e)
    {
      return AgentAPI.FAILURE;
    }
    token.append(Base64.getEncoder().encodeToString(bytes.toByteArray()));
    return AgentAPI.SUCCESS;
  }

  static int javaagent_api_decodeSSOToken(
      AgentAPI api, String token, TokenDescriptor td, AttributeList attributes, int isThirdParty,
      StringBuffer buffer)
  {
    try (DataInputStream in = new DataInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(token))))
    {
      add(attributes, AgentAPI.ATTR_SESSIONID, in.readUTF());
      add(attributes, AgentAPI.ATTR_SESSIONSPEC, in.readUTF());
      while (in.available() > 0)
        add(attributes, in.readInt(), in.readUTF());
    }
    catch (IOException | IllegalArgumentException e)
    {
      return AgentAPI.FAILURE;
    }
    if (td != null)
    {
      td.ver = AgentAPI.VERSION;
      td.bThirdParty = isThirdParty != 0;
    }
    return AgentAPI.SUCCESS;
  }

  static int javaagent_api_makeCertificateHash(AgentAPI api, BinaryBuffer certificationBfr, BinaryBuffer hashBfr)
      throws NoSuchAlgorithmException
  {
    if (certificationBfr.length <= 0)
      return AgentAPI.FAILURE;
    MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
    sha1.update(certificationBfr.data, 0, certificationBfr.length);
    hashBfr.data = sha1.digest();
    hashBfr.length = AgentAPI.CERT_HASH_SIZE;
    return AgentAPI.SUCCESS;
  }

  static synchronized int javaagent_api_doManagement(
      AgentAPI api, ManagementContextDef context, AttributeList attributes)
  {
    switch (context.command)
    {
      case AgentAPI.CACHE_FLUSH_ALL:
      case AgentAPI.CACHE_FLUSH_ALL_USERS:
        sessions.clear();
        return AgentAPI.SUCCESS;
      case AgentAPI.CACHE_FLUSH_THIS_USER:
        sessions.values().removeIf(s -> s.user.equals(context.data));
        return AgentAPI.SUCCESS;
      default:
        return AgentAPI.NO;
    }
  }

  static int javaagent_api_getMaxTransactBufSize(AgentAPI api)
  {
    return MAX_TRANSACT_BUF_SIZE;
  }

  static int javaagent_api_getMaxTunnelBufSize(AgentAPI api)
  {
    return MAX_TUNNEL_BUF_SIZE;
  }

  /** The stand-in server answers a transaction with the request, which stays in the buffer. */
  static int javaagent_api_transact(AgentAPI api, int type, BinaryBuffer sendBuffer)
  {
    boolean known = type == AgentAPI.AZ_SERVER || type == AgentAPI.AUTH_SERVER || type == AgentAPI.ACCT_SERVER;
    return known && sendBuffer.length <= MAX_TRANSACT_BUF_SIZE ? AgentAPI.SUCCESS : AgentAPI.FAILURE;
  }

  static int javaagent_api_tunnel(
      AgentAPI api, long handle, short id, String resource, String action,
      ResourceContextDef resourceContext, TunnelServiceRequest request, AttributeList attributes)
  {
    if (request.data.length > MAX_TUNNEL_BUF_SIZE)
      return AgentAPI.FAILURE;
    attributes.addAttribute(id, request.data.length, request.data.length, null, request.data);
    return AgentAPI.SUCCESS;
  }

  static int javaagent_api_getAgentConfig(AgentAPI api, long handle, String resource, AttributeList attributes)
  {
    for (String name : new TreeSet<>(policy.stringPropertyNames()))
      if (name.startsWith("config."))
        add(attributes, 0, name.substring("config.".length()) + "=" + policy.getProperty(name));
    return AgentAPI.SUCCESS;
  }

  /** The session that sessionDef names, when it has not ended and sessionDef carries its spec. */
  static Session live(SessionDef sessionDef)
  {
    Session s = sessions.get(sessionDef.id);
    return s != null && s.spec.equals(sessionDef.spec) ? s : null;
  }

  /** The prefix of the realm that protects resource, the longest that starts it, or null. */
  static String realmOf(String resource)
  {
    String found = null;
    for (String name : policy.stringPropertyNames())
    {
      String prefix = name.substring(name.indexOf('.') + 1);
      if (name.startsWith("realm.") && resource != null && resource.startsWith(prefix)
          && (found == null || prefix.length() > found.length()))
        found = prefix;
    }
    return found;
  }

  static void record(ResourceContextDef resourceContext, Session s, String action, String resource)
  {
    System.out.println("AUDIT agent=" + resourceContext.agent + " user=" + s.user + " action=" + action
                       + " resource=" + resource);
  }

  static void add(AttributeList attributes, int id, String value)
  {
    byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
    attributes.addAttribute(id, bytes.length, bytes.length, value, bytes);
  }

  static int number(String text)
  {
    return Integer.parseInt(text.trim());
  }

  static Properties load(String fileName)
  {
    Properties properties = new Properties();
    try (FileInputStream in = new FileInputStream(fileName))
    {
      properties.load(in);
      return properties;
    }
    catch (IOException e)
    {
      return null;
    }
  }
}
