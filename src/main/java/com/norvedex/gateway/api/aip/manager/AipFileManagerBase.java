/*
 * Holds the shared state for the AIP file managers: the configuration, the application identity
 * built from it, three manager objects created once in the constructor, and an auth delegate and
 * MIP context that start null. Failures are stored by setError as a last error number and message,
 * which callers read back through the getters, and resetError clears them. checkLoading must pass
 * before any work that needs the delegate and context, and dispose releases the managers and drops
 * the delegate.
 */
package com.norvedex.gateway.api.aip.manager;

import com.norvedex.gateway.api.aip.AuthDelegateImpl;
import com.norvedex.gateway.api.aip.model.AipConfig;
import com.norvedex.gateway.api.aip.model.AipLabel;
import com.norvedex.gateway.api.aip.utils.Utilities;
import com.microsoft.informationprotection.ApplicationInfo;
import com.microsoft.informationprotection.Label;
import com.microsoft.informationprotection.MipContext;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AipFileManagerBase {
    private static final Logger log = LoggerFactory.getLogger(AipFileManagerBase.class);

    protected final AipConfig aipConfig;
    protected final ApplicationInfo appInfo;

    /**
     * Builds the ApplicationInfo from the client id, app name and version in the config, so the
     * config must be non-null; the delegate and context are not set here.
     */
    public AipFileManagerBase(AipConfig aipConfig) {
        resetError();
        this.aipConfig = aipConfig;

        appInfo = new ApplicationInfo(aipConfig.getClientId(), aipConfig.getAppName(), aipConfig.getAppVersion());
        _fileManager = new FileManager();
        _policyManager = new PolicyManager();
        _protectionManager = new ProtectionManager();
    }

    public void dispose() {
        dispose(true);
    }

    /**
     * Locks on this so two dispose calls cannot interleave; the managers are final and stay
     * referenced after disposal, while _mipContext is left as it is.
     */
    protected void dispose(boolean disposing) {
        synchronized (this) {
            if (_fileManager != null) _fileManager.dispose();
            if (_policyManager != null) _policyManager.dispose();
            if (_protectionManager != null) _protectionManager.dispose();
            _authDelegate = null;
        }
    }

    protected AuthDelegateImpl _authDelegate;
    protected MipContext _mipContext;

    protected final FileManager _fileManager;
    protected final PolicyManager _policyManager;
    protected final ProtectionManager _protectionManager;

    private int lastErrNo;

    private String lastErrMsg;

    protected void resetError() {
        lastErrNo = 0;
        lastErrMsg = "";
    }

    /**
     * A null or empty second message leaves just the first; otherwise both are joined with CRLF,
     * so (998, "A", "B") stores "A\r\nB".
     */
    protected void setError(int errNo, String errMsg1, String errMsg2) {
        lastErrNo = errNo;
        if (errMsg2 == null || errMsg2.isEmpty()) lastErrMsg = errMsg1;
        else lastErrMsg = errMsg1 + "\r\n" + errMsg2;
        log.error("AipFileManager::setError ==> {}, {}", errNo, lastErrMsg);
    }

    /**
     * Checks both fields; when both are null, the second setError overwrites the first, so 999 is
     * the error left.
     */
    protected boolean checkLoading() {
        if (_authDelegate == null) {
            setError(998, "AipFileManager::AuthDelegate Failed.", "AIP AuthDelegate Is not Initialized.");
        }
        if (_mipContext == null) {
            setError(999, "AipFileManager::MipContext Failed.", "AIP MipContext Is not Initialized.");
        }
        return _authDelegate != null && _mipContext != null;
    }

    /**
     * Converts top-level labels and only their direct children, and a label that converts to null
     * is dropped along with its children. Null input gives an empty list without setting an error,
     * while any exception discards partial results, sets error 31 and also returns an empty list.
     */
    protected List<AipLabel> aipLabel2AppLabel(List<Label> labels) {
        if (labels == null) return new ArrayList<>();
        try {
            List<AipLabel> result = new ArrayList<>();
            labels.forEach(x -> {
                AipLabel label = Utilities.labelToAip(x);
                if (label != null) {
                    // Child Label
                    if (!x.getChildren().isEmpty()) {
                        x.getChildren().forEach(y -> {
                            AipLabel child = Utilities.labelToAip(y);
                            if (child != null) {
                                label.getChildren().add(child);
                            }
                        });
                    }
                    result.add(label);
                }
            });
            return result;
        } catch (Exception ex) {
            setError(31, "AipFileManager::aipLabel2AppLabel Failed.", ex.getMessage());
            return new ArrayList<>();
        }
    }

    public int getLastErrNo() {
        return lastErrNo;
    }

    public String getLastErrMsg() {
        return lastErrMsg;
    }

    public AipConfig getAipConfig() {
        return aipConfig;
    }

    public ApplicationInfo getAppInfo() {
        return appInfo;
    }

    public AuthDelegateImpl get_authDelegate() {
        return _authDelegate;
    }

    public MipContext get_mipContext() {
        return _mipContext;
    }

    public FileManager get_fileManager() {
        return _fileManager;
    }

    public PolicyManager get_policyManager() {
        return _policyManager;
    }

    public ProtectionManager get_protectionManager() {
        return _protectionManager;
    }
}
