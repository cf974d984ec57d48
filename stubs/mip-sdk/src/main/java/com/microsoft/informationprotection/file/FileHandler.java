// Stand-in for the Microsoft Information Protection SDK: file handler working on the stand-in's file format (see StubFormat).
package com.microsoft.informationprotection.file;

import com.microsoft.informationprotection.AssignmentMethod;
import com.microsoft.informationprotection.ContentLabel;
import com.microsoft.informationprotection.IStream;
import com.microsoft.informationprotection.Label;
import com.microsoft.informationprotection.MipContext;
import com.microsoft.informationprotection.ProtectionDescriptor;
import com.microsoft.informationprotection.internal.StubFormat;
import com.microsoft.informationprotection.internal.StubPolicy;
import com.microsoft.informationprotection.internal.protection.TemplateDescriptor;
import com.microsoft.informationprotection.protection.IProtectionHandler;
import com.microsoft.informationprotection.protection.ProtectionHandler;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Date;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileHandler implements IFileHandler {
    private static final Logger log = LoggerFactory.getLogger(FileHandler.class);

    private final StubPolicy policy;
    private final String userEmail;
    private final String outputFileName;
    private final byte[] content;

    private Label label;
    private Date creationTime;
    private AssignmentMethod assignmentMethod;
    private boolean protectionFromLabel;
    // contentId is null while the file is not protected.
    private String contentId;
    private String templateId;
    private String owner;
    private boolean modified;

    /** Reads what an earlier commit stored in data; anything else is a plain, unlabeled file. */
    FileHandler(StubPolicy policy, String userEmail, byte[] data, String outputFileName) {
        this.policy = policy;
        this.userEmail = userEmail;
        this.outputFileName = outputFileName;
        StubFormat.Parsed parsed = StubFormat.parse(data);
        StubFormat.Header header = parsed.header;
        if (header == null) {
            content = data;
            return;
        }
        if (header.contentId != null && !header.contentId.isEmpty()) {
            // Protected content is decrypted from the content id in the header alone, with no
            // rights check, whereas the SDK must first obtain a use license from the protection
            // service.
            content = StubFormat.crypt(false, header.contentId, 0, parsed.body, true);
            contentId = header.contentId;
            templateId = header.templateId;
            owner = header.owner;
            protectionFromLabel = header.protectionFromLabel;
        } else {
            content = parsed.body;
        }
        // A label the policy no longer has leaves the file unlabeled.
        label = policy.findLabel(header.labelId);
        if (label != null) {
            creationTime = header.creationTime == null ? null : new Date(header.creationTime);
            assignmentMethod = parseAssignmentMethod(header.assignmentMethod);
        }
    }

    public static IFileStatus GetFileStatus(String filePath, MipContext mipContext) {
        try {
            return status(Files.readAllBytes(Paths.get(filePath)));
        } catch (IOException ex) {
            throw new UncheckedIOException("Cannot read " + filePath, ex);
        }
    }

    public static IFileStatus GetFileStatus(IStream stream, String filePath, MipContext mipContext) {
        return status(StubFormat.readAll(stream));
    }

    private static IFileStatus status(byte[] data) {
        StubFormat.Header header = StubFormat.parse(data).header;
        boolean labeled = header != null && header.labelId != null && !header.labelId.isEmpty();
        boolean protectedFile = header != null && header.contentId != null && !header.contentId.isEmpty();
        return new FileStatus(labeled, protectedFile);
    }

    private static AssignmentMethod parseAssignmentMethod(String name) {
        try {
            return AssignmentMethod.valueOf(name);
        } catch (RuntimeException ex) {
            return AssignmentMethod.STANDARD;
        }
    }

    @Override
    public ContentLabel getLabel() {
        if (label == null) {
            return null;
        }
        return new ContentLabel(label, creationTime, assignmentMethod, protectionFromLabel && contentId != null);
    }

    @Override
    public IProtectionHandler getProtection() {
        if (contentId == null) {
            return null;
        }
        TemplateDescriptor template = policy.findTemplate(templateId);
        ProtectionDescriptor descriptor = new ProtectionDescriptor(templateId,
                template == null ? null : template.getName(),
                template == null ? null : template.getDescription(),
                owner, contentId,
                protectionFromLabel && label != null ? label.getId() : null);
        return new ProtectionHandler(descriptor, userEmail);
    }

    @Override
    public String getOutputFileName() {
        return outputFileName;
    }

    /** A label with a template also protects the file; one without drops protection an earlier label brought. */
    @Override
    public void setLabel(Label newLabel, LabelingOptions labelingOptions, ProtectionSettings protectionSettings) {
        if (newLabel == null || policy.findLabel(newLabel.getId()) == null) {
            throw new IllegalArgumentException("Label not found: " + (newLabel == null ? null : newLabel.getId()));
        }
        String labelTemplateId = policy.getTemplateIdForLabel(newLabel.getId());
        TemplateDescriptor template = labelTemplateId == null ? null : requireTemplate(labelTemplateId);
        if (template != null) {
            protect(template, protectionSettings);
            protectionFromLabel = true;
        } else if (protectionFromLabel) {
            unprotect();
        }
        label = policy.findLabel(newLabel.getId());
        creationTime = new Date();
        assignmentMethod = labelingOptions == null || labelingOptions.getAssignmentMethod() == null
                ? AssignmentMethod.STANDARD : labelingOptions.getAssignmentMethod();
        modified = true;
    }

    @Override
    public void setProtection(ProtectionDescriptor protectionDescriptor, ProtectionSettings protectionSettings) {
        if (protectionDescriptor == null) {
            throw new IllegalArgumentException("Template not found: null");
        }
        protect(requireTemplate(protectionDescriptor.getTemplateId()), protectionSettings);
        protectionFromLabel = false;
        modified = true;
    }

    @Override
    public void removeProtection() {
        if (contentId != null) {
            unprotect();
            modified = true;
        }
    }

    /** Drops the label and any protection that came with it. */
    @Override
    public void deleteLabel(LabelingOptions labelingOptions) {
        if (label == null) {
            return;
        }
        if (protectionFromLabel) {
            unprotect();
        }
        label = null;
        creationTime = null;
        assignmentMethod = null;
        modified = true;
    }

    @Override
    public boolean isModified() {
        return modified;
    }

    @Override
    public Future<Boolean> commitAsync(String outputFilePath) {
        try {
            byte[] output = content;
            if (label != null || contentId != null) {
                StubFormat.Header header = new StubFormat.Header();
                if (label != null) {
                    header.labelId = label.getId();
                    header.creationTime = creationTime == null ? null : creationTime.getTime();
                    header.assignmentMethod = assignmentMethod == null ? null : assignmentMethod.name();
                }
                header.protectionFromLabel = protectionFromLabel && contentId != null;
                header.templateId = templateId;
                header.owner = owner;
                header.contentId = contentId;
                byte[] body = contentId == null ? content : StubFormat.crypt(true, contentId, 0, content, true);
                output = StubFormat.compose(header, body);
            }
            Files.write(Paths.get(outputFilePath), output);
            return CompletableFuture.completedFuture(true);
        } catch (Exception ex) {
            log.warn("commitAsync to {} failed: {}", outputFilePath, ex.toString());
            return CompletableFuture.completedFuture(false);
        }
    }

    private TemplateDescriptor requireTemplate(String id) {
        TemplateDescriptor template = policy.findTemplate(id);
        if (template == null) {
            throw new IllegalArgumentException("Template not found: " + id);
        }
        return template;
    }

    /** New protection: fresh content id, owned by the delegated user if set, else the engine's user. */
    private void protect(TemplateDescriptor template, ProtectionSettings settings) {
        String delegated = settings == null ? null : settings.getDelegatedUserEmail();
        owner = delegated != null && !delegated.isEmpty() ? delegated : userEmail;
        contentId = UUID.randomUUID().toString();
        templateId = template.getId();
    }

    private void unprotect() {
        contentId = null;
        templateId = null;
        owner = null;
        protectionFromLabel = false;
    }

    private static class FileStatus implements IFileStatus {
        private final boolean labeled;
        private final boolean protectedFile;

        FileStatus(boolean labeled, boolean protectedFile) {
            this.labeled = labeled;
            this.protectedFile = protectedFile;
        }

        @Override
        public boolean IsLabeled() {
            return labeled;
        }

        @Override
        public boolean IsProtected() {
            return protectedFile;
        }

        @Override
        public boolean ContainsProtectedObjects() {
            // Always false in this stub, whereas the SDK reports whether the file contains
            // protected embedded objects.
            return false;
        }
    }
}
