// Stand-in for the Microsoft Information Protection SDK: which part of the SDK to initialize.
package com.microsoft.informationprotection;

public enum MipComponent {
    POLICY,
    PROTECTION,
    FILE
}
