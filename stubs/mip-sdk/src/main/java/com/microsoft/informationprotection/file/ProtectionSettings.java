// Stand-in for the Microsoft Information Protection SDK: options for applying protection.
package com.microsoft.informationprotection.file;

import com.microsoft.informationprotection.internal.file.PFileExtensionBehavior;

public class ProtectionSettings {
    private PFileExtensionBehavior pFileExtensionBehavior = PFileExtensionBehavior.Default;
    private String delegatedUserEmail;

    public PFileExtensionBehavior getPFileExtensionBehavior() {
        return pFileExtensionBehavior;
    }

    public void setPFileExtensionBehavior(PFileExtensionBehavior pFileExtensionBehavior) {
        this.pFileExtensionBehavior = pFileExtensionBehavior;
    }

    /** When set (non-empty), new protection is owned by this user instead of the engine's user. */
    public String getDelegatedUserEmail() {
        return delegatedUserEmail;
    }

    public void setDelegatedUserEmail(String delegatedUserEmail) {
        this.delegatedUserEmail = delegatedUserEmail;
    }
}
