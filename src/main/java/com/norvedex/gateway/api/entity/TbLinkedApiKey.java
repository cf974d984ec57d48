/*
 * Carries one linked API key row: the key, six boolean permission flags, its expiry, and the
 * server and system it belongs to. Lombok generates accessors and a builder, and toDto copies
 * every field into a LinkedApiKeyDto.
 */
package com.norvedex.gateway.api.entity;

import com.norvedex.gateway.api.dto.LinkedApiKeyDto;
import lombok.Builder;
import lombok.Data;

import java.time.LocalDateTime;
import java.util.concurrent.ConcurrentHashMap;

@Data
@Builder
public class TbLinkedApiKey {

    private int apiKeyId;
    private String apiKey;
    private boolean policyLookupYn;
    private boolean fileInfoLookupYn;
    private boolean applyLabelYn;
    private boolean releaseLabelYn;
    private boolean encryptionFileYn;
    private boolean decryptionFileYn;
    private LocalDateTime expiredAt;
    private int serverId;
    private String serverIpAddr;
    private String serverDesc;
    private int systemId;
    private String systemName;

    /**
     * Each call returns a new DTO holding its own empty ConcurrentHashMap as serverMap, so DTOs
     * built from the same entity never share that map; the entity itself keeps no map.
     */
    public LinkedApiKeyDto toDto() {
        return LinkedApiKeyDto.builder()
                .apiKeyId(this.apiKeyId)
                .apiKey(this.apiKey)
                .policyLookupYn(this.policyLookupYn)
                .fileInfoLookupYn(this.fileInfoLookupYn)
                .applyLabelYn(this.applyLabelYn)
                .releaseLabelYn(this.releaseLabelYn)
                .encryptionFileYn(this.encryptionFileYn)
                .decryptionFileYn(this.decryptionFileYn)
                .expiredAt(this.expiredAt)
                .serverId(this.serverId)
                .serverIpAddr(this.serverIpAddr)
                .serverDesc(this.serverDesc)
                .systemId(this.systemId)
                .systemName(this.systemName)
                .serverMap(new ConcurrentHashMap<>())
                .build();
    }
}
