// Stand-in for the Microsoft Information Protection SDK: settings for a MipContext.
package com.microsoft.informationprotection;

public class MipConfiguration {
    private final ApplicationInfo applicationInfo;
    private final String mipDataPath;
    private final LogLevel logLevel;
    private final boolean offlineOnly;

    public MipConfiguration(ApplicationInfo applicationInfo, String mipDataPath, LogLevel logLevel, boolean isOfflineOnly) {
        this.applicationInfo = applicationInfo;
        this.mipDataPath = mipDataPath;
        this.logLevel = logLevel;
        this.offlineOnly = isOfflineOnly;
    }

    public ApplicationInfo getApplicationInfo() {
        return applicationInfo;
    }

    /** Folder that holds the stand-in's policy.json. */
    public String getMipDataPath() {
        return mipDataPath;
    }

    public LogLevel getLogLevel() {
        return logLevel;
    }

    public boolean isOfflineOnly() {
        return offlineOnly;
    }
}
