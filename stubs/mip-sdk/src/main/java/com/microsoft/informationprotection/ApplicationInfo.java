// Stand-in for the Microsoft Information Protection SDK: identifies the calling application.
package com.microsoft.informationprotection;

public class ApplicationInfo {
    private final String applicationId;
    private final String applicationName;
    private final String applicationVersion;

    public ApplicationInfo(String applicationId, String applicationName, String applicationVersion) {
        this.applicationId = applicationId;
        this.applicationName = applicationName;
        this.applicationVersion = applicationVersion;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public String getApplicationName() {
        return applicationName;
    }

    public String getApplicationVersion() {
        return applicationVersion;
    }
}
