// Stand-in for the Microsoft Information Protection SDK: settings for loading a protection profile.
package com.microsoft.informationprotection.internal.protection;

import com.microsoft.informationprotection.CacheStorageType;
import com.microsoft.informationprotection.IConsentDelegate;
import com.microsoft.informationprotection.MipContext;

public class ProtectionProfileSettings {
    private final MipContext mipContext;
    private final CacheStorageType cacheStorageType;
    private final IConsentDelegate consentDelegate;

    public ProtectionProfileSettings(MipContext mipContext, CacheStorageType cacheStorageType, IConsentDelegate consentDelegate) {
        this.mipContext = mipContext;
        this.cacheStorageType = cacheStorageType;
        this.consentDelegate = consentDelegate;
    }

    public MipContext getMipContext() {
        return mipContext;
    }

    public CacheStorageType getCacheStorageType() {
        return cacheStorageType;
    }

    public IConsentDelegate getConsentDelegate() {
        return consentDelegate;
    }
}
