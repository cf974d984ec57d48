/*
 * Holds one linked system record and copies all six fields unchanged into a LinkedSystemDto via
 * toDto, with Lombok supplying accessors and the builder.
 */
package com.norvedex.gateway.api.entity;

import com.norvedex.gateway.api.dto.LinkedSystemDto;
import lombok.Builder;
import lombok.Data;

import java.time.LocalDateTime;

@Data
@Builder
public class TbLinkedSystem {
    private int systemId;
    private String systemName;
    private String systemDesc;
    private LocalDateTime createdAt;
    private LocalDateTime deletedAt;
    private boolean useYn;

    public LinkedSystemDto toDto() {
        // Each builder call sets one field on its own, so calling them in a different order from
        // the field declarations does not change the result.
        return LinkedSystemDto.builder()
                .systemId(this.systemId)
                .systemName(this.systemName)
                .createdAt(this.createdAt)
                .useYn(this.useYn)
                .systemDesc(this.systemDesc)
                .deletedAt(this.deletedAt)
                .build();

    }
}
