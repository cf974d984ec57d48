// Stand-in for the Microsoft Information Protection SDK: a loaded policy profile.
package com.microsoft.informationprotection.policy;

import java.util.concurrent.Future;

public interface IPolicyProfile {
    /** Fails (ExecutionException on get) when policy.json is missing or unreadable. */
    Future<IPolicyEngine> addEngineAsync(PolicyEngineSettings settings);
}
