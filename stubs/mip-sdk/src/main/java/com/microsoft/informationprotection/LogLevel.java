// Stand-in for the Microsoft Information Protection SDK: logging level of the SDK (ignored here).
package com.microsoft.informationprotection;

public enum LogLevel {
    TRACE,
    INFO,
    WARNING,
    ERROR
}
