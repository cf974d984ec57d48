/*
 * Carries one linked API key with its per-operation permission flags and expiry time, plus the
 * server and system it belongs to; the nested server map holds entries of this same type and is
 * left out of the Lombok-generated toString so nested entries are not printed.
 */
package com.norvedex.gateway.api.dto;

import io.swagger.annotations.ApiModel;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.concurrent.ConcurrentHashMap;

import lombok.Builder;
import lombok.Data;
import lombok.ToString;

/**
 * <pre>
 * 연계 API KEY 정보
 */
@ApiModel(value="LinkedApiKeyDto(연계 시스템 API KEY 정보")
@Data
@Builder
public class LinkedApiKeyDto implements Serializable {
	/**
	 * Fixed serialization version for Java serialization compatibility.
	 */
	private static final long serialVersionUID = 1L;
    // API KEY 정보
	private int apiKeyId;
	private String apiKey;
	private boolean policyLookupYn;
	private boolean fileInfoLookupYn;
	private boolean applyLabelYn;
    private boolean releaseLabelYn;
	private boolean encryptionFileYn;
	private boolean decryptionFileYn;
	private LocalDateTime expiredAt;
	// 서버 정보
	private int serverId;
	private String serverIpAddr;
	private String serverDesc;
	// 시스템 정보
	private int systemId;
	private String systemName;
	// 시스템 > 서버 정보
    @ToString.Exclude
    private ConcurrentHashMap<String, LinkedApiKeyDto> serverMap;
}
