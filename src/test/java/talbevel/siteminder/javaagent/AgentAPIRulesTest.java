/*
 * Checks AgentAPI's own rules on objects that were never initialised: calls that need a connection
 * say so, and argument checks that need none fail in a fixed order.
 */
package talbevel.siteminder.javaagent;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static talbevel.siteminder.javaagent.AgentAPI.*;

import org.junit.jupiter.api.Test;

/** AgentAPI's own rules, which hold before any connection is made. */
class AgentAPIRulesTest
{
  @Test
  void handleCheckedCallsReturnNoConnectionBeforeInit()
  {
    AgentAPI api = new AgentAPI();
    SessionDef s = new SessionDef();
    AttributeList l = new AttributeList();
    // Each call here returns NOCONNECTION before init, including unInit and the two size getters.
    // Several calls pass null arguments that would give an INVALID_ code once connected, so the
    // connection is checked before the arguments.
    assertEquals(NOCONNECTION, api.unInit());
    assertEquals(NOCONNECTION, api.isProtected("/", new ResourceContextDef(), new RealmDef()));
    assertEquals(NOCONNECTION, api.login(null, null, null, null, s, l));
    assertEquals(NOCONNECTION, api.validate(null, null, null, null, s, l));
    assertEquals(NOCONNECTION, api.authorize(null, null, null, null, s, l));
    assertEquals(NOCONNECTION, api.doManagement(new ManagementContextDef(), l));
    assertEquals(NOCONNECTION, api.transact(AZ_SERVER, new BinaryBuffer()));
    assertEquals(NOCONNECTION, api.makeCertificateHash(new BinaryBuffer(), new BinaryBuffer()));
    assertEquals(NOCONNECTION, api.logout(null, s));
    assertEquals(NOCONNECTION, api.audit(null, null, null, null, s));
    assertEquals(NOCONNECTION, api.updateAttributes(null, null, null, null, s, l, l));
    assertEquals(NOCONNECTION, api.getMaxTunnelBufSize());
    assertEquals(NOCONNECTION, api.tunnel((short) 1, null, null, null, new TunnelServiceRequest(), l));
    assertEquals(NOCONNECTION, api.getMaxTransactBufSize());
    assertEquals(NOCONNECTION, api.getAgentConfig(null, l));
    assertEquals(NOCONNECTION, api.getSessionVariables("id", null, l, l));
    assertEquals(NOCONNECTION, api.setSessionVariables("id", null, l, l));
    assertEquals(NOCONNECTION, api.delSessionVariables("id", null, l, l));
  }

  @Test
  void initAndGetConfigRefuseMissingArguments()
  {
    AgentAPI api = new AgentAPI();
    // A null InitDef or a null file name gives plain FAILURE, not an INVALID_ code.
    assertEquals(FAILURE, api.init(null));
    assertEquals(FAILURE, api.getConfig(new InitDef(), "", null));
    assertEquals(FAILURE, api.getConfig(null, "", "agent.conf"));
  }

  @Test
  void ssoTokenCallsCheckTheirArgumentsInOrder()
  {
    AgentAPI api = new AgentAPI();
    // createSSOToken checks the session first, then the token buffer, which gives FAILURE, and
    // then the attribute list.
    assertEquals(INVALID_SESSIONDEF, api.createSSOToken(null, null, null));
    assertEquals(FAILURE, api.createSSOToken(new SessionDef(), null, null));
    assertEquals(INVALID_ATTRLIST, api.createSSOToken(new SessionDef(), null, new StringBuffer()));
    // decodeSSOToken refuses a null token with FAILURE before it looks at the null list.
    assertEquals(FAILURE, api.decodeSSOToken(null, null, null, false, null));
    assertEquals(INVALID_ATTRLIST, api.decodeSSOToken("token", null, null, false, null));
  }
}
