// Stand-in for the Microsoft Information Protection SDK: how PFile extensions are formed (ignored here).
package com.microsoft.informationprotection.internal.file;

public enum PFileExtensionBehavior {
    Default,
    PFileSuffix,
    PPrefix
}
