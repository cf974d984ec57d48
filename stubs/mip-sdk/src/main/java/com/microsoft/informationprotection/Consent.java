// Stand-in for the Microsoft Information Protection SDK: a user's answer to a consent prompt.
package com.microsoft.informationprotection;

public enum Consent {
    ACCEPT_ALWAYS,
    ACCEPT,
    REJECT
}
