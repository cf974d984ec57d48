/*
 * File job reply: ResponseBase plus the name of the written output file, which stays "" unless
 * set, including after the copy from a base.
 */
package com.norvedex.gateway.api.model.response;

import io.swagger.annotations.ApiModel;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@ApiModel(value = "ResponseFile(FILE 응답")
@EqualsAndHashCode(callSuper = true)
public class ResponseFile extends ResponseBase {

	private String outputFileName = "";

	public ResponseFile(int errorCode, String errorMessage, String dispFileName) {
		super(errorCode, errorMessage, dispFileName);
	}

	public ResponseFile(ResponseBase base) {
		super(base);
	}
}
