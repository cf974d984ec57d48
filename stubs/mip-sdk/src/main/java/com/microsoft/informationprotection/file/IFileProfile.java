// Stand-in for the Microsoft Information Protection SDK: a loaded file profile.
package com.microsoft.informationprotection.file;

import java.util.concurrent.Future;

public interface IFileProfile {
    /** Fails (ExecutionException on get) when policy.json is missing or unreadable. */
    Future<IFileEngine> addEngineAsync(FileEngineSettings settings);
}
