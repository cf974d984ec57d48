// Stand-in for the Microsoft Information Protection SDK: a sensitivity label from the tenant policy.
package com.microsoft.informationprotection;

import java.util.Collections;
import java.util.List;

/**
 * Immutable label value; children is an unmodifiable view of the given list, or empty for null, so
 * getChildren never returns null.
 */
public class Label {
    /** Where a label came from; the stand-in's labels are all MANUAL. */
    public enum ActionSource {
        MANUAL,
        AUTOMATIC,
        RECOMMENDED,
        DEFAULT
    }

    private final String id;
    private final String name;
    private final String description;
    private final int sensitivity;
    private final boolean active;
    private final List<Label> children;

    public Label(String id, String name, String description, int sensitivity, boolean active, List<Label> children) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.sensitivity = sensitivity;
        this.active = active;
        this.children = children == null ? Collections.emptyList() : Collections.unmodifiableList(children);
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public int getSensitivity() {
        return sensitivity;
    }

    public boolean isActive() {
        return active;
    }

    public ActionSource getActionsource() {
        return ActionSource.MANUAL;
    }

    public List<Label> getChildren() {
        return children;
    }

    @Override
    public String toString() {
        return name + " (" + id + ")";
    }
}
