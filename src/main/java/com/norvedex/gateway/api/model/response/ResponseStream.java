/*
 * Stream job reply: ResponseBase plus the output file name and fileData, the returned content as a
 * string; both default to "" and the base copy constructor does not set them.
 */
package com.norvedex.gateway.api.model.response;

import io.swagger.annotations.ApiModel;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@ApiModel(value = "ResponseStream(STREAM 응답")
@EqualsAndHashCode(callSuper = true)
public class ResponseStream extends ResponseBase {

	private String outputFileName = "";
	private String fileData = "";

	public ResponseStream(int errorCode, String errorMessage, String dispFileName) {
		super(errorCode, errorMessage, dispFileName);
	}

	public ResponseStream(ResponseBase base) {
		super(base);
	}
}
