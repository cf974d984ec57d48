// Stand-in for the Microsoft Information Protection SDK: settings for a MipContext. Only the MipData folder is used.
package com.microsoft.informationprotection;

public class MipConfiguration {
    private final String mipDataPath;

    public MipConfiguration(ApplicationInfo applicationInfo, String mipDataPath, LogLevel logLevel, boolean isOfflineOnly) {
        this.mipDataPath = mipDataPath;
    }

    /** Folder that holds the stand-in's policy.json. */
    public String getMipDataPath() {
        return mipDataPath;
    }
}
