// Stand-in for the Microsoft Information Protection SDK: options for applying protection. Output names are the
// caller's, so the pfile extension behaviour is accepted and not used.
package com.microsoft.informationprotection.file;

import com.microsoft.informationprotection.internal.file.PFileExtensionBehavior;

public class ProtectionSettings {
    private String delegatedUserEmail;

    public void setPFileExtensionBehavior(PFileExtensionBehavior pFileExtensionBehavior) {
    }

    /** When set (non-empty), new protection is owned by this user instead of the engine's user. */
    public String getDelegatedUserEmail() {
        return delegatedUserEmail;
    }

    public void setDelegatedUserEmail(String delegatedUserEmail) {
        this.delegatedUserEmail = delegatedUserEmail;
    }
}
