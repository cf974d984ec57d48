/*
 * Shared base for the file and stream services. It checks request file names against the
 * configured source directory, works out the input and output paths, stores uploaded multipart
 * files, and turns AIP results or exceptions into response objects with numeric error codes.
 * checkAipRequest returns the request path, the output path and the display name, which are the
 * values that responseSetFile and responseSetStream take as arguments. Directories are read from
 * repo.getSettings() on each call rather than kept in fields. Error codes: 81 means an unknown
 * upload name, 82 a path outside the source directory, 83 a failed save, 101 a missing file, 102
 * an unsupported type, 109 an exception and 110 a file system failure.
 */
package com.norvedex.gateway.api.service.impl;

import com.norvedex.gateway.api.aip.model.AipFileInfo;
import com.norvedex.gateway.api.aip.model.SetFileInfo;
import com.norvedex.gateway.api.aip.utils.AipFileUtils;
import com.norvedex.gateway.api.model.app.CheckAip;
import com.norvedex.gateway.api.model.app.CheckMultipartFile;
import com.norvedex.gateway.api.model.response.ResponseBase;
import com.norvedex.gateway.api.model.response.ResponseFile;
import com.norvedex.gateway.api.model.response.ResponseInfo;
import com.norvedex.gateway.api.model.response.ResponseStream;
import com.norvedex.gateway.api.repository.AipFileRepository;
import com.norvedex.gateway.api.repository.AppRepository;
import com.norvedex.gateway.api.utils.TimeUtils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.multipart.MultipartFile;

abstract class AbstractAipService {
    private static final Logger log = LoggerFactory.getLogger(AbstractAipService.class);

    protected final AppRepository repo;

    protected final AipFileRepository aipFile;

    /**
     * The path is built by plain string joining, so the configured directory must end with a
     * separator: "/data/in/" plus "a.docx" gives "/data/in/a.docx", but "/data/in" would give
     * "/data/ina.docx".
     */
    protected String getRequestFileName(String realFileName) {
        return repo.getSettings().getSourceFileDir() + realFileName;
    }

    /**
     * Same joining rule as above, applied to the target directory where output files go.
     */
    protected String getActualFileName(String fileName) {
        return repo.getSettings().getTargetFileDir() + fileName;
    }

    /**
     * checkAipRequest treats a null result as an unsupported type and answers with code 102.
     */
    protected String getSupportedFileType(String reqFileName) {
        return repo.getSupportedFileType(reqFileName);
    }

    /**
     * Resolves the name against the absolute, normalized source directory and accepts it only if
     * the result stays strictly below that directory. With base /data/in, "sub/../a.txt"
     * normalizes to /data/in/a.txt and passes. "../x" leaves the base and fails. An absolute name
     * such as "/etc/x" replaces the base and fails. "." resolves to the base itself and fails.
     * Names the platform cannot parse throw InvalidPathException and fail.
     */
    private boolean isInsideSourceDir(String name) {
        if (name == null) return false;
        try {
            Path base = Paths.get(repo.getSettings().getSourceFileDir()).toAbsolutePath().normalize();
            Path target = base.resolve(name).normalize();
            return target.startsWith(base) && !target.equals(base);
        } catch (java.nio.file.InvalidPathException e) {
            return false;
        }
    }

    protected CheckAip checkAipRequest(String apiGuid, String dispFileName, String realFileName, boolean isStream) {
        String reqFileName = "";
        if (isStream) {
            // In stream mode realFileName is ignored: the stored input is named from apiGuid plus
            // the display name's extension, and its existence is not checked here.
            String streamFileName = apiGuid + AipFileUtils.getExtension(dispFileName);
            if (!isInsideSourceDir(streamFileName)) {
                return new CheckAip(82, "파일 이름에 유효 하지 않은 경로가 포함 되어 있습니다.", dispFileName);
            }
            reqFileName = getRequestFileName(streamFileName);
        } else {
            if (!isInsideSourceDir(realFileName)) {
                return new CheckAip(82, "파일 이름에 유효 하지 않은 경로가 포함 되어 있습니다.", dispFileName);
            }
            reqFileName = getRequestFileName(realFileName);
            // Only the non-stream branch confirms that the source file exists before the type
            // check.
            if(!AipFileUtils.isExists(reqFileName)) {
                return new CheckAip(101, "파일이 존재하지 않습니다.", dispFileName);
            }
        }
        // The supported type is judged from the full request path, and its value becomes the
        // extension of both the display name and the output file.
        String newFileExt = getSupportedFileType(reqFileName);
        if (newFileExt == null) {
            return new CheckAip(102, "지원하지 않는 파일형식 입니다.", dispFileName);
        }
        CheckAip result = new CheckAip(0, "Success", dispFileName);
        result.setReqFileName(reqFileName);
        result.setNewFileExt(newFileExt);

        // The returned display name swaps the original extension for newFileExt; stream mode
        // builds it from the client's display name, while file mode builds it from realFileName,
        // so the dispFileName argument then appears only in error results.
        if (isStream) {
            result.setDispFileName(AipFileUtils.getFileNameWithoutExtension(dispFileName) + newFileExt);
        } else {
            result.setDispFileName(AipFileUtils.getFileNameWithoutExtension(realFileName) + newFileExt);
        }
        // The output path is the target directory plus apiGuid plus the new extension, so two
        // requests with the same apiGuid and type point at the same output file.
        result.setActualFileName(getActualFileName(apiGuid + newFileExt));

        return result;
    }

    /**
     * Hides the exception behind code 109 and a fixed message; only the exception message reaches
     * the log.
     */
    protected ResponseFile responseFileException(Exception exception, String displayFileName) {
        log.error("responseFileException: {}", exception.getMessage());
        return new ResponseFile(109, "작업 중에 시스템 오류가 발생했습니다.", displayFileName);
    }

    protected ResponseStream responseStreamException(Exception exception, String displayFileName) {
        log.error("responseFileException: {}", exception.getMessage());
        return new ResponseStream(109, "작업 중에 시스템 오류가 발생했습니다.", displayFileName);
    }

    /**
     * The plain file fields (owner, size, label, template) describe the file before the operation
     * and take their extension from the display name. The new file fields come from the new values
     * in SetFileInfo and take their extension from the output path. newFileName is set to the
     * display name rather than the output file name.
     */
    private ResponseBase responseBase(SetFileInfo fileInfo, String displayFileName, String actualFileName) {
        ResponseBase result = new ResponseBase(fileInfo.errorNo, fileInfo.errorMsg, displayFileName);
        result.setFileExt(AipFileUtils.getExtension(displayFileName));
        result.setFileOwner(fileInfo.fileOwner);
        result.setFileSize(fileInfo.fileSize);
        result.setFileLabelGuid(fileInfo.labelGuid);
        result.setFileProtectionGuid(fileInfo.templateGuid);

        result.setNewFileName(displayFileName);
        result.setNewFileOwner(fileInfo.newFileOwner);
        result.setNewFileExt(AipFileUtils.getExtension(actualFileName));
        result.setNewFileSize(fileInfo.newFileSize);
        result.setNewFileLabelGuid(fileInfo.newFileLabelGuid);
        result.setNewFileProtectionGuid(fileInfo.newFileTemplateGuid);
        return result;
    }

    protected ResponseFile responseSetFile(SetFileInfo fileInfo, String displayFileName, String actualFileName) {
        ResponseBase baseResponse = responseBase(fileInfo, displayFileName, actualFileName);
        ResponseFile result = new ResponseFile(baseResponse);
        // The output file name is only the last component of actualFileName, so the target
        // directory is not exposed in the response.
        result.setOutputFileName(AipFileUtils.getFileName(actualFileName));
        return result;
    }

    protected ResponseStream responseSetStream(SetFileInfo fileInfo, String displayFileName, String actualFileName) {
        ResponseBase baseResponse = responseBase(fileInfo, displayFileName, actualFileName);
        ResponseStream result = new ResponseStream(baseResponse);
        result.setOutputFileName(AipFileUtils.getFileName(actualFileName));
        // The stream response also carries AipFileUtils.getFileDataString for the output path, so
        // the output file must still exist when this helper runs.
        result.setFileData(AipFileUtils.getFileDataString(actualFileName));
        return result;
    }

    /**
     * Code 110 reports a file system failure and is distinct from 109, which reports an exception.
     */
    protected ResponseStream responseStreamFail(String displayFileName) {
        log.error("responseStreamFail: {}", displayFileName);
        return new ResponseStream(110, "작업 중에 파일 시스템 오류가 발생했습니다.", displayFileName);
    }

    protected ResponseInfo responseInfoException(Exception exception) {
        log.error("responseInfoException: {}", exception.getMessage());
        return new ResponseInfo(109, "작업 중에 시스템 오류가 발생했습니다.");
    }

    /**
     * Each field starts from a default: not labeled, not protected, creation time now, empty
     * strings and size 0. A default stays in place whenever fileInfo or the part that would supply
     * it is null, and the result is code 0 even when fileInfo is null. isLabeled needs only a
     * label. isProtected needs a protection descriptor, but owner and contentId are copied from
     * the protection even when it has no descriptor.
     */
    protected ResponseInfo responseGetFileInfo(AipFileInfo fileInfo, String displayFileName) {
        log.error("{}", fileInfo);
        boolean isLabeled = false;
        boolean isProtected = false;
        Date creationTime = TimeUtils.getCurrentDate();
        String contentId = "";
        String owner = "";
        String labelId = "";
        String labelName = "";
        String templateId = "";
        String templateName = "";
        long fileSize = 0L;
        if(fileInfo != null) {
            fileSize = fileInfo.getFileSize();
            if(fileInfo.getContent() != null) {
                creationTime = fileInfo.getContent().getCreationTime();
            }
            if(fileInfo.getLabel() != null) {
                isLabeled = true;
                labelId = fileInfo.getLabel().getId();
                labelName = fileInfo.getLabel().getName();
            }
            if(fileInfo.getProtection() != null) {
                owner = fileInfo.getProtection().getOwner();
                contentId = fileInfo.getProtection().getContentId();
                if(fileInfo.getProtection().getProtectionDescriptor() != null) {
                    isProtected = true;
                    templateId = fileInfo.getProtection().getProtectionDescriptor().getTemplateId();
                    templateName = fileInfo.getProtection().getProtectionDescriptor().getName();
                }
            }
        }
        ResponseInfo result = new ResponseInfo(0, "Success");
        result.setLabeled(isLabeled);
        result.setProtected(isProtected);
        result.setCreationTime(creationTime);
        result.setContentId(contentId);
        result.setOwner(owner);
        result.setLabelId(labelId);
        result.setLabelName(labelName);
        result.setTemplateId(templateId);
        result.setTemplateName(templateName);
        result.setDispFileName(displayFileName);

        // The same label id, template id and owner also fill the generic file fields, which the
        // set responses fill through responseBase.
        result.setFileLabelGuid(labelId);
        result.setFileProtectionGuid(templateId);
        result.setFileOwner(owner);
        result.setFileExt(AipFileUtils.getExtension(displayFileName));
        result.setFileSize(fileSize);
        return result;
    }

    /**
     * The result starts at code 0. A null original name gives code 81 with the display name
     * "UnknownFileName". A name with ".." anywhere (even "a..b.txt"), or one that resolves outside
     * the source directory, gives code 82 before anything is written. A failed copy gives code 83
     * but keeps the names already set, so callers must check the error code rather than the
     * presence of saveFileName.
     */
    protected CheckMultipartFile checkMultipartFile(MultipartFile file) {
        CheckMultipartFile result = new CheckMultipartFile(0);
        String dispFileName = file.getOriginalFilename();
        if(dispFileName == null) {
            result.setErrorCode(81);
            result.setErrorMessage("작업 할 파일 이름을 알 수가 없습니다.");
            result.setDispFileName("UnknownFileName");
            return result;
        }
        result.setDispFileName(dispFileName);
        String saveFileName = AipFileUtils.getFileNameWithoutExtension(dispFileName) + AipFileUtils.getExtension(dispFileName) ;
        Path fileStorageLocation = Paths.get(repo.getSettings().getSourceFileDir()).toAbsolutePath().normalize();
        // The ".." test runs on the raw client name, in addition to the resolved-path check on
        // saveFileName.
        if(dispFileName.contains("..") || !isInsideSourceDir(saveFileName)) {
            result.setErrorCode(82);
            result.setErrorMessage("파일 이름에 유효 하지 않은 경로가 포함 되어 있습니다.");
            return result;
        }
        result.setSaveFileName(saveFileName);
        Path targetLocation = fileStorageLocation.resolve(saveFileName);
        // Try-with-resources closes the upload stream. REPLACE_EXISTING means a later upload with
        // the same original name overwrites the earlier file in the source directory.
        try (InputStream inputStream = file.getInputStream()) {
            // Copy file to the target location (Replacing existing file with the same name)
            Files.copy(inputStream, targetLocation, StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            result.setErrorCode(83);
            result.setErrorMessage("파일 저장 중에 오류가 발생하였습니다.");
        }

        return result;
    }

    public AbstractAipService(final AppRepository repo, final AipFileRepository aipFile) {
        this.repo = repo;
        this.aipFile = aipFile;
    }
}
