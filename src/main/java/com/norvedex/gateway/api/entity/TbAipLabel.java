/*
 * Holds one label row and reports whether an incoming AipLabel differs from it in name or
 * description; Lombok supplies accessors, equality and a builder.
 */
package com.norvedex.gateway.api.entity;

import com.norvedex.gateway.api.aip.model.AipLabel;

import org.apache.commons.lang3.StringUtils;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;

@AllArgsConstructor(access = AccessLevel.PACKAGE)
@Builder
@Data
public class TbAipLabel {
  private int labelId;
  private String labelGuid;
  private String labelName;
  private String labelDesc;
  private boolean useYn;

  /**
   * StringUtils.equals treats two nulls as equal, so a null name on both sides is unchanged; a
   * null obj throws NullPointerException.
   */
  public boolean isChanged (AipLabel obj) {
    if (StringUtils.equals(this.labelName, obj.getName()) && StringUtils.equals(this.labelDesc, obj.getDescription())) {
      return false;
    } else {
      return true;
    }
  }
}
