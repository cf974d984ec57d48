/*
 * Label tree node with a builder and both constructors; children holds sub-labels of the same
 * type, so a label list forms a tree.
 */
package com.norvedex.gateway.api.aip.model;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class AipLabel {
    private String id;
    private String name;
    private int sensitivity;
    private String description;
    private boolean isActive;
    private int actionSource;
    private List<AipLabel> children;
}
