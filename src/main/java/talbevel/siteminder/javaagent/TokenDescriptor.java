/*
 * Holds a version and third-party flag, passed to decodeSSOToken.
 */
package talbevel.siteminder.javaagent;

public class TokenDescriptor {
  public int ver;
  public boolean bThirdParty;
  
  public TokenDescriptor (int ver, boolean bThirdParty) {
    this.ver = ver;
    this.bThirdParty = bThirdParty;
  }
}
