/*
 * Base type for the SDK managers, declaring profile creation from a MipContext, engine creation
 * for an Identity through an AuthDelegateImpl, and disposal. Subclasses record failures as an
 * error number and message, which callers read through the Lombok getters.
 */
package com.norvedex.gateway.api.aip.manager;

import com.norvedex.gateway.api.aip.AuthDelegateImpl;
import com.microsoft.informationprotection.Identity;
import com.microsoft.informationprotection.MipContext;

import lombok.Data;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Data
abstract class AbstractManager {

    private static final Logger log = LoggerFactory.getLogger(AbstractManager.class);

    protected int lastErrNo;
    protected String lastErrMsg;

    /**
     * A null or empty detail leaves only the first message; otherwise the two are joined with
     * CRLF.
     */
    protected void setError(int errNo, String errMsg1, String errMsg2) {
        lastErrNo = errNo;
        if (errMsg2 == null || errMsg2.isEmpty()) {
            lastErrMsg = errMsg1;
        } else {
            lastErrMsg = errMsg1 + "\r\n" + errMsg2;
        }

        log.error("AbstractManager::setError ==> {}, {}", errNo, lastErrMsg);
    }

    public abstract boolean createProfile(MipContext mipContext);
    public abstract boolean createEngine(Identity identity, AuthDelegateImpl authDelegate);
    public abstract void dispose();

}
