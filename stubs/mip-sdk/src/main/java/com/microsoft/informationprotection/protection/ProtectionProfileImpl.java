// Stand-in for the Microsoft Information Protection SDK: protection profile whose engines list the templates of policy.json.
package com.microsoft.informationprotection.protection;

import com.microsoft.informationprotection.internal.StubPolicy;
import com.microsoft.informationprotection.internal.protection.ProtectionEngineSettings;
import com.microsoft.informationprotection.internal.protection.ProtectionProfileSettings;
import com.microsoft.informationprotection.internal.protection.TemplateDescriptor;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;

public class ProtectionProfileImpl implements IProtectionProfile {
    private final ProtectionProfileSettings settings;

    public ProtectionProfileImpl(ProtectionProfileSettings settings) {
        this.settings = settings;
    }

    @Override
    public Future<IProtectionEngine> addEngineAsync(ProtectionEngineSettings engineSettings) {
        try {
            // The future completes at once from policy.json and engineSettings is ignored, while
            // the SDK's engine gets templates for the user from the service.
            return CompletableFuture.completedFuture(new Engine(StubPolicy.load(settings.getMipContext())));
        } catch (Exception ex) {
            return CompletableFuture.failedFuture(ex);
        }
    }

    private static class Engine implements IProtectionEngine {
        private final StubPolicy policy;

        Engine(StubPolicy policy) {
            this.policy = policy;
        }

        @Override
        public List<TemplateDescriptor> getTemplates() {
            return policy.getTemplates();
        }
    }
}
