/*
 * Carries one linked decryption key with its expiry and the server and system it belongs to;
 * Lombok supplies accessors and a builder, and toDto copies each field into a LinkedDecryptKeyDto.
 */
package com.norvedex.gateway.api.entity;

import com.norvedex.gateway.api.dto.LinkedDecryptKeyDto;
import lombok.Builder;
import lombok.Data;

import java.time.LocalDateTime;
import java.util.concurrent.ConcurrentHashMap;

@Data
@Builder
public class TbLinkedDecryptKey {

    private int decryptKeyId;
    private String decryptKey;
    private LocalDateTime expiredAt;
    private int serverId;
    private String serverIpAddr;
    private String serverDesc;
    private int systemId;
    private String systemName;

    /**
     * As with the API key entity, every call attaches a fresh empty ConcurrentHashMap as
     * serverMap, so no two returned DTOs share it.
     */
    public LinkedDecryptKeyDto toDto() {
        return LinkedDecryptKeyDto.builder()
                .decryptKeyId(this.decryptKeyId)
                .decryptKey(this.decryptKey)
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
