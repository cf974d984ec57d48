// Stand-in for the Microsoft Information Protection SDK: describes template-based protection.
package com.microsoft.informationprotection;

import java.util.Date;

public class ProtectionDescriptor {
    public enum ProtectionType {
        TemplateBased,
        Custom
    }

    /** Label a protection was applied with. */
    public static class LabelInfo {
        private final String labelId;
        private final String tenantId;

        public LabelInfo(String labelId, String tenantId) {
            this.labelId = labelId;
            this.tenantId = tenantId;
        }

        public String getLabelId() {
            return labelId;
        }

        public String getTenantId() {
            return tenantId;
        }
    }

    private final String templateId;
    private final String name;
    private final String description;
    private final String owner;
    private final String contentId;
    private final String labelId;

    /** Descriptor asking for the template with this id. */
    public ProtectionDescriptor(String templateId) {
        this(templateId, null, null, null, null, null);
    }

    /** Descriptor of protection read from a file. */
    public ProtectionDescriptor(String templateId, String name, String description, String owner, String contentId, String labelId) {
        this.templateId = templateId;
        this.name = name;
        this.description = description;
        this.owner = owner;
        this.contentId = contentId;
        this.labelId = labelId;
    }

    public ProtectionType getProtectionType() {
        return ProtectionType.TemplateBased;
    }

    public String getTemplateId() {
        return templateId;
    }

    /** Null unless the protection came with a label. The tenant id is not known here. */
    public LabelInfo getLabelInfo() {
        return labelId == null ? null : new LabelInfo(labelId, null);
    }

    public String getLabelId() {
        return labelId;
    }

    public String getOwner() {
        return owner;
    }

    public String getContentId() {
        return contentId;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public boolean isAllowOfflineAccess() {
        return true;
    }

    public String getReferrer() {
        return null;
    }

    public Date getContentValidUntil() {
        return null;
    }

    public String getDoubleKeyUrl() {
        return null;
    }
}
