/*
 * File request for removing AIP from a stored file; the constructor fills only the inherited
 * fields, so comment stays null until its setter runs.
 */
package com.norvedex.gateway.api.model.request;

import io.swagger.annotations.ApiModel;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@ApiModel(value = "RequestFileDel(FILE AIP 해제 요청")
@EqualsAndHashCode(callSuper = true)
public class RequestFileDel extends RequestFile {

	private String comment;

	public RequestFileDel(String apiKey, String email, String apiGuid, String decryptKey, String dispFileName, String realFileName) {
		super(apiKey, email, apiGuid, decryptKey, dispFileName, realFileName);
	}
}
