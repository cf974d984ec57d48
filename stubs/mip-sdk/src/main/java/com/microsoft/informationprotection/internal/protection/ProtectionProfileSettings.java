// Stand-in for the Microsoft Information Protection SDK: settings for loading a protection profile.
package com.microsoft.informationprotection.internal.protection;

import com.microsoft.informationprotection.CacheStorageType;
import com.microsoft.informationprotection.IConsentDelegate;
import com.microsoft.informationprotection.MipContext;
import com.microsoft.informationprotection.internal.ProfileSettings;

public class ProtectionProfileSettings extends ProfileSettings {

    public ProtectionProfileSettings(MipContext mipContext, CacheStorageType cacheStorageType, IConsentDelegate consentDelegate) {
        super(mipContext);
    }
}
