// Stand-in for the Microsoft Information Protection SDK: entry point. No native library is loaded.
package com.microsoft.informationprotection;

import com.microsoft.informationprotection.file.FileProfileImpl;
import com.microsoft.informationprotection.file.FileProfileSettings;
import com.microsoft.informationprotection.file.IFileProfile;
import com.microsoft.informationprotection.internal.protection.ProtectionProfileSettings;
import com.microsoft.informationprotection.policy.IPolicyProfile;
import com.microsoft.informationprotection.policy.PolicyProfileImpl;
import com.microsoft.informationprotection.policy.PolicyProfileSettings;
import com.microsoft.informationprotection.protection.IProtectionProfile;
import com.microsoft.informationprotection.protection.ProtectionProfileImpl;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;

public final class MIP {
    private MIP() {
    }

    /** Accepts the path and does nothing: there is no native library to load. */
    public static void initialize(MipComponent component, String libPath) {
    }

    public static MipContext createMipContext(MipConfiguration configuration) {
        return new MipContext(configuration);
    }

    /**
     * The profile is built on the calling thread and returned as an already completed future,
     * whereas the SDK loads profiles in the background.
     */
    public static Future<IFileProfile> loadFileProfileAsync(FileProfileSettings settings) {
        return CompletableFuture.completedFuture(new FileProfileImpl(settings));
    }

    public static Future<IPolicyProfile> loadPolicyProfileAsync(PolicyProfileSettings settings) {
        return CompletableFuture.completedFuture(new PolicyProfileImpl(settings));
    }

    public static Future<IProtectionProfile> loadProtectionProfileAsync(ProtectionProfileSettings settings) {
        return CompletableFuture.completedFuture(new ProtectionProfileImpl(settings));
    }
}
