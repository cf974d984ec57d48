/*
 * File request that applies AIP by aipGuid; the constructor takes every inherited field plus
 * aipGuid and comment, and equality includes the RequestFile fields because callSuper is true.
 */
package com.norvedex.gateway.api.model.request;

import io.swagger.annotations.ApiModel;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@ApiModel(value = "RequestFileSet(FILE AIP 설정 요청")
@EqualsAndHashCode(callSuper = true)
public class RequestFileSet extends RequestFile {

	private String aipGuid;
	private String comment;

	public RequestFileSet(String apiKey, String email, String apiGuid, String decryptKey, String dispFileName, String realFileName
				, String aipGuid, String comment) {
		super(apiKey, email, apiGuid, decryptKey, dispFileName, realFileName);
		this.aipGuid = aipGuid;
		this.comment = comment;
	}
}
