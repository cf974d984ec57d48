// Stand-in for the Microsoft Information Protection SDK: settings for adding a file engine.
package com.microsoft.informationprotection.file;

import com.microsoft.informationprotection.IAuthDelegate;
import com.microsoft.informationprotection.internal.EngineSettings;

public class FileEngineSettings extends EngineSettings {

    public FileEngineSettings(String accountId, IAuthDelegate authDelegate, String clientData, String locale) {
        super(accountId);
    }
}
