// Stand-in for the Microsoft Information Protection SDK: supplies access tokens. The stand-in engines never call it.
package com.microsoft.informationprotection;

public interface IAuthDelegate {
    String acquireToken(Identity identity, String authority, String resource, String claim);
}
