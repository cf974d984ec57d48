/*
 * Describes one linked system: its id, name, description, creation and deletion times, and a use
 * flag, built through a Lombok builder.
 */
package com.norvedex.gateway.api.dto;

import io.swagger.annotations.ApiModel;
import lombok.Builder;
import lombok.Data;

import java.io.Serializable;
import java.time.LocalDateTime;

@ApiModel(value = "LinkedSystemDto(연계 시스템 정보")
@Builder
@Data
public class LinkedSystemDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private int systemId;
    private String systemName;
    private String systemDesc;
    private LocalDateTime createdAt;
    private LocalDateTime deletedAt;
    /**
     * As a primitive, the flag defaults to false when the builder leaves it unset.
     */
    private boolean useYn;

}
