// Stand-in for the Microsoft Information Protection SDK: the tenant's labels and templates, read from policy.json in the MipData folder.
package com.microsoft.informationprotection.internal;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.microsoft.informationprotection.Label;
import com.microsoft.informationprotection.MipContext;
import com.microsoft.informationprotection.internal.protection.TemplateDescriptor;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class StubPolicy {
    public static final String FILE_NAME = "policy.json";

    private final List<Label> labels = new ArrayList<>();
    private final List<TemplateDescriptor> templates = new ArrayList<>();
    private final Map<String, Label> labelsById = new HashMap<>();
    private final Map<String, String> templateIdByLabelId = new HashMap<>();

    private StubPolicy() {
    }

    /** Reads policy.json from the context's MipData folder. */
    public static StubPolicy load(MipContext context) throws IOException {
        if (context == null || context.getMipConfiguration() == null || context.getMipConfiguration().getMipDataPath() == null) {
            throw new IOException("No MipData folder is configured");
        }
        // Labels and templates come from a local file here, while the SDK's engines get the tenant
        // policy from the service.
        Path path = Paths.get(context.getMipConfiguration().getMipDataPath(), FILE_NAME);
        if (!Files.isRegularFile(path)) {
            throw new FileNotFoundException("Policy file not found: " + path);
        }
        JsonNode root = new ObjectMapper().readTree(path.toFile());
        StubPolicy policy = new StubPolicy();
        for (JsonNode node : root.path("labels")) {
            policy.labels.add(policy.readLabel(node));
        }
        for (JsonNode node : root.path("templates")) {
            policy.templates.add(new TemplateDescriptor(
                    requiredText(node, "id"), node.path("name").asText(""), node.path("description").asText("")));
        }
        return policy;
    }

    private Label readLabel(JsonNode node) throws IOException {
        List<Label> children = new ArrayList<>();
        for (JsonNode child : node.path("children")) {
            children.add(readLabel(child));
        }
        Label label = new Label(
                requiredText(node, "id"),
                node.path("name").asText(""),
                node.path("description").asText(""),
                node.path("sensitivity").asInt(0),
                node.path("active").asBoolean(true),
                children);
        labelsById.put(label.getId(), label);
        String templateId = node.path("templateId").asText("");
        if (!templateId.isEmpty()) {
            templateIdByLabelId.put(label.getId(), templateId);
        }
        return label;
    }

    private static String requiredText(JsonNode node, String field) throws IOException {
        String value = node.path(field).asText("");
        if (value.isEmpty()) {
            throw new IOException("Policy entry without " + field + ": " + node);
        }
        return value;
    }

    /** Top-level labels, each with its children. */
    public List<Label> getLabels() {
        return Collections.unmodifiableList(labels);
    }

    public List<TemplateDescriptor> getTemplates() {
        return Collections.unmodifiableList(templates);
    }

    /** Top-level or child label with this id, or null. */
    public Label findLabel(String labelId) {
        return labelId == null ? null : labelsById.get(labelId);
    }

    /** Template the label applies, or null when it applies none. */
    public String getTemplateIdForLabel(String labelId) {
        return templateIdByLabelId.get(labelId);
    }

    /** Template with this id, or null. */
    public TemplateDescriptor findTemplate(String templateId) {
        for (TemplateDescriptor template : templates) {
            if (template.getId().equalsIgnoreCase(String.valueOf(templateId))) {
                return template;
            }
        }
        return null;
    }
}
