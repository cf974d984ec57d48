// Stand-in for the Microsoft Information Protection SDK: how a label was assigned.
package com.microsoft.informationprotection;

public enum AssignmentMethod {
    STANDARD,
    PRIVILEGED,
    AUTO
}
