// Stand-in for the Microsoft Information Protection SDK: a loaded protection profile.
package com.microsoft.informationprotection.protection;

import com.microsoft.informationprotection.internal.protection.ProtectionEngineSettings;

import java.util.concurrent.Future;

public interface IProtectionProfile {
    /** Fails (ExecutionException on get) when policy.json is missing or unreadable. */
    Future<IProtectionEngine> addEngineAsync(ProtectionEngineSettings settings);
}
