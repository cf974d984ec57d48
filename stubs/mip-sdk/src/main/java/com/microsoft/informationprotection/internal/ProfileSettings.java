// Stand-in for the Microsoft Information Protection SDK: what the three profile settings share: the MipContext whose
// MipData folder holds policy.json. Cache storage and consent are not used by the stand-in.
package com.microsoft.informationprotection.internal;

import com.microsoft.informationprotection.MipContext;

public abstract class ProfileSettings {
    private final MipContext mipContext;

    protected ProfileSettings(MipContext mipContext) {
        this.mipContext = mipContext;
    }

    public MipContext getMipContext() {
        return mipContext;
    }
}
