// Stand-in for the Microsoft Information Protection SDK: holds the configuration the profiles are loaded with.
package com.microsoft.informationprotection;

public class MipContext {
    private final MipConfiguration mipConfiguration;

    MipContext(MipConfiguration mipConfiguration) {
        this.mipConfiguration = mipConfiguration;
    }

    public MipConfiguration getMipConfiguration() {
        return mipConfiguration;
    }
}
