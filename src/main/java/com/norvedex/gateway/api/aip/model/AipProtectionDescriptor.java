/*
 * Lombok data holder describing a protection: its type, its template or label, owner, content,
 * offline access, expiry and double-key URL.
 */
package com.norvedex.gateway.api.aip.model;

import java.util.Date;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;

@Data
@Builder
@AllArgsConstructor(access = AccessLevel.PACKAGE)
public class AipProtectionDescriptor {

    private int protectionType;
    private String templateId;
    private AipLabelInfo labelInformation;
    private String labelId;
    private String owner;
    private String contentId;
    private String name;
    private String description;
    private boolean allowOfflineAccess;
    private String referrer;
    private Date contentValidUntil;
    private String doubleKeyUrl;

    public enum AipProtectionType{
        TemplateBased,
        Custom
    }


}
