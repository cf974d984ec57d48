/*
 * Converts AIP SDK label and template objects into the application's own model objects, copying
 * only selected fields; a null input gives null.
 */
package com.norvedex.gateway.api.aip.utils;

import com.norvedex.gateway.api.aip.model.AipLabel;
import com.norvedex.gateway.api.aip.model.AipTemplate;
import com.microsoft.informationprotection.Label;
import com.microsoft.informationprotection.internal.protection.TemplateDescriptor;

import java.util.ArrayList;

public class Utilities {
    public static AipLabel labelToAip(Label label) {
        if (label == null) {
            return null;
        }

        // actionSource is stored as the SDK enum's ordinal, so its number depends on the order of
        // that enum's constants; children starts as an empty list for the caller to fill.
        return AipLabel.builder()
                       .id(label.getId())
                       .name(label.getName())
                       .sensitivity(label.getSensitivity())
                       .description(label.getDescription())
                       .isActive(label.isActive())
                       .actionSource(label.getActionsource().ordinal())
                       .children(new ArrayList<>())
                       .build();
    }

    public static AipTemplate templateToAip(TemplateDescriptor template) {
        if (template == null) {
            return null;
        }

        return AipTemplate.builder()
                          .id(template.getId())
                          .name(template.getName())
                          .description(template.getDescription())
                          .build();
    }
}
