/*
 * Wraps a native agent library behind Java methods that return integer status codes instead of
 * throwing. Loading the class loads the library and runs the native static initialize, and init
 * then hands an InitDef to native code. The protected handle field gates most public methods: they
 * return NOCONNECTION while it is 0, and unInit, which finalize also calls, sets it back to 0.
 * Each public method checks its required arguments for null, returns a matching negative code for
 * the first one missing, and otherwise forwards everything to its native counterpart. Each plain
 * method that has an Ex twin calls that twin with null for the extra arguments.
 */
package talbevel.siteminder.javaagent;

public class AgentAPI 
{
  // error codes
  public static final int INVALID_SESSIONID     = -57;
  public static final int INVALID_MGMTCTXDEF    = -56;
  public static final int INVALID_ATTRLIST      = -55;
  public static final int INVALID_TSR           = -54;
  public static final int INVALID_SESSIONDEF    = -53;
  public static final int INVALID_USERCREDS     = -52;
  public static final int INVALID_REALMDEF      = -51;
  public static final int INVALID_RESCTXDEF     = -50;
  public static final int NOCONNECTION          = -3;     
  public static final int TIMEOUT               = -2;
  public static final int FAILURE               = -1;
  public static final int SUCCESS               = 0;
  public static final int YES                   = 1;
  public static final int NO                    = 2;
  public static final int CHALLENGE             = 3;
  public static final int UNRESOLVED            = 4;
  
  // Credentials (for use in RealmDef.credentials):
  public static final int CRED_NONE                    =  0;
  public static final int CRED_BASIC                   =  1;
  public static final int CRED_DIGEST                  =  2;
  public static final int CRED_X509CERT                =  4;
  public static final int CRED_X509CERT_USERDN         =  8;
  public static final int CRED_X509CERT_ISSUERDN       = 16;
  public static final int CRED_CERT_OR_BASIC           = 32;
  public static final int CRED_NT_CHAL_RESP            = 64;
  public static final int CRED_CERT_OR_FORM            = 128;	
  public static final int CRED_XML_DOCUMENT_MAPPED     = 256;
  public static final int CRED_XML_DSIG                = 512;
  public static final int CRED_XML_DSIG_XKMS           = 1024;
  public static final int CRED_SAML                    = 2048;
  public static final int CRED_XML_WSSEC               = 8192;
  public static final int CRED_SSLREQUIRED             = 16777216;
  public static final int CRED_FORMREQUIRED            = 33554432;
  public static final int CRED_ALLOWSAVECREDS          = 67108864;
	public static final int CRED_METADATA_REQUIRED       = 536870912;

  // attributes
  // identity attributes 
  public static final int ATTR_AUTH_DIR_NAME            = 0xD5;  // str bufr  user provided
  public static final int ATTR_AUTH_DIR_SERVER          = 0xD6;  // str bufr  user provided
  public static final int ATTR_AUTH_DIR_NAMESPACE       = 0xD7;  // str bufr  user provided

  public static final int ATTR_USERMSG                  = 0xD8;  // str bufr  res attr
  public static final int ATTR_USERDN                   = 0xDA;  // str bufr  res attr
  public static final int ATTR_AUTH_DIR_OID             = 0x97;  // str bufr  res attr
  public static final int ATTR_USERUNIVERSALID          = 0x98;  // str bufr  res attr
  public static final int ATTR_IDENTITYSPEC             = 0x9C;  // str bufr  both
  public static final int ATTR_STARTSESSIONTIME         = 0x9A;  // int bufr  both
  public static final int ATTR_LASTSESSIONTIME          = 0x9B;  // int bufr  both
  
  // session attributes
  public static final int ATTR_DEVICENAME               = 0xC8;
  public static final int ATTR_SESSIONID                = 0xCD;  // str bufr  res attr
  public static final int ATTR_CLIENTIP                 = 0xD0;  // str bufr  user provided
  public static final int ATTR_SESSIONSPEC              = 0xD1;  // str bufr  user provided
  public static final int ATTR_USERNAME                 = 0xD2;  // str bufr  user provided
  public static final int ATTR_IDLESESSIONTIMEOUT       = 0xE1;  // int bufr  res attr
  public static final int ATTR_MAXSESSIONTIMEOUT        = 0xE2;  // int bufr  res attr

  // management responses   
  public static final int AFFILIATE_KEY_UPDATE          = 0xBD;  // ---
  public static final int AGENT_KEY_UPDATE_NEXT         = 0xBE;  // str bufr
  public static final int AGENT_KEY_UPDATE_LAST         = 0xBF;  // str bufr
  public static final int AGENT_KEY_UPDATE_CURRENT      = 0xC0;  // str bufr
  public static final int AGENT_KEY_UPDATE_PERSISTENT   = 0xC1;  // ---
  public static final int CACHE_FLUSH_ALL               = 0xC2;  // ---
  public static final int CACHE_FLUSH_ALL_USERS         = 0xC3;  // ---
  public static final int CACHE_FLUSH_THIS_USER         = 0xC4;  // str bufr  user provided
  public static final int CACHE_FLUSH_ALL_REALMS        = 0xC5;  // ---
  public static final int CACHE_FLUSH_THIS_REALM        = 0xC6;  // --- str bufr  user provided

  // audit/responses response attributes
  public static final int ATTR_STATUS_MESSAGE           = 0x9E;  // str bufr  user provided

  // post response attributes
  public static final int ATTR_SERVICE_DATA             = 0xA4;  // str bufr  res attr

  public static final int CERT_HASH_SIZE                = 20;

  public static final int AZ_SERVER                     = 0;
  public static final int AUTH_SERVER                   = 1;
  public static final int ACCT_SERVER                   = 2;
  

  // +++++++++ local variables +++++++++++++++++++++++++++++++++++++++++++++++++ 
  protected long handle;

  // +++++++++ methods +++++++++++++++++++++++++++++++++++++++++++++++++++++++++ 

  // Version of the Java Agent API
  static final int VERSION         = 0x600;

  // request/response attribute flags
  public static final int SM_AGENTAPI_REQATTR_FLAGS_NONE         = 0;
  public static final int SM_AGENTAPI_REQATTR_FLAGS_DELETE       = 1;
  public static final int SM_AGENTAPI_RESPATTR_FLAGS_NONE        = 0;
  public static final int SM_AGENTAPI_RESPATTR_FLAGS_UNRESOLVED  = 2;

  // ++++++++++++++++ construction ++++++++++++++++++++++++++++++++++++++++
  
  public AgentAPI()
  {
    // A new object starts with handle 0, so every handle-checked method returns NOCONNECTION until
    // the value becomes nonzero.
    handle = 0;
  }

   // ++++++++++++++++ native methods ++++++++++++++++++++++++++++++++++++++++
  static 
  {
    // Both steps catch every Throwable, including UnsatisfiedLinkError, and only print it, so the
    // class still loads when the library is missing; initialize is attempted even after a failed
    // load, and native methods called later would then throw UnsatisfiedLinkError.
    try 
    {
      System.loadLibrary("smjavaagentapi");
    }
    catch (Throwable throwable) 
    {
      System.out.println("FATAL ERROR: Exception from " +
                         "System.loadLibrary(smjavaagentapi) " + 
                         throwable.toString());
    }
    try 
    {
      initialize();
    }
    catch (Throwable throwable) 
    {
      System.out.println("FATAL ERROR: Exception from " +
                         "AgentAPI.initialize() " + 
                         throwable.toString());
    }
  }

  /**
   * Called only from the static block above, once per class load.
   */
  private static native void initialize();

  /**
   * Each protected native method is the counterpart of the public method with the same suffix; the
   * public wrappers do the argument checks before calling these.
   */
  protected native int javaagent_api_init(
	  InitDef init);

  protected native int javaagent_api_unInit();

  protected native int javaagent_api_isProtected(
	  String resource, 
	  ResourceContextDef resourceDef, 
	  RealmDef realmDef,
	  String ipAddress);

  protected native int javaagent_api_login(
	  String ipAddr,
	  ResourceContextDef resourceDef,
	  RealmDef realmDef,
	  UserCredentials userCreds,
	  SessionDef sessionDef,
	  AttributeList attributes,
	  String resource);

  protected native int javaagent_api_validate(
	  String ipAddr,
	  ResourceContextDef resourceContext,
	  RealmDef realm,
	  UserCredentials userCreds,
	  SessionDef sessionDef,
	  AttributeList attributes,
	  String resource);

  protected native int javaagent_api_authorizeEx(
	  String resource,
      String action,
	  ResourceContextDef resourceContext,
	  RealmDef realmDef,
	  SessionDef sessionDef,
	  AttributeList attributes,
	  StringBuffer reason,
	  StringBuffer drc,
	  Boolean writeAudit);

  protected native int javaagent_api_transact(
	  int type,
	  BinaryBuffer sendBuffer);

  protected native int javaagent_api_doManagement(
	  ManagementContextDef context,
	  AttributeList attributes);
  
  protected native int javaagent_api_makeCertificateHash(
	  BinaryBuffer certificationBfr,
	  BinaryBuffer hashBfr);

  /**
   * Unlike login and validate, the native logout, audit, updateAttributes, tunnel and
   * getAgentConfig calls receive handle as an explicit argument.
   */
  protected native int javaagent_api_logout(
	  long handle,
	  String ipAddr,
	  SessionDef sessionDef,
	  String resource);

  protected native int javaagent_api_audit(
	  long handle,
	  String resource,
	  String action,
	  ResourceContextDef resourceContext,
	  RealmDef realmDef,
	  SessionDef sessionDef);

  protected native int javaagent_api_updateAttributes(
      long handle,
      String resource,
	  String action,
	  ResourceContextDef resourceContext,
	  RealmDef realmDef,
	  SessionDef sessionDef,
	  AttributeList attributes,
	  AttributeList updates);

  protected native int javaagent_api_getMaxTunnelBufSize();

  protected native int javaagent_api_tunnel(
	  long handle,
	  short id,
	  String resource,
	  String action,
	  ResourceContextDef resourceContext,
	  TunnelServiceRequest request,
	  AttributeList attributes);

  protected native int javaagent_api_getMaxTransactBufSize();

  protected native int javaagent_api_getConfig(
	  InitDef init,
	  String configSection,
	  String configKey);

  protected native int javaagent_api_getAgentConfig(
	  long handle,
	  String resource,
	  AttributeList attributes);

  protected native int javaagent_api_getSessionVariables(
	  String sessionId,
	  ResourceContextDef resourceContext,
	  AttributeList attributeNames,
	  AttributeList variableList,
	  String resource);

  protected native int javaagent_api_setSessionVariables(
	  String sessionId,
	  ResourceContextDef resourceContext,
	  AttributeList attributeNames,
	  AttributeList variableList,
	  String resource);

  protected native int javaagent_api_delSessionVariables(
	  String sessionId,
	  ResourceContextDef resourceContext,
	  AttributeList attributeNames,
	  AttributeList variableList,
	  String resource);
  
  protected native int javaagent_api_createSSOToken(
	  SessionDef session,
	  AttributeList attributes,
	  StringBuffer token);
  
  /**
   * isThirdParty is an int here because decodeSSOToken converts the Java boolean to 1 or 0 before
   * the call.
   */
  protected native int javaagent_api_decodeSSOToken(
	  String token,
	  TokenDescriptor td,
	  AttributeList attributes,
	  int isThirdParty,
	  StringBuffer buffer);
	

  public int init(InitDef init)
  {
    // init checks only that its argument is not null and ignores handle, so it can run on a fresh
    // object; a null InitDef yields FAILURE without a native call.
    int     retVal = AgentAPI.FAILURE;

    if (init != null)
    {
      retVal = javaagent_api_init(init);
    }
    return (retVal);
  }

  public int unInit()
  {
    int     retVal = AgentAPI.FAILURE;

    // Returning early when handle is 0 means a repeated unInit, or finalize after an explicit
    // unInit, makes no second native call.
    if (this.handle == 0)
      return AgentAPI.NOCONNECTION;
        
    if (this.handle != 0)
    {
      retVal = javaagent_api_unInit();
      // Clearing handle after the native call is what puts the object back into the NOCONNECTION
      // state for every handle-checked method.
      this.handle = 0;
    }

    return (retVal);
  }

  public int isProtected(
	  String resource,
      ResourceContextDef agentDef,
      RealmDef realmDef)
  {
    // Delegates with a null IP address.
    return  isProtectedEx(resource, agentDef, realmDef, null);
  }

  /**
   * resource and ipAddr may be null and are passed through. Only the two definitions are checked,
   * in this order.
   */
  public int isProtectedEx(
	  String resource,
      ResourceContextDef agentDef,
      RealmDef realmDef,
      String ipAddr)
  {
	  int     retVal = YES;
	  // The connection check comes before the argument checks, so with handle 0 a call with null
	  // definitions still returns NOCONNECTION.
	  if (this.handle == 0)
		  return AgentAPI.NOCONNECTION;
        
	  if (agentDef == null)
		  return AgentAPI.INVALID_RESCTXDEF;
	  
	  if (realmDef == null)
	    return AgentAPI.INVALID_REALMDEF;
	  retVal = javaagent_api_isProtected(resource, agentDef, realmDef, ipAddr);    
	  return retVal;
  }

  public int login(
	  String ipAddr,
	  ResourceContextDef agentDef,
	  RealmDef realmDef,
	  UserCredentials userCreds,
	  SessionDef session,
	  AttributeList attributes)
  {
    return loginEx(ipAddr, agentDef, realmDef, userCreds, session, attributes, null);
  }

  public int loginEx(
	  String ipAddr,
	  ResourceContextDef agentDef,
	  RealmDef realmDef,
	  UserCredentials userCreds,
	  SessionDef session,
	  AttributeList attributes,
	  String resource)
  {
	  int     retVal = YES;

	  // Arguments are checked in parameter order and the first null decides the code; for example
	  // with realmDef and session both null the result is INVALID_REALMDEF. ipAddr and resource
	  // are not checked.
	  if (this.handle == 0)
		  return AgentAPI.NOCONNECTION;

	  if (agentDef == null)
		  return AgentAPI.INVALID_RESCTXDEF;
	  
	  if (realmDef == null)
		  return AgentAPI.INVALID_REALMDEF;
	  
	  if (userCreds == null)
		  return AgentAPI.INVALID_USERCREDS;
	  
	  if (session == null)
		  return AgentAPI.INVALID_SESSIONDEF;
	  
	  if (attributes == null)
		  return AgentAPI.INVALID_ATTRLIST;
	  
	  retVal = javaagent_api_login(ipAddr, agentDef, realmDef,
		  userCreds, session, attributes, resource);
    
	  return (retVal);
  }

  public int validate(
	  String ipAddr,
	  ResourceContextDef agentDef,
	  RealmDef realmDef,
	  UserCredentials userCreds,
	  SessionDef session,
	  AttributeList attributes)
  {
    return validateEx(ipAddr, agentDef, realmDef, userCreds, session, attributes, null);
  }

  public int validateEx(
	  String ipAddr,
	  ResourceContextDef resourceContext,
	  RealmDef realm,
	  UserCredentials userCreds,
	  SessionDef session,
	  AttributeList attributes,
	  String resource)
  {
	  int     retVal = YES;

	  if (this.handle == 0)
		  return AgentAPI.NOCONNECTION;
        
	  // Only the session is required here; resourceContext, realm, userCreds and attributes may be
	  // null and are forwarded as they are, unlike loginEx, which rejects each of them.
	  if (session == null)
		  return AgentAPI.INVALID_SESSIONDEF;
    
	  retVal = javaagent_api_validate(ipAddr, resourceContext, realm, 
		  userCreds, session, attributes, resource);
    
	  return (retVal);
  }

  public int authorize(
	  String resource,
	  String action,
	  ResourceContextDef resourceContext, 
	  RealmDef realm,
	  SessionDef session,
	  AttributeList attributes)
  {
  	// Passes null for reason, drc and writeAudit, so the native call gets no output buffers and a
  	// null Boolean.
  	return authorizeEx(resource, action, resourceContext, realm, session, attributes, null, null, null);
  }

  public int authorizeEx(
	String resource,
    String action,
	ResourceContextDef resourceContext,
	RealmDef realm,
	SessionDef session,
	AttributeList attributes,
	StringBuffer reason, 
	StringBuffer drc,
    Boolean writeAudit)

  {
	  int     retVal = NO;

	  if (this.handle == 0)
		  return AgentAPI.NOCONNECTION;
        
	  // Session is checked before resourceContext and realm, the reverse of loginEx, so with every
	  // argument null this returns INVALID_SESSIONDEF rather than INVALID_RESCTXDEF.
	  if (session == null)
		  return AgentAPI.INVALID_SESSIONDEF;
    
	  if (resourceContext == null)
		  return AgentAPI.INVALID_RESCTXDEF;
	  
	  if (realm == null)
		  return AgentAPI.INVALID_REALMDEF;
    
	  if (attributes == null)
		  return AgentAPI.INVALID_ATTRLIST;
    
	  retVal = javaagent_api_authorizeEx(resource, action, resourceContext, realm, session,
		  attributes, reason, drc, writeAudit);
    
	  return (retVal);
  }

  public int doManagement(
	  ManagementContextDef mgmtDef, 
	  AttributeList attributes)
  {
	  int     retVal = NO;

	  if (this.handle == 0)
		  return AgentAPI.NOCONNECTION;

	  // mgmtDef is checked before attributes; both are required.
	  if (mgmtDef == null)
		  return AgentAPI.INVALID_MGMTCTXDEF ;
	  
	  if (attributes == null)
		  return AgentAPI.INVALID_ATTRLIST;
    
	  retVal = javaagent_api_doManagement(mgmtDef, attributes);
    
	  return (retVal);
  }

  public int transact(
	  int command,
	  BinaryBuffer bb)
  {
	  int     retVal = NO;

	  if (this.handle == 0)
		  return AgentAPI.NOCONNECTION;

	  // A null buffer returns NO (2) rather than a negative error code, so a caller that only
	  // tests for values below 0 treats it as a non-error result.
	  if (bb == null)
		  return NO;

	  retVal = javaagent_api_transact(command, bb);

	  return (retVal);
  }

  public int makeCertificateHash(
	  BinaryBuffer certificationBfr,
	  BinaryBuffer hashBfr)
  {
	  int     retVal = FAILURE;

	  if (this.handle == 0)
		  return AgentAPI.NOCONNECTION;
    
	  // Either buffer being null gives FAILURE; there is no INVALID_ code for buffers.
	  if (certificationBfr == null || hashBfr == null)
		  return AgentAPI.FAILURE;
    
	  retVal = javaagent_api_makeCertificateHash(certificationBfr, hashBfr);
    
	  return (retVal);
  }

  public int logout(String ipAddr, SessionDef session)
  {
	  return logoutEx(ipAddr, session, null);
  }

  public int logoutEx(
		    String ipAddr,
		    SessionDef session,
		    String resource)
  {
    int     retVal = FAILURE;
    if (this.handle == 0)
      return AgentAPI.NOCONNECTION;
        
    // Only session is required; ipAddr and resource may be null, and logout always passes null for
    // resource.
    if (session == null)
      return AgentAPI.INVALID_SESSIONDEF;

    retVal = javaagent_api_logout(handle, ipAddr, session, resource);
        
    return (retVal);
  }
  
  public int audit(
	  String resource,
	  String action,
	  ResourceContextDef resourceContext,
	  RealmDef realm,
	  SessionDef session)
  {
    int     retVal = FAILURE;

    if (this.handle == 0)
      return AgentAPI.NOCONNECTION;
        
    if (session == null)
      return AgentAPI.INVALID_SESSIONDEF;
    
    // Checks follow the authorizeEx order: session, then resourceContext, then realm; resource is
    // forwarded unchecked.
    if (resourceContext == null)
      return AgentAPI.INVALID_RESCTXDEF;
    
    if (realm == null)
      return AgentAPI.INVALID_REALMDEF;
    
    // action is not verified
    retVal = javaagent_api_audit(handle, resource, action, resourceContext, realm, session);
        
    return (retVal);
  }
  
  public int updateAttributes(
	  String resource,
	  String action,
	  ResourceContextDef resourceContext,
	  RealmDef realm,
	  SessionDef session,
	  AttributeList attributes,
	  AttributeList updates)
  {
    int     retVal = FAILURE;

    if (this.handle == 0)
      return AgentAPI.NOCONNECTION;
        
    if (session == null)
      return AgentAPI.INVALID_SESSIONDEF;
    
    if (resourceContext == null)
      return AgentAPI.INVALID_RESCTXDEF;
    
    if (realm == null)
      return AgentAPI.INVALID_REALMDEF;
    
    if (attributes == null)
      return AgentAPI.INVALID_ATTRLIST;
    
    // attributes and updates share INVALID_ATTRLIST, so the code alone does not say which list was
    // null.
    if (updates == null)
      return AgentAPI.INVALID_ATTRLIST;
    
    retVal = javaagent_api_updateAttributes(handle, resource, action, resourceContext, 
        realm, session, attributes, updates);
    return (retVal);
  }
  
  public int getMaxTunnelBufSize()
  {
    int retVal = FAILURE;
    
    if (this.handle == 0)
      return AgentAPI.NOCONNECTION;
        
    // The result is either a size from native code or NOCONNECTION (-3), so callers must treat a
    // negative value as an error before using it as a length.
    retVal = javaagent_api_getMaxTunnelBufSize();
    return (retVal);
  }
  
  /**
   * Only the request and the attributes are checked. The resource and its context may be null.
   */
  public int tunnel(
	  short serviceId,
	  String resource,
	  String action,
	  ResourceContextDef resourceContext,
	  TunnelServiceRequest request,
	  AttributeList attributes)
  {
    int     retVal = FAILURE;

    if (this.handle == 0)
      return AgentAPI.NOCONNECTION;
        
    if (request == null)
      return AgentAPI.INVALID_TSR;
    
    if (attributes == null)
      return AgentAPI.INVALID_ATTRLIST;
    
    retVal = javaagent_api_tunnel(handle, serviceId, resource, action, 
        resourceContext, request, attributes);
    
    return (retVal);
  }
  
  public int getMaxTransactBufSize()
  {
    int retVal = FAILURE;
    
    if (this.handle == 0)
      return AgentAPI.NOCONNECTION;
        
    // Same contract as getMaxTunnelBufSize: a negative value means no size was obtained.
    retVal = javaagent_api_getMaxTransactBufSize();
    return (retVal);
  }
  
  public int getConfig(
	  InitDef agentConfig,
	  String section, 
	  String key)
  {
    int retVal = FAILURE;

    // getConfig does not check handle, so it can read configuration before init; only agentConfig
    // and key are required.
    if (agentConfig == null || key == null)
      return AgentAPI.FAILURE;

    String s = "";
    // A null section is replaced by an empty string so the native call always receives a non-null
    // section; for example getConfig(def, null, k) forwards (def, "", k).
    if (section != null)
      s = section;

    retVal = javaagent_api_getConfig(agentConfig, s, key);
    
    return (retVal);
  }
  
  public int getAgentConfig(
	  String resource, 
	  AttributeList attributes)
  {
    if (this.handle == 0)
      return AgentAPI.NOCONNECTION;
    
    // No null checks are made here; resource and attributes reach native code as given.
    return javaagent_api_getAgentConfig(handle, resource, attributes);
  }
  
  public int getSessionVariables(
		 String sessionID,
		 ResourceContextDef resourceContext,
		 AttributeList attributeList,
		 AttributeList varList)
  {
    return getSessionVariablesEx(sessionID, resourceContext, attributeList, varList, null);
  }
  
  public int getSessionVariablesEx(
		 String sessionID,
		 ResourceContextDef resourceContext,
		 AttributeList attributeList,
		 AttributeList varList,
		 String resource)
  {
    int     retVal = YES;

    if (this.handle == 0)
      return AgentAPI.NOCONNECTION;
        
    // sessionID, then attributeList, then varList are required; resourceContext and resource are
    // not checked, and the two list checks share INVALID_ATTRLIST.
    if (sessionID == null)
      return AgentAPI.INVALID_SESSIONID;
    
    if (attributeList == null)
      return AgentAPI.INVALID_ATTRLIST;
    
    if (varList == null)
      return AgentAPI.INVALID_ATTRLIST;
    
    retVal = javaagent_api_getSessionVariables(sessionID, resourceContext, attributeList, varList, resource);
    
    return (retVal);
  }
  
  public int setSessionVariables(
		  String sessionID,
		  ResourceContextDef resourceContext,
		  AttributeList attributeList,
		  AttributeList varList)
  {
	  return setSessionVariablesEx(sessionID, resourceContext, attributeList, varList, null);
  }
  
  public int setSessionVariablesEx(
		  String sessionID,
		  ResourceContextDef resourceContext,
		  AttributeList attributeList,
		  AttributeList varList,
		  String resource)
  {
	  int retVal = YES;

	  if (this.handle == 0)
		  return AgentAPI.NOCONNECTION;

	  // Same checks and order as getSessionVariablesEx.
	  if (sessionID == null)
		  return AgentAPI.INVALID_SESSIONID;

	  if (attributeList == null)
		  return AgentAPI.INVALID_ATTRLIST;

	  if (varList == null)
		  return AgentAPI.INVALID_ATTRLIST;

	  retVal = javaagent_api_setSessionVariables(sessionID, resourceContext, attributeList, varList, resource);

	  return (retVal);
  }
  
  public int delSessionVariables( String sessionID,
		  ResourceContextDef resourceContext,
		  AttributeList attributeList,
		  AttributeList varList)
  {
	  return delSessionVariablesEx(sessionID, resourceContext, attributeList, varList, null);
  }
  
  public int delSessionVariablesEx(String sessionID,
		  ResourceContextDef resourceContext,
		  AttributeList attributeList,
		  AttributeList varList, String resource )
  {
	  int retVal = YES;

	  if (this.handle == 0)
		  return AgentAPI.NOCONNECTION;

	  // Same checks and order as getSessionVariablesEx.
	  if (sessionID == null)
		  return AgentAPI.INVALID_SESSIONID;

	  if (attributeList == null)
		  return AgentAPI.INVALID_ATTRLIST;

	  if (varList == null)
		  return AgentAPI.INVALID_ATTRLIST;

	  retVal = javaagent_api_delSessionVariables(sessionID, resourceContext, attributeList, varList, resource);

	  return (retVal);
  }

  public int createSSOToken(
	  SessionDef sessionDef,
	  AttributeList attributes,
	  StringBuffer token)
  {
	  int     retVal = FAILURE;

	  // No handle check, so token creation runs whether or not the object is connected. The order
	  // is session, token, attributes, and a null token gives the generic FAILURE rather than an
	  // INVALID_ code.
	  if (sessionDef == null)
		  return AgentAPI.INVALID_SESSIONDEF;
    
	  if (token == null)
		  return AgentAPI.FAILURE;
    
	  if (attributes == null)
		  return AgentAPI.INVALID_ATTRLIST;
    
	  retVal = javaagent_api_createSSOToken(sessionDef, attributes, token);
    
	  return (retVal);
  }

  public int decodeSSOToken(
	  String token,
	  TokenDescriptor td,
	  AttributeList attributes,
	  boolean isThirdParty,
	  StringBuffer buffer)
  {
	  int     retVal = FAILURE;
	  int bVal = 0;
    
	  // No handle check here either; token and attributes are required, while td and buffer may be
	  // null and are forwarded as given.
	  if (token == null)
		  return AgentAPI.FAILURE;
    
	  if (attributes == null)
		  return AgentAPI.INVALID_ATTRLIST;
    
	  // Maps the boolean to the int the native signature takes: true becomes 1, false stays 0.
	  if (isThirdParty)
		  bVal = 1;
    
	  retVal = javaagent_api_decodeSSOToken(token, td, attributes, bVal, buffer);
    
	  return (retVal);
  }
  
  protected void finalize()
  {
     // Runs unInit when the object is collected; because unInit returns NOCONNECTION at once when
     // handle is 0, objects never connected or already uninitialised make no native call.
     unInit();
  }

  protected void dumpString(String b)
  {
  	// Writes the string with a line break to standard output.
  	System.out.println(b);
  }
}
