// Stand-in for the Microsoft Information Protection SDK: file profile whose engines use the labels and templates of policy.json.
package com.microsoft.informationprotection.file;

import com.microsoft.informationprotection.IStream;
import com.microsoft.informationprotection.Label;
import com.microsoft.informationprotection.internal.StubFormat;
import com.microsoft.informationprotection.internal.StubPolicy;
import com.microsoft.informationprotection.internal.callback.FileHandlerObserver;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collection;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;

/**
 * Loads the policy with StubPolicy.load on every addEngineAsync call and takes the engine's user
 * from the identity's email, or else the account id. Every future is returned already completed,
 * and a load or read error becomes a failed future. A handler reads its whole input into memory
 * when created.
 */
public class FileProfileImpl implements IFileProfile {
    private final FileProfileSettings settings;

    public FileProfileImpl(FileProfileSettings settings) {
        this.settings = settings;
    }

    @Override
    public Future<IFileEngine> addEngineAsync(FileEngineSettings engineSettings) {
        try {
            String email = engineSettings.getIdentity() != null
                    ? engineSettings.getIdentity().getEmail() : engineSettings.getAccountId();
            return CompletableFuture.completedFuture(new Engine(StubPolicy.load(settings.getMipContext()), email));
        } catch (Exception ex) {
            return CompletableFuture.failedFuture(ex);
        }
    }

    private static class Engine implements IFileEngine {
        private final StubPolicy policy;
        private final String userEmail;

        Engine(StubPolicy policy, String userEmail) {
            this.policy = policy;
            this.userEmail = userEmail;
        }

        @Override
        public Collection<Label> getSensitivityLabels() {
            return policy.getLabels();
        }

        @Override
        public Label getLabelById(String labelId) {
            Label label = policy.findLabel(labelId);
            if (label == null) {
                throw new IllegalArgumentException("Label not found: " + labelId);
            }
            return label;
        }

        @Override
        public Future<IFileHandler> createFileHandlerAsync(String inputFilePath, String outputFilePath,
                boolean isAuditDiscoveryEnabled, FileHandlerObserver observer, Object executionState) {
            try {
                byte[] data = Files.readAllBytes(Paths.get(inputFilePath));
                return CompletableFuture.completedFuture(new FileHandler(policy, userEmail, data, outputFilePath));
            } catch (Exception ex) {
                return CompletableFuture.failedFuture(ex);
            }
        }

        @Override
        public Future<IFileHandler> createFileHandlerAsync(IStream inputStream, String outputFilePath,
                boolean isAuditDiscoveryEnabled, FileHandlerObserver observer, Object executionState) {
            try {
                byte[] data = StubFormat.readAll(inputStream);
                return CompletableFuture.completedFuture(new FileHandler(policy, userEmail, data, outputFilePath));
            } catch (Exception ex) {
                return CompletableFuture.failedFuture(ex);
            }
        }
    }
}
