/*
 * Builder-made reply giving an error code, a message and how many rows a call affected.
 */
package com.norvedex.gateway.api.model.response;

import io.swagger.annotations.ApiModel;

import lombok.Builder;
import lombok.Data;

@Data
@Builder
@ApiModel(value = "GeneralResponse(일반 응답")
public class GeneralResponse {
	private int errorCode;
	private String errorMessage;
	private int effectCount;
}
