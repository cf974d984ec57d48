// Stand-in for the Microsoft Information Protection SDK: options for setting or deleting a label. The stand-in
// records only the assignment method; justification is not checked.
package com.microsoft.informationprotection.file;

import com.microsoft.informationprotection.AssignmentMethod;

public class LabelingOptions {
    private AssignmentMethod assignmentMethod = AssignmentMethod.STANDARD;

    public AssignmentMethod getAssignmentMethod() {
        return assignmentMethod;
    }

    public void setAssignmentMethod(AssignmentMethod assignmentMethod) {
        this.assignmentMethod = assignmentMethod;
    }

    public void setJustificationMessage(String justificationMessage) {
    }

    public void setDowngradeJustified(boolean downgradeJustified) {
    }
}
