/*
 * Lombok-generated holder pairing a label id with a tenant id.
 */
package com.norvedex.gateway.api.aip.model;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;

@Data
@Builder
@AllArgsConstructor
public class AipLabelInfo {
    private String labelId;
    public String tenantId;
}
