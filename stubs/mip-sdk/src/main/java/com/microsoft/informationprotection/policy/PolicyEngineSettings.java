// Stand-in for the Microsoft Information Protection SDK: settings for adding a policy engine.
package com.microsoft.informationprotection.policy;

import com.microsoft.informationprotection.IAuthDelegate;
import com.microsoft.informationprotection.internal.EngineSettings;

public class PolicyEngineSettings extends EngineSettings {

    public PolicyEngineSettings(String accountId, IAuthDelegate authDelegate, String clientData, String locale) {
        super(accountId);
    }
}
