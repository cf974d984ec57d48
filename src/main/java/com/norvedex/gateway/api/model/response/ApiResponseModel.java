/*
 * Reply envelope, made through the builder, holding a success flag, a status code, a message and
 * the result object.
 */
package com.norvedex.gateway.api.model.response;

import io.swagger.annotations.ApiModel;

import lombok.Builder;
import lombok.Data;

@Data
@Builder
@ApiModel(value = "ApiResponseModel(API 응답")
public class ApiResponseModel {
	private boolean success;
	private int statusCode;
	private String message;
	private Object result;
}
