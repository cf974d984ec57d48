/*
 * Stream request for applying AIP; unlike the file variant's constructor, this one leaves aipGuid
 * and comment null until their setters run.
 */
package com.norvedex.gateway.api.model.request;

import io.swagger.annotations.ApiModel;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@ApiModel(value = "RequestStreamSet(STREAM AIP 설정 요청")
@EqualsAndHashCode(callSuper = true)
public class RequestStreamSet extends RequestStream {

	private String aipGuid;
	private String comment;

	public RequestStreamSet(String apiKey, String email, String apiGuid, String decryptKey, String dispFileName, String fileData) {
		super(apiKey, email, apiGuid, decryptKey, dispFileName, fileData);
	}
}
