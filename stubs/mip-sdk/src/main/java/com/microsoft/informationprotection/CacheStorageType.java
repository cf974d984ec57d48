// Stand-in for the Microsoft Information Protection SDK: where a profile keeps its cache (ignored here).
package com.microsoft.informationprotection;

public enum CacheStorageType {
    IN_MEMORY,
    ON_DISK,
    ON_DISK_ENCRYPTED
}
