// Stand-in for the Microsoft Information Protection SDK: settings for adding a file engine.
package com.microsoft.informationprotection.file;

import com.microsoft.informationprotection.IAuthDelegate;
import com.microsoft.informationprotection.Identity;

public class FileEngineSettings {
    private final String accountId;
    private final IAuthDelegate authDelegate;
    private final String clientData;
    private final String locale;
    private Identity identity;

    public FileEngineSettings(String accountId, IAuthDelegate authDelegate, String clientData, String locale) {
        this.accountId = accountId;
        this.authDelegate = authDelegate;
        this.clientData = clientData;
        this.locale = locale;
    }

    public String getAccountId() {
        return accountId;
    }

    public IAuthDelegate getAuthDelegate() {
        return authDelegate;
    }

    public String getClientData() {
        return clientData;
    }

    public String getLocale() {
        return locale;
    }

    public Identity getIdentity() {
        return identity;
    }

    public void setIdentity(Identity identity) {
        this.identity = identity;
    }
}
