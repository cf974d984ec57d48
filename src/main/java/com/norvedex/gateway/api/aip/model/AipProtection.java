/*
 * Mutable Lombok bean for a protected item's descriptor, owner, recipient, content id, flags and
 * block size.
 */
package com.norvedex.gateway.api.aip.model;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class AipProtection {

    private AipProtectionDescriptor protectionDescriptor;
    private String owner;
    private String issuedTo;
    /**
     * Lombok drops the is prefix here, generating isIssuedToOwner() and setIssuedToOwner().
     */
    private boolean isIssuedToOwner;
    private String contentId;
    private boolean useDeprecatedAlgorithms;
    private boolean auditedExtractAllowed;
    private long blockSize;
}
