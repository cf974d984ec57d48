// Stand-in for the Microsoft Information Protection SDK: what the three engine settings share. The stand-in never
// asks the auth delegate for a token, so only the account and identity are kept.
package com.microsoft.informationprotection.internal;

import com.microsoft.informationprotection.Identity;

public abstract class EngineSettings {
    private final String accountId;
    private Identity identity;

    protected EngineSettings(String accountId) {
        this.accountId = accountId;
    }

    public String getAccountId() {
        return accountId;
    }

    public Identity getIdentity() {
        return identity;
    }

    public void setIdentity(Identity identity) {
        this.identity = identity;
    }
}
