// Stand-in for the Microsoft Information Protection SDK: the label stored in a file.
package com.microsoft.informationprotection;

import java.util.Date;

public class ContentLabel {
    public Date creationTime;
    public AssignmentMethod assignmentMethod;
    public boolean isProtectionAppliedFromLabel;
    public Label label;

    public ContentLabel(Label label, Date creationTime, AssignmentMethod assignmentMethod, boolean isProtectionAppliedFromLabel) {
        this.label = label;
        this.creationTime = creationTime;
        this.assignmentMethod = assignmentMethod;
        this.isProtectionAppliedFromLabel = isProtectionAppliedFromLabel;
    }
}
