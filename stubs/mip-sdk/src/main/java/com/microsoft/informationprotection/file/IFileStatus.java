// Stand-in for the Microsoft Information Protection SDK: what a file carries, read without opening it fully.
package com.microsoft.informationprotection.file;

public interface IFileStatus {
    boolean IsLabeled();

    boolean IsProtected();

    boolean ContainsProtectedObjects();
}
