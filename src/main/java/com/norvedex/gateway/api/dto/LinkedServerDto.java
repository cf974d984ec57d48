/*
 * Describes one linked server: its id, owning system id, IP address, description, creation and
 * deletion times, and a use flag.
 */
package com.norvedex.gateway.api.dto;

import io.swagger.annotations.ApiModel;
import lombok.Builder;
import lombok.Data;

import java.io.Serializable;
import java.time.LocalDateTime;

@ApiModel(value = "LinkedServerDto(연계 서버 정보")
@Builder
@Data
public class LinkedServerDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private int serverId;
    private int systemId;
    private String serverIpAddr;
    private String serverDesc;
    private LocalDateTime createdAt;
    private LocalDateTime deletedAt;
    /**
     * Lombok names the getter isUseYn because the field is a primitive boolean.
     */
    private boolean useYn;

}
