// Stand-in for the Microsoft Information Protection SDK: protection owned by one user; only the owner has rights.
package com.microsoft.informationprotection.protection;

import com.microsoft.informationprotection.ProtectionDescriptor;
import com.microsoft.informationprotection.internal.StubFormat;

public class ProtectionHandler implements IProtectionHandler {
    private final ProtectionDescriptor descriptor;
    private final String issuedTo;

    /** issuedTo is the engine's user, whose rights getAccessCheck answers for. */
    public ProtectionHandler(ProtectionDescriptor descriptor, String issuedTo) {
        this.descriptor = descriptor;
        this.issuedTo = issuedTo;
    }

    @Override
    public String getOwner() {
        return descriptor.getOwner();
    }

    @Override
    public String getIssuedTo() {
        return issuedTo;
    }

    @Override
    public boolean getIsIssuedToOwner() {
        return issuedTo != null && issuedTo.equalsIgnoreCase(descriptor.getOwner());
    }

    @Override
    public String getContentId() {
        return descriptor.getContentId();
    }

    @Override
    public boolean getAuditedExtractAllowed() {
        return getIsIssuedToOwner();
    }

    @Override
    public long getBlockSize() {
        return StubFormat.BLOCK_SIZE;
    }

    @Override
    public boolean getUseDeprecatedAlgorithms() {
        return false;
    }

    @Override
    public ProtectionDescriptor getProtectionDescriptor() {
        return descriptor;
    }

    /** The owner holds every right; nobody else holds any. */
    @Override
    public boolean getAccessCheck(String right) {
        // Any right is granted only when issuedTo is the owner, whatever right is asked, while the
        // SDK checks the named right in the user's license.
        return getIsIssuedToOwner();
    }

    @Override
    public long getProtectedContentLength(long unprotectedSize, boolean includesFinalBlock) {
        return StubFormat.protectedLength(unprotectedSize, includesFinalBlock);
    }

    @Override
    public long encryptBuffer(long offsetFromStart, byte[] inBuffer, byte[] outBuffer, boolean isFinal) {
        // The key here is derived from the content id, not taken from the publishing license as in
        // the SDK.
        return copy(StubFormat.crypt(true, getContentId(), offsetFromStart, inBuffer, isFinal), outBuffer);
    }

    @Override
    public long decryptBuffer(long offsetFromStart, byte[] inBuffer, byte[] outBuffer, boolean isFinal) {
        return copy(StubFormat.crypt(false, getContentId(), offsetFromStart, inBuffer, isFinal), outBuffer);
    }

    private static long copy(byte[] result, byte[] outBuffer) {
        if (outBuffer.length < result.length) {
            throw new IllegalArgumentException("Output buffer too small: " + outBuffer.length + " < " + result.length);
        }
        System.arraycopy(result, 0, outBuffer, 0, result.length);
        return result.length;
    }
}
