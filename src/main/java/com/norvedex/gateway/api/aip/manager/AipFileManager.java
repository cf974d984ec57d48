package com.norvedex.gateway.api.aip.manager;

import com.norvedex.gateway.api.aip.AuthDelegateImpl;
import com.norvedex.gateway.api.aip.model.AipConfig;
import com.norvedex.gateway.api.aip.model.AipFileInfo;
import com.norvedex.gateway.api.aip.model.AipFileStatus;
import com.norvedex.gateway.api.aip.model.AipLabel;
import com.norvedex.gateway.api.aip.model.AipTemplate;
import com.norvedex.gateway.api.aip.model.SetFileInfo;
import com.norvedex.gateway.api.aip.utils.Utilities;
import com.microsoft.informationprotection.IStream;
import com.microsoft.informationprotection.Identity;
import com.microsoft.informationprotection.LogLevel;
import com.microsoft.informationprotection.MIP;
import com.microsoft.informationprotection.MipComponent;
import com.microsoft.informationprotection.MipConfiguration;
import com.microsoft.informationprotection.file.FileHandler;
import com.microsoft.informationprotection.file.IFileStatus;
import com.microsoft.informationprotection.internal.protection.TemplateDescriptor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Facade over the file, policy and protection managers. Public methods report failure as false,
 * null, an empty list or an AipFileInfo carrying a code, and keep the reason in
 * lastErrNo/lastErrMsg.
 */
public class AipFileManager extends AipFileManagerBase {

    private static final Logger log = LoggerFactory.getLogger(AipFileManager.class);

    public AipFileManager(AipConfig aipConfig) {
        super(aipConfig);
    }

    /**
     * 파라미터 없는 dispose
     */
    @Override
    public void dispose() {
        dispose(true);
    }

    /**
     * AIP SDK를 초기화 한다.
     * @return bool
     */
    public boolean initialize() {

        // The auth delegate is built before the native library is loaded, so an unsupported login
        // type or an unreadable credential fails first and MIP.initialize is never reached.
        try {
            this._authDelegate = new AuthDelegateImpl(this.aipConfig);
        } catch (Exception e) {
            setError(1,"MIP.Initialize Failed. AuthDelegateImpl Create Failed.", e.getMessage());
            return false;
        }

        try {
            // The native libraries are looked up in an "amd64" folder under the working directory,
            // so the process must be started from the directory that contains it.
            String mipLibPath = System.getProperty("user.dir") + File.separator + "amd64";

            MIP.initialize(MipComponent.FILE, mipLibPath);
        } catch (Exception ex) {
            setError(1,"MIP.Initialize Failed.", ex.getMessage());
            return false;
        }

        MipConfiguration mipConfiguration = new MipConfiguration(
                this.appInfo,
                aipConfig.getMipData(),
                LogLevel.INFO,
                false);

        this._mipContext = MIP.createMipContext(mipConfiguration);

        return true;
    }

        /**
     * 모든 프로파일을 생성한다.
     * @return bool
     */
    public boolean createProfile() {

        if (!checkLoading()) {
            return false;
        }

        // Profiles are created in fixed order and creation stops at the first failure. Codes 11,
        // 12 and 13 tell which manager failed, and profiles already created are kept.
        if (!_fileManager.createProfile(this._mipContext)) {
            setError(11, "AipFileManager::CreateProfile_fileManager Failed.", _fileManager.getLastErrMsg());
            return false;
        }

        if (!_policyManager.createProfile(this._mipContext)) {
            setError(12, "AipFileManager::CreateProfile_policyManager Failed.", _policyManager.getLastErrMsg());
            return false;
        }

        if (!_protectionManager.createProfile(this._mipContext)) {
            setError(13, "AipFileManager::CreateProfile_protectionManager Failed.", _protectionManager.getLastErrMsg());
            return false;
        }

        return true;
    }

    /**
     * 모든 Engine들을 생성한다.
     * @return boolean
     */
    public boolean createEngine() {

        if (!checkLoading()) {
            return false;
        }

        // One identity built from the configured e-mail, together with the same auth delegate, is
        // shared by all three engines.
        Identity identity = new Identity(this.aipConfig.getEMail());

        // Codes 21, 22 and 23 mirror the profile codes for engine creation, with the same
        // stop-at-first-failure order.
        if (!_fileManager.createEngine(identity, this._authDelegate)) {
            setError(21, "AipFileManager::CreateEngine_fileManager Failed.", _fileManager.getLastErrMsg());
            return false;
        }

        if (!_policyManager.createEngine(identity, this._authDelegate)) {
            setError(22, "AipFileManager::CreateEngine_policyManager Failed.", _policyManager.getLastErrMsg());
            return false;
        }

        if (!_protectionManager.createEngine(identity, this._authDelegate)) {
            setError(23, "AipFileManager::CreateEngine_protectionManager Failed.", _protectionManager.getLastErrMsg());
            return false;
        }

        return true;
    }

    /**
     * 등록된 전체 레이블 정보를 가져온다.
     * @return List<AipLabel>
     */
    public List<AipLabel> getSensitivityLabels() {

        if (!checkLoading()) {
            return null;
        }

        // Returns null only when checkLoading fails. Otherwise the result is whatever
        // aipLabel2AppLabel makes of the manager's list.
        return aipLabel2AppLabel(_fileManager.getSensitivityLabels());
    }

    /**
     * 등록된 전체 레이블 정보를 가져온다.
     * @return List<AipLabel>
     */
    public List<AipLabel> getPolicySensitivityLabels() {

        if (!checkLoading()) {
            return null;
        }

        return aipLabel2AppLabel(_policyManager.getPolicySensitivityLabels());
    }

    /**
     * 등록된 전체 보호 정보를 가져온다.
     * @return List<AipTemplate>
     */
    public List<AipTemplate> getTemplates() {

        if (!checkLoading()) {
            return null;
        }

        try {
            List<AipTemplate> result = new ArrayList<>();

            List<TemplateDescriptor> templates = _protectionManager.getTemplates();
            // A null list from the protection manager yields an empty list. Only the not-loaded
            // case returns null.
            if (templates == null) {
                return new ArrayList<>();
            }

            // Templates that templateToAip turns into null are dropped, so the result can be
            // shorter than the source list.
            templates.forEach(template -> {
                AipTemplate aipTemplate = Utilities.templateToAip(template);
                if (aipTemplate != null) {
                    result.add(aipTemplate);
                }
            });

            return result;

        } catch (Exception ex) {
            // Failure also returns an empty list, so only lastErrNo 33 tells it apart from a
            // tenant with no templates.
            setError(33, "AipFileManager::GetTemplates Failed.", ex.getMessage());
            return new ArrayList<>();
        }
    }

    /**
     * Input 타입에 따른 파일 상태를 가져온다.
     * @param fileName 파일 위치
     * @return AipFileInfo
     */
    public AipFileInfo getFileInfo(String fileName) {
        // Never returns null. Not loaded gives code 10, and a manager failure gives code 11 with
        // the manager's message, while lastErrNo keeps the manager's own code.
        if (!checkLoading()) {
            return new AipFileInfo(10, "AIP 라이브러리가 초기화 되지 않았습니다.");
        }

        AipFileInfo fileInfo = _fileManager.getFileInfo(fileName);
        if (fileInfo == null) {
            setError(_fileManager.getLastErrNo(), "AipFileManager::GetFileInfo Failed.", _fileManager.getLastErrMsg());
            return new AipFileInfo(11, _fileManager.getLastErrMsg());
        }

        return fileInfo;
    }

    /**
     * Input 타입에 따른 파일 상태를 가져온다.
     * @param fileName 파일 위치
     * @param actualFileName 실제 이름
     * @return AipFileInfo
     */
    public AipFileInfo getFileInfo(String fileName, String actualFileName) {
        if (!checkLoading()) {
            return new AipFileInfo(10, "AIP 라이브러리가 초기화 되지 않았습니다.");
        }

        AipFileInfo fileInfo = _fileManager.getFileInfo(fileName, actualFileName);
        if (fileInfo == null) {
            setError(_fileManager.getLastErrNo(), "AipFileManager::GetFileInfo Failed.", _fileManager.getLastErrMsg());
            return new AipFileInfo(11, _fileManager.getLastErrMsg());
        }

        return fileInfo;
    }

    /**
     * Input 타입에 따른 파일 상태를 가져온다.
     * @param fileStream 파일 스트림
     * @param outputFileName 실제 이름
     * @return AipFileInfo
     */
    public AipFileInfo getFileInfo(IStream fileStream, String outputFileName) {
        if (!checkLoading()) {
            return new AipFileInfo(10, "AIP 라이브러리가 초기화 되지 않았습니다.");
        }

        AipFileInfo fileInfo = _fileManager.getFileInfo(fileStream, outputFileName);
        if (fileInfo == null) {
            setError(_fileManager.getLastErrNo(), "AipFileManager::GetFileInfo Failed.", _fileManager.getLastErrMsg());
            return new AipFileInfo(11, _fileManager.getLastErrMsg());
        }

        return fileInfo;
    }

    /**
     * Not guarded by checkLoading and reads _mipContext directly. Any exception becomes error 81
     * and a null result.
     */
    public AipFileStatus getAipFileStatus(String fileName) {

        try {
            IFileStatus fileStatus = FileHandler.GetFileStatus(fileName, this._mipContext);

            return AipFileStatus.builder()
                    .isLabeled(fileStatus.IsLabeled())
                    .isProtected(fileStatus.IsProtected())
                    .containsProtectedObjects(fileStatus.ContainsProtectedObjects())
                    .build();
        } catch (Exception ex) {
                setError(81, "AipFileManager::GetAipFileStatus Failed.", ex.getMessage());
                return null;
            }
        }

    /**
     * 레이블을 설정 한다.
     * @param fileName 파일 위치
     * @param actualFileName 실제 이름
     * @param email 사용자 계정
     * @param labelId 레이블 아이디
     * @param templateId 보호 아이디
     * @param comments 덧글
     * @return SetFileInfo
     */
    public SetFileInfo setLabel(
            String fileName,
            String actualFileName,
            String email,
            String labelId,
            String templateId,
            String comments) {

        // Only an empty string gets the default; null passes through unchanged. Unlike the other
        // defaults, this one does not include the e-mail.
        if (Objects.equals(comments, "")) comments = "SetLabel";

        return _fileManager.setLabel(
                fileName, actualFileName, email,
                labelId, templateId, comments);
    }

    /**
     * 레이블을 설정 한다.
     * @param fileStream 파일 스트림
     * @param actualFileName 실제 이름
     * @param email 사용자 계정
     * @param labelId 레이블 아이디
     * @param templateId 보호 아이디
     * @param comments 덧글
     * @return SetFileInfo
     */
    public SetFileInfo setLabel(
            IStream fileStream,
            String actualFileName,
            String email,
            String labelId,
            String templateId,
            String comments
    ) {

        // The stream variant's default includes the e-mail, unlike the path variant above.
        if (Objects.equals(comments, "")) comments = "SetLabel by " + email;

        return _fileManager.setLabel(
                fileStream, actualFileName, email,
                labelId, templateId, comments);
    }

    /**
     * 레이블을 삭제 한다.
     * @param fileName 파일 위치
     * @param actualFileName 실제 이름
     * @param email 사용자 계정
     * @param comments 덧글
     * @return SetFileInfo
     */
    public SetFileInfo deleteLabel(
            String fileName,
            String actualFileName,
            String email,
            String comments,
            boolean isDelProtection) {
        // As with the other defaults, only "" is replaced. isDelProtection is passed through
        // unchanged to the file manager.
        if (Objects.equals(comments, "")) comments = "Delete Label by " + email;

        return _fileManager.deleteLabel(
                fileName, actualFileName, email, comments, isDelProtection);
    }

    /**
     * 레이블을 삭제 한다.
     * @param fileStream 파일 스트림
     * @param actualFileName 실제 이름
     * @param email 사용자 계정
     * @param comments 덧글
     * @return SetFileInfo
     */
    public SetFileInfo deleteLabel(
            IStream fileStream,
            String actualFileName,
            String email,
            String comments,
            boolean isDelProtection) {
        if (Objects.equals(comments, "")) comments = "Delete Label by " + email;

        return _fileManager.deleteLabel(
                fileStream, actualFileName, email, comments, isDelProtection);
    }

    /**
     * 보호 정책을 설정 한다.
     * @param fileName 파일 위치
     * @param actualFileName 실제 이름
     * @param email 사용자 계정
     * @param comments 덧글
     * @return SetFileInfo
     */
    public SetFileInfo setProtection(
            String fileName,
            String actualFileName,
            String email,
            String templateId,
            String comments) {

        if (Objects.equals(comments, "")) comments = "SetProtection by " + email;

        return _fileManager.setProtection(
                fileName, actualFileName, email,
                templateId, comments);
    }

    /**
     * 보호 정책을 설정 한다.
     * @param fileStream 파일 스트림
     * @param actualFileName 실제 이름
     * @param email 사용자 계정
     * @param comments 덧글
     * @return SetFileInfo
     */
    public SetFileInfo setProtection(
            IStream fileStream,
            String actualFileName,
            String email,
            String templateId,
            String comments
    ) {

        if (Objects.equals(comments, "")) comments = "SetProtection by " + email;

        return _fileManager.setProtection(
                fileStream, actualFileName, email,
                templateId, comments);
    }

    /**
     * 보호 정책을 삭제 한다.
     * @param fileName 파일 위치
     * @param actualFileName 실제 이름
     * @param email 사용자 계정
     * @param comments 덧글
     * @return SetFileInfo
     */
    public SetFileInfo deleteProtection(
            String fileName,
            String actualFileName,
            String email,
            String comments) {
        if (Objects.equals(comments, "")) comments = "Delete Protection by " + email;

        // deleteProtection maps onto the file manager's removeProtection.
        return _fileManager.removeProtection(
                fileName, actualFileName, email, comments);
    }

    /**
     * 보호 정책을 삭제 한다.
     * @param fileStream 파일 스트림
     * @param actualFileName 실제 이름
     * @param email 사용자 계정
     * @param comments 덧글
     * @return SetFileInfo
     */
    public SetFileInfo deleteProtection(
            IStream fileStream,
            String actualFileName,
            String email,
            String comments) {
        if (Objects.equals(comments, "")) comments = "Delete Protection by " + email;

        return _fileManager.removeProtection(
                fileStream, actualFileName, email, comments);
    }

    /**
     * The status checks below neither call checkLoading nor catch, so exceptions from
     * GetFileStatus reach the caller.
     */
    public boolean isProtected(IStream inputStream, String filePath) {
        IFileStatus status = FileHandler.GetFileStatus(inputStream, filePath, this._mipContext);

        return status.IsProtected();
    }


    public boolean isLabeledOrProtected(IStream inputStream, String filePath) {
        IFileStatus status = FileHandler.GetFileStatus(inputStream, filePath, this._mipContext);

        // True when either flag is set, so a labeled file without protection counts.
        return status.IsLabeled() || status.IsProtected();
    }

    public boolean isProtected(String filePath) {
        IFileStatus status = FileHandler.GetFileStatus(filePath, this._mipContext);

        return status.IsProtected();
    }

    public boolean isLabeledOrProtected(String filePath) {
        IFileStatus status = FileHandler.GetFileStatus(filePath, this._mipContext);

        return status.IsLabeled() || status.IsProtected();
    }
}
