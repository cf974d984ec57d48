// Stand-in for the Microsoft Information Protection SDK: a protection engine for one user.
package com.microsoft.informationprotection.protection;

import com.microsoft.informationprotection.internal.protection.TemplateDescriptor;

import java.util.List;

public interface IProtectionEngine {
    List<TemplateDescriptor> getTemplates();
}
