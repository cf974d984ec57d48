/*
 * Protection template's id, name and description, built or set field by field through Lombok.
 */
package com.norvedex.gateway.api.aip.model;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class AipTemplate {
    private String id;
    private String name;
    private String description;
}
