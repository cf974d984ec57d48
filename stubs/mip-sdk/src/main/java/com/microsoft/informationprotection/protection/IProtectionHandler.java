// Stand-in for the Microsoft Information Protection SDK: protection of one piece of content.
package com.microsoft.informationprotection.protection;

import com.microsoft.informationprotection.ProtectionDescriptor;

/**
 * Owner, rights and descriptor of protected content, plus offset-based buffer encryption and
 * decryption.
 */
public interface IProtectionHandler {
    String getOwner();

    String getIssuedTo();

    boolean getIsIssuedToOwner();

    String getContentId();

    boolean getAuditedExtractAllowed();

    long getBlockSize();

    boolean getUseDeprecatedAlgorithms();

    ProtectionDescriptor getProtectionDescriptor();

    boolean getAccessCheck(String right);

    long getProtectedContentLength(long unprotectedSize, boolean includesFinalBlock);

    long encryptBuffer(long offsetFromStart, byte[] inBuffer, byte[] outBuffer, boolean isFinal);

    long decryptBuffer(long offsetFromStart, byte[] inBuffer, byte[] outBuffer, boolean isFinal);
}
