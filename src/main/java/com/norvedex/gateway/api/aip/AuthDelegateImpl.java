/*
 * Supplies access tokens to the information protection SDK using the app's own client credentials
 * rather than a signed-in user. The constructor builds one MSAL confidential client, with either a
 * client secret or a certificate file depending on the login type, and attaches an in-memory token
 * cache. When the SDK calls acquireToken, the resource is turned into a .default scope and the
 * call blocks until MSAL returns. On failure the method returns null and keeps the error in
 * lastErrNo and lastErrMsg.
 */
package com.norvedex.gateway.api.aip;

import com.norvedex.gateway.api.aip.model.AipConfig;
import com.norvedex.gateway.api.aip.utils.MemoryTokenCacheWithEviction;
import com.microsoft.aad.msal4j.ClientCredentialFactory;
import com.microsoft.aad.msal4j.ClientCredentialParameters;
import com.microsoft.aad.msal4j.ConfidentialClientApplication;
import com.microsoft.aad.msal4j.IAuthenticationResult;
import com.microsoft.aad.msal4j.MsalException;
import com.microsoft.informationprotection.IAuthDelegate;
import com.microsoft.informationprotection.Identity;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

import lombok.Getter;
import lombok.Setter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Getter
@Setter
public class AuthDelegateImpl implements IAuthDelegate {

    private static final Logger log = LoggerFactory.getLogger(AuthDelegateImpl.class);

    /**
     * These fields hold the outcome of the last token request: 0 and an empty message after
     * resetError, and 1 after any failed acquisition.
     */
    private int lastErrNo;
    private String lastErrMsg;

    private AipConfig aipConfig;
    private ConfidentialClientApplication confidentialApp;

    private final String instance = "https://login.microsoftonline.com/";
    private final String authority = "https://login.windows.net/";
    private final String scope = "https://graph.microsoft.com/.default";

    public AuthDelegateImpl(AipConfig aipConfig) throws Exception {
        this.aipConfig = aipConfig;

        resetError();

        // The cache key ties cached tokens to one client and tenant pair; for example, client
        // "abc" with tenant "t1" gives "abc_t1_AppTokenCache".
        String cacheKey = aipConfig.getClientId() + "_" + aipConfig.getTenantId() + "_AppTokenCache";
        MemoryTokenCacheWithEviction memoryTokenCacheWithEviction = new MemoryTokenCacheWithEviction(cacheKey);

        // Login type 1 uses the secret with the login.microsoftonline.com authority, and type 2
        // uses a certificate with login.windows.net. Any other value throws, so no instance is
        // created without a confidentialApp.
        if (aipConfig.getLoginType() == 1) {
            // Create confidential application using client secret
            confidentialApp = ConfidentialClientApplication
                    .builder(aipConfig.getClientId(), ClientCredentialFactory.createFromSecret(aipConfig.getSecretValue()))
                    .authority(instance + aipConfig.getTenantId())
                    .setTokenCacheAccessAspect(memoryTokenCacheWithEviction)
                    .build();
        } else if (aipConfig.getLoginType() == 2) {
            // The whole file at the path stored in certThumbPrint is read into memory before it is
            // handed to MSAL.
            InputStream certStream = new ByteArrayInputStream(Files.readAllBytes(Paths.get(aipConfig.getCertThumbPrint())));
            String password = "<CERT_PASSWORD>";

            // Create confidential application using certificate
            confidentialApp = ConfidentialClientApplication
                    .builder(aipConfig.getClientId(), ClientCredentialFactory.createFromCertificate(certStream, password))
                    .authority(authority + aipConfig.getTenantId())
                    .setTokenCacheAccessAspect(memoryTokenCacheWithEviction)
                    .build();
        } else {
            throw new Exception("지원하지 않는 AIP 인증 방법 입니다.");
        }

    }

    public void resetError() {
        lastErrNo = 0;
        lastErrMsg = "";
    }

    /**
     * The second message is appended after a CRLF only when it is non-empty, and the combined text
     * is logged at error level.
     */
    public void setError(int errNo, String errMsg1, String errMsg2) {
        lastErrNo = errNo;
        if (errMsg2 == null || errMsg2.isEmpty()) {
            lastErrMsg = errMsg1;
        } else {
            lastErrMsg = errMsg1 + "\r\n" + errMsg2;
        }

        log.error("AuthDelegateImpl::setError ==> {}, {}", errNo, lastErrMsg);
    }

    @Override
    public String acquireToken(Identity identity, String authority, String resource, String claim) {
        return acquireTokenByClientCredential(identity, authority, resource, claim);
    }

    private String acquireTokenByClientCredential(Identity identity, String authority, String resource, String claims) {
        Set<String> scope;
        if (resource.endsWith("/")) {
            scope = Collections.singleton(resource+ ".default");
        } else {
            scope = Collections.singleton(resource + "/.default");
        }

        try {
            ClientCredentialParameters clientCredentialParam = ClientCredentialParameters.builder(scope).build();
            CompletableFuture<IAuthenticationResult> future = confidentialApp.acquireToken(clientCredentialParam);
            return future.get().accessToken();
        } catch (Exception ex) {
            // get() wraps MSAL failures in an ExecutionException, so the cause is checked here.
            // Both branches record error 1 with the exception text as detail.
            if (ex.getCause() instanceof MsalException) {
                setError(1, "AcquireTokenByCertificate::AcquireTokenByCertificate, Scope provided is not supported.", ex.getMessage());
            } else {
                setError(1, "AcquireTokenByCertificate::AcquireTokenByCertificate Failed.", ex.getMessage());
            }

            // The caller receives null, and the reason stays in lastErrNo and lastErrMsg.
            return null;
        }
    }
}
