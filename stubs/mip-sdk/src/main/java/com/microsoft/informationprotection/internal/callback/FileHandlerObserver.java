// Stand-in for the Microsoft Information Protection SDK: observer of file handler events (unused here).
package com.microsoft.informationprotection.internal.callback;

public class FileHandlerObserver {
}
