/*
 * Holds gateway settings that are filled one key at a time through setValue and turns the
 * connection and login ones into an AipConfig through getConfig. Keys are trimmed and matched
 * ignoring case, and a key that matches no branch changes nothing. Directory values gain a
 * trailing separator, and extension lists are trimmed and lower-cased. Lombok supplies the
 * accessors, builder and constructors.
 */
package com.norvedex.gateway.api.model.app;

import com.norvedex.gateway.api.aip.model.AipConfig;

import java.io.File;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class AipSettings {
    private static final Logger log = LoggerFactory.getLogger(AipSettings.class);
    private String appName;
    private String appVersion;
    private String clientId;
    private String tenantId;
    private String mipData;
    private String domain;
    private String eMail;
    private String secretValue;
    private String certThumbPrint;
    private String loginType;
    private String sourceFileDir;
    private String targetFileDir;

    private String setLabelId;
    private String deleteLabelId;
    private String setTemplateId;
    private String deleteTemplateId;
    private String supportedFileExt;
    private String protectedFileExt;

    /**
     * Copies only the app, tenant and credential fields, with loginType turned into its numeric
     * code; the directories, label and template IDs and extension lists stay in this class.
     */
    public AipConfig getConfig() {
        return AipConfig.builder()
                .appName(appName)
                .appVersion(appVersion)
                .clientId(clientId)
                .tenantId(tenantId)
                .mipData(mipData)
                .loginType(getLoginType())
                .domain(domain)
                .eMail(eMail)
                .secretValue(secretValue)
                .certThumbPrint(certThumbPrint)
                .build();
    }

    // 0 = default login, 1 = user/password, 2 = certificate
    private int getLoginType() {
        // Lombok makes no String getter for loginType, because this private method already has
        // that name.
        if (loginType == null) return 0;
        // Matching ignores case, so "AUTHLOGINCERT" gives 2, while any other text, including an
        // empty one, falls through to 0.
        if (loginType.equalsIgnoreCase("authLoginPassword")) return 1;
        if (loginType.equalsIgnoreCase("authLoginCert")) return 2;
        return 0;
    }

    public void setValue(String key, String value) {
        // The emptiness check runs before trimming, so a key of only spaces gets past it but, once
        // trimmed, matches no branch.
        if (key.isEmpty()) return;
        String orgKey = key.trim();
        // Only the first matching branch runs, so each call sets at most one field; "appname" sets
        // appName. The two extension keys store their value trimmed and lower-cased, so " .DOCX "
        // becomes ".docx".
        if (orgKey.equalsIgnoreCase("AppName")) appName = value;
        else if (orgKey.equalsIgnoreCase("AppVersion")) appVersion = value;
        else if (orgKey.equalsIgnoreCase("ClientId")) clientId = value;
        else if (orgKey.equalsIgnoreCase("TenantId")) tenantId = value;
        else if (orgKey.equalsIgnoreCase("MipData")) mipData = value;

        else if (orgKey.equalsIgnoreCase("LoginType")) loginType = value;
        else if (orgKey.equalsIgnoreCase("Domain")) domain = value;
        else if (orgKey.equalsIgnoreCase("EMail")) eMail = value;
        else if (orgKey.equalsIgnoreCase("SecretValue")) secretValue = value;
        else if (orgKey.equalsIgnoreCase("CertThumbPrint")) certThumbPrint = value;

        else if (orgKey.equalsIgnoreCase("SourceFileDir")) {
            sourceFileDir = value;
            // "/data/in" becomes "/data/in/" where the separator is "/", and a path already ending
            // in it, or an empty one, is kept.
            if (!sourceFileDir.isEmpty() && !sourceFileDir.substring(sourceFileDir.length()-1).equals(File.separator))
                sourceFileDir += File.separator;
        }
        else if (orgKey.equalsIgnoreCase("TargetFileDir")) {
            // Gets the same trailing-separator handling as the source directory.
            targetFileDir = value;
            if (!targetFileDir.isEmpty() && !targetFileDir.substring(targetFileDir.length()-1).equals(File.separator))
                targetFileDir += File.separator;
        }

        else if (orgKey.equalsIgnoreCase("SetLabelId")) setLabelId = value;
        else if (orgKey.equalsIgnoreCase("DeleteLabelId")) deleteLabelId = value;
        else if (orgKey.equalsIgnoreCase("SetTemplateId")) setTemplateId = value;
        else if (orgKey.equalsIgnoreCase("DeleteTemplateId")) deleteTemplateId = value;

        else if (orgKey.equalsIgnoreCase("SupportedFileExt")) supportedFileExt = value.trim().toLowerCase();
        else if (orgKey.equalsIgnoreCase("ProtectedFileExt")) protectedFileExt = value.trim().toLowerCase();
    }
}
