// Stand-in for the Microsoft Information Protection SDK: settings for adding a protection engine.
package com.microsoft.informationprotection.internal.protection;

import com.microsoft.informationprotection.IAuthDelegate;
import com.microsoft.informationprotection.internal.EngineSettings;

public class ProtectionEngineSettings extends EngineSettings {

    public ProtectionEngineSettings(String accountId, IAuthDelegate authDelegate, String clientData, String locale) {
        super(accountId);
    }
}
