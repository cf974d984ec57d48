// Stand-in for the Microsoft Information Protection SDK: a protection template from the tenant policy.
package com.microsoft.informationprotection.internal.protection;

public class TemplateDescriptor {
    private final String id;
    private final String name;
    private final String description;

    public TemplateDescriptor(String id, String name, String description) {
        this.id = id;
        this.name = name;
        this.description = description;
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
}
