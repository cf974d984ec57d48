/*
 * File request extended with label and template GUIDs and a comment; the constructor leaves these
 * three null, so callers fill them through setters.
 */
package com.norvedex.gateway.api.model.request;

import io.swagger.annotations.ApiModel;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@ApiModel(value = "RequestFileAllSet(FILE AIP 설정(Label/Protection) 요청")
@EqualsAndHashCode(callSuper = true)
public class RequestFileAllSet extends RequestFile {

	private String labelGuid;
	private String templateGuid;
	private String comment;

	public RequestFileAllSet(String apiKey, String email, String apiGuid, String decryptKey, String dispFileName, String realFileName) {
		super(apiKey, email, apiGuid, decryptKey, dispFileName, realFileName);
	}
}
