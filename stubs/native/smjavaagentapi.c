/*
 * Stand-in for the native agent library smjavaagentapi, which can't be had here: not the real
 * library. Each native method of AgentAPI calls the static method of the same name on the Java
 * stand-in, talbevel.siteminder.javaagent.AgentLibraryStandIn, with the same arguments (the
 * AgentAPI first) and returns its int. No other logic is here.
 */
#include <jni.h>

#define PKG      "talbevel/siteminder/javaagent/"
#define API      "L" PKG "AgentAPI;"
#define STR      "Ljava/lang/String;"
#define CTX      "L" PKG "ResourceContextDef;"
#define REALM    "L" PKG "RealmDef;"
#define CREDS    "L" PKG "UserCredentials;"
#define SESSION  "L" PKG "SessionDef;"
#define ATTRS    "L" PKG "AttributeList;"
#define BUFFER   "L" PKG "BinaryBuffer;"
#define SBUF     "Ljava/lang/StringBuffer;"

#define NATIVE(name) JNIEXPORT jint JNICALL Java_talbevel_siteminder_javaagent_AgentAPI_javaagent_1api_1##name

/* Calls the stand-in's static javaagent_api_<name>, of the given parameter types, on the arguments. */
#define FORWARD(name, types, ...) \
{ \
  jmethodID method = (*env)->GetStaticMethodID(env, standIn, "javaagent_api_" #name, "(" API types ")I"); \
  return method ? (*env)->CallStaticIntMethod(env, standIn, method, api, ##__VA_ARGS__) : -1; \
}

static jclass standIn;

JNIEXPORT void JNICALL Java_talbevel_siteminder_javaagent_AgentAPI_initialize(JNIEnv *env, jclass agentApi)
{
  jclass found = (*env)->FindClass(env, PKG "AgentLibraryStandIn");
  if (found)
    standIn = (*env)->NewGlobalRef(env, found);
}

NATIVE(init)(JNIEnv *env, jobject api, jobject init)
FORWARD(init, "L" PKG "InitDef;", init)

NATIVE(unInit)(JNIEnv *env, jobject api)
FORWARD(unInit, "")

NATIVE(isProtected)(JNIEnv *env, jobject api, jstring resource, jobject resourceDef, jobject realmDef,
                    jstring ipAddress)
FORWARD(isProtected, STR CTX REALM STR, resource, resourceDef, realmDef, ipAddress)

NATIVE(login)(JNIEnv *env, jobject api, jstring ipAddr, jobject resourceDef, jobject realmDef,
              jobject userCreds, jobject sessionDef, jobject attributes, jstring resource)
FORWARD(login, STR CTX REALM CREDS SESSION ATTRS STR,
        ipAddr, resourceDef, realmDef, userCreds, sessionDef, attributes, resource)

NATIVE(validate)(JNIEnv *env, jobject api, jstring ipAddr, jobject resourceContext, jobject realm,
                 jobject userCreds, jobject sessionDef, jobject attributes, jstring resource)
FORWARD(validate, STR CTX REALM CREDS SESSION ATTRS STR,
        ipAddr, resourceContext, realm, userCreds, sessionDef, attributes, resource)

NATIVE(authorizeEx)(JNIEnv *env, jobject api, jstring resource, jstring action, jobject resourceContext,
                    jobject realmDef, jobject sessionDef, jobject attributes, jobject reason, jobject drc,
                    jobject writeAudit)
FORWARD(authorizeEx, STR STR CTX REALM SESSION ATTRS SBUF SBUF "Ljava/lang/Boolean;",
        resource, action, resourceContext, realmDef, sessionDef, attributes, reason, drc, writeAudit)

NATIVE(transact)(JNIEnv *env, jobject api, jint type, jobject sendBuffer)
FORWARD(transact, "I" BUFFER, type, sendBuffer)

NATIVE(doManagement)(JNIEnv *env, jobject api, jobject context, jobject attributes)
FORWARD(doManagement, "L" PKG "ManagementContextDef;" ATTRS, context, attributes)

NATIVE(makeCertificateHash)(JNIEnv *env, jobject api, jobject certificationBfr, jobject hashBfr)
FORWARD(makeCertificateHash, BUFFER BUFFER, certificationBfr, hashBfr)

NATIVE(logout)(JNIEnv *env, jobject api, jlong handle, jstring ipAddr, jobject sessionDef, jstring resource)
FORWARD(logout, "J" STR SESSION STR, handle, ipAddr, sessionDef, resource)

NATIVE(audit)(JNIEnv *env, jobject api, jlong handle, jstring resource, jstring action,
              jobject resourceContext, jobject realmDef, jobject sessionDef)
FORWARD(audit, "J" STR STR CTX REALM SESSION, handle, resource, action, resourceContext, realmDef, sessionDef)

NATIVE(updateAttributes)(JNIEnv *env, jobject api, jlong handle, jstring resource, jstring action,
                         jobject resourceContext, jobject realmDef, jobject sessionDef, jobject attributes,
                         jobject updates)
FORWARD(updateAttributes, "J" STR STR CTX REALM SESSION ATTRS ATTRS,
        handle, resource, action, resourceContext, realmDef, sessionDef, attributes, updates)

NATIVE(getMaxTunnelBufSize)(JNIEnv *env, jobject api)
FORWARD(getMaxTunnelBufSize, "")

NATIVE(tunnel)(JNIEnv *env, jobject api, jlong handle, jshort id, jstring resource, jstring action,
               jobject resourceContext, jobject request, jobject attributes)
FORWARD(tunnel, "JS" STR STR CTX "L" PKG "TunnelServiceRequest;" ATTRS,
        handle, id, resource, action, resourceContext, request, attributes)

NATIVE(getMaxTransactBufSize)(JNIEnv *env, jobject api)
FORWARD(getMaxTransactBufSize, "")

NATIVE(getConfig)(JNIEnv *env, jobject api, jobject init, jstring configSection, jstring configKey)
FORWARD(getConfig, "L" PKG "InitDef;" STR STR, init, configSection, configKey)

NATIVE(getAgentConfig)(JNIEnv *env, jobject api, jlong handle, jstring resource, jobject attributes)
FORWARD(getAgentConfig, "J" STR ATTRS, handle, resource, attributes)

NATIVE(getSessionVariables)(JNIEnv *env, jobject api, jstring sessionId, jobject resourceContext,
                            jobject attributeNames, jobject variableList, jstring resource)
FORWARD(getSessionVariables, STR CTX ATTRS ATTRS STR,
        sessionId, resourceContext, attributeNames, variableList, resource)

NATIVE(setSessionVariables)(JNIEnv *env, jobject api, jstring sessionId, jobject resourceContext,
                            jobject attributeNames, jobject variableList, jstring resource)
FORWARD(setSessionVariables, STR CTX ATTRS ATTRS STR,
        sessionId, resourceContext, attributeNames, variableList, resource)

NATIVE(delSessionVariables)(JNIEnv *env, jobject api, jstring sessionId, jobject resourceContext,
                            jobject attributeNames, jobject variableList, jstring resource)
FORWARD(delSessionVariables, STR CTX ATTRS ATTRS STR,
        sessionId, resourceContext, attributeNames, variableList, resource)

NATIVE(createSSOToken)(JNIEnv *env, jobject api, jobject session, jobject attributes, jobject token)
FORWARD(createSSOToken, SESSION ATTRS SBUF, session, attributes, token)

NATIVE(decodeSSOToken)(JNIEnv *env, jobject api, jstring token, jobject td, jobject attributes,
                       jint isThirdParty, jobject buffer)
FORWARD(decodeSSOToken, STR "L" PKG "TokenDescriptor;" ATTRS "I" SBUF, token, td, attributes, isThirdParty, buffer)
