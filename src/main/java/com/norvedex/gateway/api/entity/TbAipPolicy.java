/*
 * Holds one policy row and reports whether an AipLabel's name or description differs from the
 * stored policy name and description; Lombok generates accessors and a builder.
 */
package com.norvedex.gateway.api.entity;

import com.norvedex.gateway.api.aip.model.AipLabel;

import org.apache.commons.lang3.StringUtils;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;

@AllArgsConstructor(access = AccessLevel.PACKAGE)
@Builder
@Data
public class TbAipPolicy {
    private int policyId;
    private String policyGuid;
    private String policyName;
    private String policyDesc;
    private boolean useYn;
    
    /**
     * Returns true when either field differs; a null on both sides counts as a match, so null desc
     * against null description gives false.
     */
    public boolean isChanged (AipLabel obj) {
    	if (StringUtils.equals(this.policyName, obj.getName()) && StringUtils.equals(this.policyDesc, obj.getDescription())) {
    		return false;
    	} else {
    		return true;
    	}
    }

}
