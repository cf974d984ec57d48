// Stand-in for the Microsoft Information Protection SDK: settings for loading a policy profile.
package com.microsoft.informationprotection.policy;

import com.microsoft.informationprotection.CacheStorageType;
import com.microsoft.informationprotection.MipContext;
import com.microsoft.informationprotection.internal.ProfileSettings;

public class PolicyProfileSettings extends ProfileSettings {

    public PolicyProfileSettings(MipContext mipContext, CacheStorageType cacheStorageType) {
        super(mipContext);
    }
}
