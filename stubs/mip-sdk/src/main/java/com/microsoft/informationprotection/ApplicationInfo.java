// Stand-in for the Microsoft Information Protection SDK: identifies the calling application. The stand-in has no
// service to report it to, so nothing is kept.
package com.microsoft.informationprotection;

public class ApplicationInfo {

    public ApplicationInfo(String applicationId, String applicationName, String applicationVersion) {
    }
}
