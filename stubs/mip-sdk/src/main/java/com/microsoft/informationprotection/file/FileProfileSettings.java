// Stand-in for the Microsoft Information Protection SDK: settings for loading a file profile.
package com.microsoft.informationprotection.file;

import com.microsoft.informationprotection.CacheStorageType;
import com.microsoft.informationprotection.IConsentDelegate;
import com.microsoft.informationprotection.MipContext;
import com.microsoft.informationprotection.internal.ProfileSettings;

public class FileProfileSettings extends ProfileSettings {

    public FileProfileSettings(MipContext mipContext, CacheStorageType cacheStorageType, IConsentDelegate consentDelegate) {
        super(mipContext);
    }
}
