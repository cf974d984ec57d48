/*
 * Holds a decryption key with its expiry, plus the linked server and system it belongs to. Lombok
 * supplies a builder, accessors, equals, hashCode and toString.
 */
package com.norvedex.gateway.api.dto;

import io.swagger.annotations.ApiModel;
import lombok.Builder;
import lombok.Data;
import lombok.ToString;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.concurrent.ConcurrentHashMap;

@ApiModel(value = "LinkedDecryptKeyDto(연계 시스템 복호화 키 정보")
@Builder
@Data
public class LinkedDecryptKeyDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private int decryptKeyId;
    private String decryptKey;
    private LocalDateTime expiredAt;
    private int serverId;
    private String serverIpAddr;
    private String serverDesc;
    private int systemId;
    private String systemName;

    /**
     * Left out of toString because its values are this same type, so printing them could nest
     * deeply or loop on a cycle.
     */
    @ToString.Exclude
    private ConcurrentHashMap<String, LinkedDecryptKeyDto> serverMap;

}
