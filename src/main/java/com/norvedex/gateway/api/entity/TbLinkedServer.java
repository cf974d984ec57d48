/*
 * Holds one linked server record and copies each of its seven fields unchanged into a
 * LinkedServerDto via toDto; Lombok generates accessors, equals, hashCode and the builder.
 */
package com.norvedex.gateway.api.entity;

import com.norvedex.gateway.api.dto.LinkedServerDto;
import lombok.Builder;
import lombok.Data;

import java.time.LocalDateTime;

@Data
@Builder
public class TbLinkedServer {
    private int serverId;
    private int systemId;
    private String serverIpAddr;
    private String serverDesc;
    private LocalDateTime createdAt;
    private LocalDateTime deletedAt;
    /**
     * Fields the builder is not given default to 0, false or null, so toDto passes those defaults
     * on to the DTO.
     */
    private boolean useYn;

    public LinkedServerDto toDto() {
        return LinkedServerDto.builder()
                .serverId(this.serverId)
                .systemId(this.systemId)
                .serverIpAddr(this.serverIpAddr)
                .serverDesc(this.serverDesc)
                .createdAt(this.createdAt)
                .deletedAt(this.deletedAt)
                .useYn(this.useYn)
                .build();
    }
}
