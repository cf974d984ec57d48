// Stand-in for the Microsoft Information Protection SDK: settings for loading a policy profile.
package com.microsoft.informationprotection.policy;

import com.microsoft.informationprotection.CacheStorageType;
import com.microsoft.informationprotection.MipContext;

public class PolicyProfileSettings {
    private final MipContext mipContext;
    private final CacheStorageType cacheStorageType;

    public PolicyProfileSettings(MipContext mipContext, CacheStorageType cacheStorageType) {
        this.mipContext = mipContext;
        this.cacheStorageType = cacheStorageType;
    }

    public MipContext getMipContext() {
        return mipContext;
    }

    public CacheStorageType getCacheStorageType() {
        return cacheStorageType;
    }
}
