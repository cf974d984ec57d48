// Stand-in for the Microsoft Information Protection SDK: options for setting or deleting a label.
package com.microsoft.informationprotection.file;

import com.microsoft.informationprotection.AssignmentMethod;

public class LabelingOptions {
    private AssignmentMethod assignmentMethod = AssignmentMethod.STANDARD;
    private String justificationMessage;
    private boolean downgradeJustified;

    public AssignmentMethod getAssignmentMethod() {
        return assignmentMethod;
    }

    public void setAssignmentMethod(AssignmentMethod assignmentMethod) {
        this.assignmentMethod = assignmentMethod;
    }

    public String getJustificationMessage() {
        return justificationMessage;
    }

    public void setJustificationMessage(String justificationMessage) {
        this.justificationMessage = justificationMessage;
    }

    public boolean isDowngradeJustified() {
        return downgradeJustified;
    }

    public void setDowngradeJustified(boolean downgradeJustified) {
        this.downgradeJustified = downgradeJustified;
    }
}
