/*
 * Carries the settings needed to log in to the Information Protection service as an application.
 * It can be filled in through the nested builder or changed later through setters. equals,
 * hashCode and toString cover all ten fields. loginType is a plain int, which is expected to hold
 * one of the three auth constants, though nothing here checks it.
 */
package com.norvedex.gateway.api.aip.model;

public class AipConfig {

    /**
     * The three login-type codes; a builder that never calls loginType yields 0, the same value as
     * authLoginId.
     */
    public final static int authLoginId = 0;
    public final static int authLoginPassword = 1;
    public final static int authLoginCert = 2;
    private String appName;
    private String appVersion;
    private String clientId;
    private String tenantId;
    private String mipData;
    private int loginType;
    private String domain;
    private String eMail;
    private String secretValue;
    private String certThumbPrint;

    /**
     * Package-private, so code outside this package has to go through builder(); the arguments are
     * stored as given, with no null or range checks.
     */
    AipConfig(final String appName, final String appVersion, final String clientId,
              final String tenantId, final String mipData, final int loginType, final String domain,
              final String eMail, final String secretValue, final String certThumbPrint) {
        this.appName = appName;
        this.appVersion = appVersion;
        this.clientId = clientId;
        this.tenantId = tenantId;
        this.mipData = mipData;
        this.loginType = loginType;
        this.domain = domain;
        this.eMail = eMail;
        this.secretValue = secretValue;
        this.certThumbPrint = certThumbPrint;
    }

    /**
     * Each call returns a fresh builder whose fields start as null and whose loginType starts as
     * 0.
     */
    public static AipConfigBuilder builder() {
        return new AipConfigBuilder();
    }

    public String getAppName() {
        return appName;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getClientId() {
        return clientId;
    }

    public String getTenantId() {
        return tenantId;
    }

    public String getMipData() {
        return mipData;
    }

    public int getLoginType() {
        return loginType;
    }

    public String getDomain() {
        return domain;
    }

    public String getEMail() {
        return eMail;
    }

    public String getSecretValue() {
        return secretValue;
    }

    public String getCertThumbPrint() {
        return certThumbPrint;
    }

    /**
     * The setters make instances mutable; changing any field after the object is used as a HashMap
     * key or HashSet element changes its hashCode, and the entry can no longer be found.
     */
    public void setAppName(final String appName) {
        this.appName = appName;
    }

    public void setAppVersion(final String appVersion) {
        this.appVersion = appVersion;
    }

    public void setClientId(final String clientId) {
        this.clientId = clientId;
    }

    public void setTenantId(final String tenantId) {
        this.tenantId = tenantId;
    }

    public void setMipData(final String mipData) {
        this.mipData = mipData;
    }

    public void setLoginType(final int loginType) {
        this.loginType = loginType;
    }

    public void setDomain(final String domain) {
        this.domain = domain;
    }

    public void setEMail(final String eMail) {
        this.eMail = eMail;
    }

    public void setSecretValue(final String secretValue) {
        this.secretValue = secretValue;
    }

    public void setCertThumbPrint(final String certThumbPrint) {
        this.certThumbPrint = certThumbPrint;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof AipConfig)) return false;
        final AipConfig other = (AipConfig) o;
        // Asks the other object whether it accepts this one as well, so a subclass that overrides
        // canEqual stays symmetric with this class.
        if (!other.canEqual(this)) return false;
        // The cheap int comparison runs before the string comparisons, so configs with different
        // login types are rejected without touching the strings.
        if (this.getLoginType() != other.getLoginType()) return false;
        final Object this$appName = this.getAppName();
        final Object other$appName = other.getAppName();
        if (this$appName == null ? other$appName != null : !this$appName.equals(other$appName))
            return false;
        final Object this$appVersion = this.getAppVersion();
        final Object other$appVersion = other.getAppVersion();
        if (this$appVersion == null ? other$appVersion != null : !this$appVersion.equals(other$appVersion))
            return false;
        final Object this$clientId = this.getClientId();
        final Object other$clientId = other.getClientId();
        if (this$clientId == null ? other$clientId != null : !this$clientId.equals(other$clientId))
            return false;
        final Object this$tenantId = this.getTenantId();
        final Object other$tenantId = other.getTenantId();
        if (this$tenantId == null ? other$tenantId != null : !this$tenantId.equals(other$tenantId))
            return false;
        final Object this$mipData = this.getMipData();
        final Object other$mipData = other.getMipData();
        if (this$mipData == null ? other$mipData != null : !this$mipData.equals(other$mipData))
            return false;
        final Object this$domain = this.getDomain();
        final Object other$domain = other.getDomain();
        if (this$domain == null ? other$domain != null : !this$domain.equals(other$domain))
            return false;
        final Object this$eMail = this.getEMail();
        final Object other$eMail = other.getEMail();
        if (this$eMail == null ? other$eMail != null : !this$eMail.equals(other$eMail))
            return false;
        final Object this$secretValue = this.getSecretValue();
        final Object other$secretValue = other.getSecretValue();
        if (this$secretValue == null ? other$secretValue != null : !this$secretValue.equals(other$secretValue))
            return false;
        final Object this$certThumbPrint = this.getCertThumbPrint();
        final Object other$certThumbPrint = other.getCertThumbPrint();
        if (this$certThumbPrint == null ? other$certThumbPrint != null : !this$certThumbPrint.equals(other$certThumbPrint))
            return false;
        return true;
    }

    /**
     * Subclasses that add fields override this to refuse equality with plain AipConfig instances.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof AipConfig;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        result = result * PRIME + this.getLoginType();
        final Object $appName = this.getAppName();
        result = result * PRIME + ($appName == null ? 43 : $appName.hashCode());
        final Object $appVersion = this.getAppVersion();
        result = result * PRIME + ($appVersion == null ? 43 : $appVersion.hashCode());
        final Object $clientId = this.getClientId();
        result = result * PRIME + ($clientId == null ? 43 : $clientId.hashCode());
        final Object $tenantId = this.getTenantId();
        result = result * PRIME + ($tenantId == null ? 43 : $tenantId.hashCode());
        final Object $mipData = this.getMipData();
        result = result * PRIME + ($mipData == null ? 43 : $mipData.hashCode());
        final Object $domain = this.getDomain();
        result = result * PRIME + ($domain == null ? 43 : $domain.hashCode());
        final Object $eMail = this.getEMail();
        result = result * PRIME + ($eMail == null ? 43 : $eMail.hashCode());
        final Object $secretValue = this.getSecretValue();
        result = result * PRIME + ($secretValue == null ? 43 : $secretValue.hashCode());
        final Object $certThumbPrint = this.getCertThumbPrint();
        result = result * PRIME + ($certThumbPrint == null ? 43 : $certThumbPrint.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "AipConfig(appName=" + this.getAppName() + ", appVersion=" + this.getAppVersion() + ", clientId=" + this.getClientId() + ", tenantId=" + this.getTenantId() + ", mipData=" + this.getMipData() + ", loginType=" + this.getLoginType() + ", domain=" + this.getDomain() + ", eMail=" + this.getEMail() + ", secretValue=" + this.getSecretValue() + ", certThumbPrint=" + this.getCertThumbPrint() + ")";
    }

    /**
     * Mutable builder that holds each value until build; setting the same field twice keeps the
     * last value.
     */
    public static class AipConfigBuilder {
        private String appName;
        private String appVersion;
        private String clientId;
        private String tenantId;
        private String mipData;
        private int loginType;
        private String domain;
        private String eMail;
        private String secretValue;
        private String certThumbPrint;

        AipConfigBuilder() {
        }

        public AipConfigBuilder appName(final String appName) {
            this.appName = appName;
            return this;
        }

        public AipConfigBuilder appVersion(final String appVersion) {
            this.appVersion = appVersion;
            return this;
        }

        public AipConfigBuilder clientId(final String clientId) {
            this.clientId = clientId;
            return this;
        }

        public AipConfigBuilder tenantId(final String tenantId) {
            this.tenantId = tenantId;
            return this;
        }

        public AipConfigBuilder mipData(final String mipData) {
            this.mipData = mipData;
            return this;
        }

        public AipConfigBuilder loginType(final int loginType) {
            this.loginType = loginType;
            return this;
        }

        public AipConfigBuilder domain(final String domain) {
            this.domain = domain;
            return this;
        }

        public AipConfigBuilder eMail(final String eMail) {
            this.eMail = eMail;
            return this;
        }

        public AipConfigBuilder secretValue(final String secretValue) {
            this.secretValue = secretValue;
            return this;
        }

        public AipConfigBuilder certThumbPrint(final String certThumbPrint) {
            this.certThumbPrint = certThumbPrint;
            return this;
        }

        /**
         * Each call creates a new AipConfig from the current builder values, so one builder can
         * produce several equal but separate instances.
         */
        public AipConfig build() {
            return new AipConfig(appName, appVersion, clientId, tenantId, mipData, loginType, domain, eMail, secretValue, certThumbPrint);
        }

        @Override
        public String toString() {
            return "AipConfig.AipConfigBuilder(appName=" + this.appName + ", appVersion=" + this.appVersion + ", clientId=" + this.clientId + ", tenantId=" + this.tenantId + ", mipData=" + this.mipData + ", loginType=" + this.loginType + ", domain=" + this.domain + ", eMail=" + this.eMail + ", secretValue=" + this.secretValue + ", certThumbPrint=" + this.certThumbPrint + ")";
        }
    }
}
