/*
 * Holds one template row, created through Lombok's builder outside this package because the
 * all-args constructor is package-private, and checks an AipTemplate for name or description
 * changes.
 */
package com.norvedex.gateway.api.entity;

import com.norvedex.gateway.api.aip.model.AipTemplate;

import org.apache.commons.lang3.StringUtils;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;

@AllArgsConstructor(access = AccessLevel.PACKAGE)
@Builder
@Data
public class TbAipTemplate {
    private int templateId;
    private String templateGuid;
    private String templateName;
    private String templateDesc;
    private boolean useYn;
    
    /**
     * The ids, the GUID and useYn are not compared, so only a changed name or description yields
     * true.
     */
    public boolean isChanged (AipTemplate obj) {
    	if (StringUtils.equals(this.templateName, obj.getName()) && StringUtils.equals(this.templateDesc, obj.getDescription())) {
    		return false;
    	} else {
    		return true;
    	}
    }
}
