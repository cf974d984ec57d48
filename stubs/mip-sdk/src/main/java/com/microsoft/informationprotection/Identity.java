// Stand-in for the Microsoft Information Protection SDK: the user an engine acts for.
package com.microsoft.informationprotection;

public class Identity {
    private final String email;

    public Identity(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }
}
