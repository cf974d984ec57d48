// Stand-in for the Microsoft Information Protection SDK: settings for loading a file profile.
package com.microsoft.informationprotection.file;

import com.microsoft.informationprotection.CacheStorageType;
import com.microsoft.informationprotection.IConsentDelegate;
import com.microsoft.informationprotection.MipContext;

public class FileProfileSettings {
    private final MipContext mipContext;
    private final CacheStorageType cacheStorageType;
    private final IConsentDelegate consentDelegate;

    public FileProfileSettings(MipContext mipContext, CacheStorageType cacheStorageType, IConsentDelegate consentDelegate) {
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
