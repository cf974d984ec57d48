// Stand-in for the Microsoft Information Protection SDK: policy profile whose engines list the labels of policy.json.
package com.microsoft.informationprotection.policy;

import com.microsoft.informationprotection.Label;
import com.microsoft.informationprotection.internal.StubPolicy;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;

public class PolicyProfileImpl implements IPolicyProfile {
    private final PolicyProfileSettings settings;

    public PolicyProfileImpl(PolicyProfileSettings settings) {
        this.settings = settings;
    }

    @Override
    public Future<IPolicyEngine> addEngineAsync(PolicyEngineSettings engineSettings) {
        try {
            // The engine is loaded at once and engineSettings is ignored, while the SDK's future
            // completes only after it fetches policy from the service.
            return CompletableFuture.completedFuture(new Engine(StubPolicy.load(settings.getMipContext())));
        } catch (Exception ex) {
            return CompletableFuture.failedFuture(ex);
        }
    }

    private static class Engine implements IPolicyEngine {
        private final StubPolicy policy;

        Engine(StubPolicy policy) {
            this.policy = policy;
        }

        @Override
        public List<Label> getSensitivityLabels() {
            return policy.getLabels();
        }
    }
}
