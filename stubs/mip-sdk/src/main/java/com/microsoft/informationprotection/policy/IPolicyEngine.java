// Stand-in for the Microsoft Information Protection SDK: a policy engine for one user.
package com.microsoft.informationprotection.policy;

import com.microsoft.informationprotection.Label;

import java.util.List;

public interface IPolicyEngine {
    /** Top-level labels, each with its children. */
    List<Label> getSensitivityLabels();
}
