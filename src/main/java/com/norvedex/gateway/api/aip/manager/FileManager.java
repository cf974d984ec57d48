/*
 * Wraps the MIP file API so callers can read, label, protect and unprotect files given as paths or
 * as IStream objects, and can encrypt or decrypt byte buffers. Callers must run createProfile,
 * then createEngine, before any file call, because every later method goes through the engine that
 * this order sets up. Each write operation follows the same path: open a file handler, record the
 * file's original label and owner in a SetFileInfo, apply the change, commit to the output path,
 * then re-read the committed file to fill in the new values. Failures are recorded with setError
 * codes and also reported through errorNo and errorMsg on the returned SetFileInfo, not thrown.
 */
package com.norvedex.gateway.api.aip.manager;

import com.norvedex.gateway.api.aip.AuthDelegateImpl;
import com.norvedex.gateway.api.aip.ConsentDelegateImpl;
import com.norvedex.gateway.api.aip.model.AipContentLabel;
import com.norvedex.gateway.api.aip.model.AipFileInfo;
import com.norvedex.gateway.api.aip.model.AipLabelInfo;
import com.norvedex.gateway.api.aip.model.AipProtection;
import com.norvedex.gateway.api.aip.model.AipProtectionDescriptor;
import com.norvedex.gateway.api.aip.model.SetFileInfo;
import com.norvedex.gateway.api.aip.utils.AipFileUtils;
import com.norvedex.gateway.api.aip.utils.Utilities;
import com.microsoft.informationprotection.AssignmentMethod;
import com.microsoft.informationprotection.CacheStorageType;
import com.microsoft.informationprotection.IStream;
import com.microsoft.informationprotection.Identity;
import com.microsoft.informationprotection.Label;
import com.microsoft.informationprotection.MIP;
import com.microsoft.informationprotection.MipContext;
import com.microsoft.informationprotection.ProtectionDescriptor;
import com.microsoft.informationprotection.file.FileEngineSettings;
import com.microsoft.informationprotection.file.FileProfileSettings;
import com.microsoft.informationprotection.file.IFileEngine;
import com.microsoft.informationprotection.file.IFileHandler;
import com.microsoft.informationprotection.file.IFileProfile;
import com.microsoft.informationprotection.file.LabelingOptions;
import com.microsoft.informationprotection.file.ProtectionSettings;
import com.microsoft.informationprotection.internal.callback.FileHandlerObserver;
import com.microsoft.informationprotection.internal.file.PFileExtensionBehavior;
import com.microsoft.informationprotection.protection.IProtectionHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds one profile and one engine per instance, which all file methods share.
 */
public class FileManager extends AbstractManager {

    private static final Logger log = LoggerFactory.getLogger(FileManager.class);
    /**
     * Set by createProfile and read by createEngine. The file methods reach the engine, never the
     * profile directly.
     */
    private IFileProfile _profile = null;
    private IFileEngine _engine = null;

    @Override
    public void dispose() {
        dispose(true);
    }

    /**
     * Only drops the two references, under the instance lock. No other method takes that lock, and
     * a later file call on a disposed manager hits a null engine.
     */
    void dispose(boolean disposing) {
        synchronized (this) {
            _engine = null;
            _profile = null;
        }
    }

    /**
     * Loads the file profile and blocks until it is ready. Any failure is recorded with code 1, 2
     * or 3 and returns false, leaving _profile as it was.
     */
    @Override
    public boolean createProfile(MipContext mipContext) {
        try {
            ConsentDelegateImpl consentDelegate = new ConsentDelegateImpl();
            // Cache storage is ON_DISK_ENCRYPTED, and a new consent delegate is made on each call.
            FileProfileSettings profileSettings = new FileProfileSettings(mipContext, CacheStorageType.ON_DISK_ENCRYPTED, consentDelegate);
            Future<IFileProfile> profileFuture = MIP.loadFileProfileAsync(profileSettings);
            this._profile = profileFuture.get();
        } catch (InterruptedException ie) {
            setError(1, "FileManager::createProfile InterruptedException Exception.", ie.getMessage());
            // Restores the interrupt flag that the blocking get() cleared, so code further up the
            // stack can still see it.
            Thread.currentThread().interrupt();
            return false;
        } catch (ExecutionException eex) {
            setError(2, "FileManager::createProfile ExecutionException Exception.", eex.getMessage());
            return false;
        } catch (Exception e) {
            setError(3, "FileManager::createProfile Exception.", e.getMessage());
            return false;
        }
        // True only when the future gave back a non-null profile.
        return (_profile != null);
    }

    /**
     * Needs a profile from createProfile first. If _profile is null, the NullPointerException
     * lands in the generic catch, which records code 3 and returns false.
     */
    @Override
    public boolean createEngine(Identity identity, AuthDelegateImpl authDelegate) {
        try {
            // Calls resetError on the delegate before the engine is added, so whatever it clears
            // starts fresh for this attempt.
            authDelegate.resetError();
            // Passes the identity's email, the auth delegate, an empty string and the en-US
            // locale, then also attaches the full identity.
            FileEngineSettings engineSettings = new FileEngineSettings(identity.getEmail(), authDelegate, "", "en-US");
            engineSettings.setIdentity(identity);
            Future<IFileEngine> fileEngineFuture = _profile.addEngineAsync(engineSettings);
            this._engine = fileEngineFuture.get();

        } catch (InterruptedException ie) {
            setError(1, "FileManager::createEngine InterruptedException Exception.", ie.getMessage());
            Thread.currentThread().interrupt();
            return false;
        } catch (ExecutionException eex) {
            setError(2, "FileManager::createEngine ExecutionException Exception.", eex.getMessage());
            return false;
        } catch (Exception e) {
            setError(3, "FileManager::createEngine Exception.", e.getMessage());
            return false;
        }
        return (_engine != null);
    }

    /**
     * Copies the engine's label collection into a new ArrayList, so callers get a List they can
     * index.
     */
    public List<Label> getSensitivityLabels() {
        Collection<Label> labels = _engine.getSensitivityLabels();
        return new ArrayList<>(labels);
    }

    /**
     * A missing path yields 0 from File.length. Any exception also maps to 0, so callers cannot
     * tell an empty file from an unreadable one.
     */
    public long getFileSize(String fileName) {
        try {
            File file = new File(fileName);
            return file.length();
        } catch (Exception ex) {
            return 0;
        }
    }

    /**
     * The size comes from the stream, not from disk. If size() throws, the result still comes
     * back, with size 0 and lastErrMsg set to the exception text.
     */
    public AipFileInfo getFileInfo(IStream fileStream, String outputFileName) {
        IFileHandler handler = createFileHandler(fileStream, outputFileName);
        if (handler == null) {
            log.error("getFileInfo.createFileHandler failed: {}", lastErrMsg);
            return null;
        }
        AipFileInfo result = getFileInfo(handler);
        try {
            // The result is non-null here, because the private overload only returns null for a
            // null handler, and that case has already returned.
            result.setFileSize(fileStream.size());
        } catch (Exception ex) {
            result.setFileSize(0);
            lastErrMsg = ex.getMessage();
        }
        return result;
    }

    public AipFileInfo getFileInfo(String fileName) {
        return getFileInfo(fileName, fileName);
    }

    /**
     * Opens fileName with actualFileName as the handler's output name, and takes the size from
     * fileName on disk. If the handler cannot be made, it returns null without logging.
     */
    public AipFileInfo getFileInfo(String fileName, String actualFileName) {

        IFileHandler handler = createFileHandler(fileName, actualFileName);
        if (handler == null) return null;
        AipFileInfo result = getFileInfo(handler);
        if (result != null)
            result.setFileSize(getFileSize(fileName));
        return result;
    }

    /**
     * Converts the handler's label and protection state into the gateway's AipFileInfo. Each
     * section stays unset when the handler has no label or no protection.
     */
    private AipFileInfo getFileInfo(IFileHandler handler) {
        if (handler == null) {
            log.error("FileManager.getFileInfo: FileHandler is null");
            return null;
        }
        // Starts with size 0 and an empty string. The public overloads fill in the size
        // afterwards.
        AipFileInfo fileInfo = new AipFileInfo(0, "");
        fileInfo.setOutputFileName(handler.getOutputFileName());
        if (handler.getLabel() != null) {
            // The assignment method is stored as its enum ordinal, so the stored number depends on
            // the declaration order of AssignmentMethod.
            AipContentLabel content = AipContentLabel.builder()
                    .creationTime(handler.getLabel().creationTime)
                    .assignmentMethod(handler.getLabel().assignmentMethod.ordinal())
                    .isProtectionAppliedFromLabel(handler.getLabel().isProtectionAppliedFromLabel).build();
            fileInfo.setContent(content);
            // Utilities.labelToAip turns the SDK Label into the gateway's label model.
            fileInfo.setLabel(Utilities.labelToAip(handler.getLabel().label));
        }
        if (handler.getProtection() != null) {
            IProtectionHandler protection = handler.getProtection();
            // The descriptor is left null here and set below only when the protection carries one,
            // so a protected file with no descriptor keeps a null descriptor.
            AipProtection aipProtection = AipProtection.builder()
                    .owner(protection.getOwner())
                    .issuedTo(protection.getIssuedTo())
                    .isIssuedToOwner(protection.getIsIssuedToOwner())
                    .contentId(protection.getContentId())
                    .auditedExtractAllowed(protection.getAuditedExtractAllowed())
                    .blockSize(protection.getBlockSize())
                    .protectionDescriptor(null)
                    .useDeprecatedAlgorithms(protection.getUseDeprecatedAlgorithms())
                    .build();

            fileInfo.setProtection(aipProtection);
            if (handler.getProtection().getProtectionDescriptor() != null) {
                ProtectionDescriptor data = handler.getProtection().getProtectionDescriptor();
                // The protection type is stored as an ordinal, like the assignment method.
                // labelInformation starts as a fixed AipLabelInfo that the next block overwrites
                // field by field.
                AipProtectionDescriptor descriptor = AipProtectionDescriptor.builder()
                        .protectionType(data.getProtectionType().ordinal())
                        .templateId(data.getTemplateId())
                        .labelInformation(new AipLabelInfo("x", "x"))
                        .labelId(data.getLabelId())
                        .owner(data.getOwner())
                        .contentId(data.getContentId())
                        .name(data.getName())
                        .description(data.getDescription())
                        .allowOfflineAccess(data.isAllowOfflineAccess())
                        .referrer(data.getReferrer())
                        .contentValidUntil(data.getContentValidUntil())
                        .doubleKeyUrl(data.getDoubleKeyUrl()).build();
                // The label id and tenant id are copied only when the SDK descriptor has label
                // info. Otherwise the initial "x" values remain.
                if (data.getLabelInfo() != null) {
                    descriptor.getLabelInformation().setLabelId(data.getLabelInfo().getLabelId());
                    descriptor.getLabelInformation().setTenantId(data.getLabelInfo().getTenantId());
                }
                fileInfo.getProtection().setProtectionDescriptor(descriptor);
            }
        }
        return fileInfo;
    }


    /**
     * Any engine exception is recorded with code 99, together with the requested id, and turned
     * into null. The callers read that null as an unknown label.
     */
    public Label getLabelById(String labelId) {
        try {
            return _engine.getLabelById(labelId);
        } catch (Exception ex) {
            setError(99, "FileManager::GetLabel Failed. Request Label Id: " + labelId, ex.getMessage());
            return null;
        }
    }

    /**
     * Checks that the input path exists first, recording code 91 if not. Interrupt and execution
     * failures record 93 and 94 and return null, while other runtime exceptions propagate to the
     * caller.
     */
    private IFileHandler createFileHandler(String inputFile, String outputFile) {
        try {
            if (!AipFileUtils.isExists(inputFile)) {
                setError(91, "FileManager::createFileHandler Failed.", "요청한 파일이 존재하지 않습니다. " + inputFile);
                return null;
            }
            FileHandlerObserver observer = new FileHandlerObserver();
            // The second argument is the output path that a later commit writes to. A new observer
            // is made for each handler.
            Future<IFileHandler> handlerFuture = _engine.createFileHandlerAsync(inputFile, outputFile, true, observer, null);
            return handlerFuture.get();
        } catch (InterruptedException e) {
            setError(93, "FileManager::CreateFileHandler InterruptedException Exception.", e.getMessage());
            Thread.currentThread().interrupt();
        } catch (ExecutionException e) {
            setError(94, "FileManager::CreateFileHandler ExecutionException Exception.", e.getMessage());
        }
        return null;
    }

    /**
     * Checks the stream and the output name up front, with codes 91 and 92, because there is no
     * path to check for existence. Engine failures map to 93 and 94, as in the path overload.
     */
    private IFileHandler createFileHandler(IStream inputStream, String outputFile) {
        if (inputStream == null) {
            setError(91, "FileManager::CreateFileHandler Failed.", "요청한 스트림의 정보가 없습니다.");
            return null;
        }
        if (outputFile == null || outputFile.isEmpty()) {
            setError(92, "FileManager::CreateFileHandler Failed.", "요청한 출력 파일 이름이 존재하지 않습니다.");
            return null;
        }
        try {
            FileHandlerObserver observer = new FileHandlerObserver();
            Future<IFileHandler> handlerFuture = _engine.createFileHandlerAsync(inputStream, outputFile, true, observer, null);
            return handlerFuture.get();
        } catch (InterruptedException e) {
            setError(93, "FileManager::CreateFileHandler InterruptedException Exception.", e.getMessage());
            Thread.currentThread().interrupt();
        } catch (ExecutionException e) {
            setError(94, "FileManager::CreateFileHandler ExecutionException Exception.", e.getMessage());
        }
        return null;
    }

    /**
     * The size recorded is the source file's size on disk, read before any change.
     */
    public SetFileInfo setLabel(String fileName, String actualFileName, String email, String labelId, String templateId, String comments) {
        IFileHandler handler = createFileHandler(fileName, actualFileName);
        return setLabel(handler, actualFileName, email, labelId, templateId, comments, getFileSize(fileName));
    }

    public SetFileInfo setLabel(IStream fileStream, String actualFileName, String email, String labelId, String templateId, String comments) {
        IFileHandler handler = createFileHandler(fileStream, actualFileName);
        return setLabel(handler, actualFileName, email, labelId, templateId, comments, fileStream.size());
    }

    /**
     * Applies labelId, and templateId when given, then commits to actualFileName. Error numbers:
     * 201 means no handler, 202 an unknown label, 203 the SDK rejected the change, and 204 the
     * commit did not happen.
     */
    private SetFileInfo setLabel(IFileHandler handler, String actualFileName, String email, String labelId, String templateId, String comments, long fileSize) {
        SetFileInfo result = new SetFileInfo();
        if (handler == null) {
            result.errorNo = 201;
            result.errorMsg = getLastErrMsg();
            return result;
        }
        result.fileSize = fileSize;

        // The label is looked up after fileSize is set, so even a 202 result reports the original
        // size.
        Label label = getLabelById(labelId);
        if (label == null) {
            result.errorNo = 202;
            result.errorMsg = getLastErrMsg();
            return result;
        }
        // Uses AUTO assignment, passes comments as the justification, and marks any downgrade as
        // justified so a lower label is accepted.
        LabelingOptions labelingOptions = getLabelingOptions(AssignmentMethod.AUTO, comments, true);
        // Fills labelGuid, fileOwner and templateGuid from the file as it was, and returns the
        // owner email to act under.
        String ownerEmail = getOrgFileInfo(handler, email, result);
        ProtectionSettings protectionSettings = new ProtectionSettings();
        protectionSettings.setPFileExtensionBehavior(PFileExtensionBehavior.Default);
        // The delegated user is set only when the owner email is not exactly "". A null owner does
        // not match "".
        if (!Objects.equals(ownerEmail, "")) protectionSettings.setDelegatedUserEmail(ownerEmail);

        try {
            handler.setLabel(label, labelingOptions, protectionSettings);
            // Only an exactly empty templateId skips the extra protection step. A null templateId
            // does not match "" and goes on to build a descriptor.
            if (!Objects.equals(templateId, "")) {
                ProtectionDescriptor protectionDescriptor = new ProtectionDescriptor(templateId);
                handler.setProtection(protectionDescriptor, protectionSettings);
            }

        } catch (Exception ex) {
            result.errorNo = 203;
            result.errorMsg = ex.getMessage();
            setError(53, "FileManager::SetLabel Failed.", ex.getMessage());
            return result;
        }
        // The new* fields are first filled from the request. getActionFileInfo then overwrites
        // them with whatever the re-read committed file actually holds.
        boolean isCommitted = commitAsync(handler, actualFileName, result);
        if (isCommitted) {
            result.newFileSize = getFileSize(actualFileName);
            result.newFileLabelGuid = labelId;
            result.newFileName = actualFileName;
            result.newFileOwner = ownerEmail;
            result.newFileTemplateGuid = templateId;
        } else {
            result.errorNo = 204;
            result.errorMsg = "AIP File CommitAsync Failed.";
            setError(53, "FileManager::SetLabel Failed.", "Label Id: " + labelId + ", SetLabel Failed.");
        }
        // Runs on failure too. If actualFileName cannot be opened, that call records its own error
        // and leaves result untouched.
        getActionFileInfo(actualFileName, result);
        return result;
    }

    /**
     * actualFileName must not be null. When it is empty, the output path, the commit and the
     * re-read fall back to fileName.
     */
    public SetFileInfo deleteLabel(String fileName, String actualFileName, String email, String comments, boolean isDelProtection) {
        String outFileName = (actualFileName.isEmpty()) ? fileName : actualFileName;
        IFileHandler handler = createFileHandler(fileName, outFileName);
        return deleteLabel(handler, outFileName, email, comments, isDelProtection, getFileSize(fileName));
    }

    public SetFileInfo deleteLabel(IStream fileStream, String actualFileName, String email, String comments, boolean isDelProtection) {
        IFileHandler handler = createFileHandler(fileStream, actualFileName);
        return deleteLabel(handler, actualFileName, email, comments, isDelProtection, fileStream.size());
    }

    /**
     * Uses PRIVILEGED assignment, so the label is removed as an administrative action rather than
     * an automatic one.
     */
    public SetFileInfo deleteLabel(IFileHandler handler, String actualFileName, String email, String comments, boolean isDelProtection, long fileSize) {
        SetFileInfo result = new SetFileInfo();
        if (handler == null) {
            result.errorNo = 201;
            result.errorMsg = getLastErrMsg();
            return result;
        }
        result.fileSize = fileSize;
        LabelingOptions labelingOptions = getLabelingOptions(AssignmentMethod.PRIVILEGED, comments, true);
        String ownerEmail = getOrgFileInfo(handler, email, result);
        ProtectionSettings protectionSettings = new ProtectionSettings();
        protectionSettings.setPFileExtensionBehavior(PFileExtensionBehavior.Default);
        if (!Objects.equals(ownerEmail, "")) protectionSettings.setDelegatedUserEmail(ownerEmail);
        try {
            // Protection is stripped before the label is deleted, and only when asked for and when
            // the current user holds the EXTRACT or OWNER right. Without either right the
            // protection silently stays.
            if (isDelProtection && handler.getProtection() != null) {
                if (handler.getProtection().getAccessCheck("EXTRACT") || handler.getProtection().getAccessCheck("OWNER"))
                    handler.removeProtection();
            }
            // Errors from either removal step share code 203, and the error record uses code 53.
            handler.deleteLabel(labelingOptions);
        } catch (Exception ex) {
            result.errorNo = 203;
            result.errorMsg = ex.getMessage();
            setError(53, "FileManager::DeleteLabel Failed.", ex.getMessage());
            return result;
        }
        boolean isCommitted = commitAsync(handler, actualFileName, result);
        if (isCommitted) {
            result.newFileSize = getFileSize(actualFileName);
            result.newFileLabelGuid = "";
            result.newFileName = actualFileName;
            result.newFileOwner = ownerEmail;
            result.newFileTemplateGuid = "";
        } else {
            result.errorNo = 204;
            result.errorMsg = "AIP File CommitAsync Failed.";
            setError(54, "FileManager::DeleteLabel Failed.", "DeleteLabel Failed by " + ownerEmail);
        }

        getActionFileInfo(actualFileName, result);
        return result;
    }

    public SetFileInfo setProtection(String fileName, String actualFileName, String email, String templateId, String comments) {
        IFileHandler handler = createFileHandler(fileName, actualFileName);
        return setProtection(handler, actualFileName, email, templateId, comments, getFileSize(fileName));
    }

    public SetFileInfo setProtection(IStream fileStream, String actualFileName, String email, String templateId, String comments) {
        IFileHandler handler = createFileHandler(fileStream, actualFileName);
        return setProtection(handler, actualFileName, email, templateId, comments, fileStream.size());
    }

    /**
     * Changes protection only and leaves the label alone, so newFileLabelGuid is not set here
     * before the re-read. Exceptions give 204, and a failed commit gives 206.
     */
    public SetFileInfo setProtection(IFileHandler handler, String actualFileName, String email, String templateId, String comments, long fileSize) {

        SetFileInfo result = new SetFileInfo();
        if (handler == null) {
            result.errorNo = 201;
            result.errorMsg = getLastErrMsg();
            return result;
        }
        result.fileSize = fileSize;
        String ownerEmail = getOrgFileInfo(handler, email, result);

        try {
            // The descriptor is built from templateId inside the try, so a descriptor the SDK
            // rejects becomes errorNo 204 instead of an exception for the caller.
            ProtectionDescriptor protectionDescriptor = new ProtectionDescriptor(templateId);
            ProtectionSettings protectionSettings = new ProtectionSettings();
            protectionSettings.setPFileExtensionBehavior(PFileExtensionBehavior.Default);
            if (!Objects.equals(ownerEmail, "")) protectionSettings.setDelegatedUserEmail(ownerEmail);
            handler.setProtection(protectionDescriptor, protectionSettings);
        } catch (Exception ex) {
            result.errorNo = 204;
            result.errorMsg = ex.getMessage();
            setError(54, "FileManager::SetProtect Failed.", ex.getMessage());
            return result;
        }
        boolean isCommitted = commitAsync(handler, actualFileName, result);
        if (isCommitted) {
            result.newFileSize = getFileSize(actualFileName);
            result.newFileName = actualFileName;
            result.newFileOwner = ownerEmail;
            result.newFileTemplateGuid = "";
        } else {
            result.errorNo = 206;
            result.errorMsg = "AIP File CommitAsync Failed.";
            setError(56, "FileManager::SetProtect Failed.", "Template Id: " + templateId + ", SetProtect Failed.");
        }
        getActionFileInfo(actualFileName, result);
        return result;
    }

    public SetFileInfo removeProtection(String fileName, String actualFileName, String email, String comments) {
        IFileHandler handler = createFileHandler(fileName, actualFileName);
        return removeProtection(handler, actualFileName, email, comments, getFileSize(fileName));
    }

    public SetFileInfo removeProtection(IStream fileStream, String actualFileName, String email, String comments) {
        IFileHandler handler = createFileHandler(fileStream, actualFileName);
        return removeProtection(handler, actualFileName, email, comments, fileStream.size());
    }

    /**
     * Needs existing protection (209 otherwise) and an EXTRACT or OWNER right. Without either
     * right nothing changes, so isModified stays false and the commit branch reports 204.
     */
    public SetFileInfo removeProtection(IFileHandler handler, String actualFileName, String email, String comments, long fileSize) {
        SetFileInfo result = new SetFileInfo();
        if (handler == null) {
            result.errorNo = 201;
            result.errorMsg = getLastErrMsg();
            return result;
        }
        result.fileSize = fileSize;
        String ownerEmail = getOrgFileInfo(handler, email, result);
        ProtectionSettings protectionSettings = new ProtectionSettings();
        protectionSettings.setPFileExtensionBehavior(PFileExtensionBehavior.Default);
        if (!Objects.equals(ownerEmail, "")) protectionSettings.setDelegatedUserEmail(ownerEmail);
        try {
            // This early return happens after fileSize and the original info are recorded, so a
            // 209 result still carries labelGuid and fileSize.
            if (handler.getProtection() == null) {
                result.errorNo = 209;
                result.errorMsg = "파일에 암호화 정보가 없습니다.";
                return result;
            }
            if (handler.getProtection().getAccessCheck("EXTRACT") || handler.getProtection().getAccessCheck("OWNER"))
                handler.removeProtection();
        } catch (Exception ex) {
            result.errorNo = 208;
            result.errorMsg = "FileManager::RemoveProtection Failed." + ex.getMessage();
            setError(59, "FileManager::RemoveProtection Failed.", ex.getMessage());
            return result;
        }

        boolean isCommitted = commitAsync(handler, actualFileName, result);
        if (isCommitted) {
            result.newFileSize = getFileSize(actualFileName);
            result.newFileLabelGuid = "";
            result.newFileName = actualFileName;
            result.newFileOwner = ownerEmail;
            result.newFileTemplateGuid = "";
        } else {
            result.errorNo = 204;
            result.errorMsg = "AIP File CommitAsync Failed.";
            setError(53, "FileManager::RemoveProtection Failed.", "RemoveProtection Failed by " + ownerEmail);
        }
        getActionFileInfo(actualFileName, result);
        return result;
    }


    /**
     * Builds the labeling options shared by setLabel (AUTO) and deleteLabel (PRIVILEGED). Both
     * always pass true for the downgrade flag.
     */
    private LabelingOptions getLabelingOptions(AssignmentMethod assignmentMethod, String justificationMessage, boolean isDowngradeJustified) {
        LabelingOptions labelingOptions = new LabelingOptions();
        labelingOptions.setAssignmentMethod(assignmentMethod);
        labelingOptions.setJustificationMessage(justificationMessage);
        labelingOptions.setDowngradeJustified(isDowngradeJustified);
        return labelingOptions;
    }

    /**
     * Reads the file's state before the change, for the result and for the delegated identity. On
     * an unprotected file the given email is returned unchanged.
     */
    private String getOrgFileInfo(IFileHandler handler, String email, SetFileInfo result) {
        String ownerEmail = email;
        if (handler.getLabel() != null) {
            if (handler.getLabel().label != null) result.labelGuid = handler.getLabel().label.getId();
        }
        if (handler.getProtection() != null) {
            // On a protected file, the protection owner replaces the passed email. For example, a
            // request from one user on a file owned by another acts as that owner.
            ownerEmail = handler.getProtection().getOwner();
            result.fileOwner = handler.getProtection().getOwner();
            if (handler.getProtection().getProtectionDescriptor() != null) {
                result.templateGuid = handler.getProtection().getProtectionDescriptor().getTemplateId();
            }
        }
        return ownerEmail;
    }

    /**
     * Opens actualFileName as both input and output and copies only the fields it finds, so any
     * field missing from the re-read keeps the value set before.
     */
    private void getActionFileInfo(String actualFileName, SetFileInfo result) {
        AipFileInfo info = getFileInfo(actualFileName);
        if (info != null) {
            if (info.getLabel() != null) {
                result.newFileLabelGuid = info.getLabel().getId();
            }
            if (info.getProtection() != null) {
                result.newFileOwner = info.getProtection().getOwner();
                if (info.getProtection().getProtectionDescriptor() != null) {
                    result.newFileTemplateGuid = info.getProtection().getProtectionDescriptor().getTemplateId();
                }
            }
        }
    }

    /**
     * Writes the handler's changes to actualFileName and blocks until done. An unmodified handler
     * is never committed and returns false, which every caller reports as a commit failure.
     */
    private boolean commitAsync(IFileHandler handler, String actualFileName, SetFileInfo result) {
        boolean isCommitted = false;
        // For example, removeProtection without EXTRACT or OWNER changes nothing, so this check
        // fails and the caller sets errorNo 204.
        if (handler.isModified()) {
            Future<Boolean> future = handler.commitAsync(actualFileName);
            try {
                isCommitted = future.get();
            } catch (InterruptedException e) {
                // After a false return, each caller replaces errorNo and errorMsg with its own
                // commit-failure values, so 301 and 302 set here do not reach the returned result.
                result.errorNo = 301;
                result.errorMsg = "AIP File CommitAsync InterruptedException Exception.";
                setError(61, "FileManager::commitAsync Failed.", e.getMessage());
                Thread.currentThread().interrupt();
            } catch (ExecutionException e) {
                result.errorNo = 302;
                result.errorMsg = "AIP File CommitAsync ExecutionException Exception.";
                setError(62, "FileManager::commitAsync Failed.", e.getMessage());
            }
        }
        return isCommitted;
    }

    /**
     * Asks the handler for the protected length of the whole input, given as the final block, then
     * encrypts from offset 0 into a buffer of exactly that size.
     */
    public byte[] protect(IProtectionHandler handler, byte[] data) {
        long bufferSize = handler.getProtectedContentLength(data.length, true);
        byte[] outputBuffer = new byte[(int) bufferSize];
        handler.encryptBuffer(0, data, outputBuffer, true);
        return outputBuffer;
    }

    /**
     * Decrypts the whole input as one final block starting at offset 0.
     */
    public byte[] unProtect(IProtectionHandler handler, byte[] data) {
        // The clear buffer is sized to the protected input and then trimmed to the count
        // decryptBuffer returns. For example, 90 bytes reported from a 112-byte input gives a
        // 90-byte result.
        byte[] clearBuffer = new byte[data.length];
        long bytesDecrypted = handler.decryptBuffer(0, data, clearBuffer, true);
        byte[] outputBuffer = new byte[(int) bytesDecrypted];
        System.arraycopy(clearBuffer, 0, outputBuffer, 0, (int) bytesDecrypted);
        return outputBuffer;
    }
}
