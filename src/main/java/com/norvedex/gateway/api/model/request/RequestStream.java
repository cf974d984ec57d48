/*
 * Stream request that carries file content as a string in fileData next to a display name, on top
 * of the base fields; equality also covers the inherited fields.
 */
package com.norvedex.gateway.api.model.request;

import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@ApiModel(value = "RequestStream(STREAM 요청")
@EqualsAndHashCode(callSuper = true)
public class RequestStream extends RequestBase{
	
	@ApiModelProperty(value="File 이름")
	private String dispFileName;
	/**
	 * The JSON key is fixed to fileData whatever the accessor names are.
	 */
	@ApiModelProperty(value="File Stream Data")
	@JsonProperty("fileData")
	private String fileData;

	public RequestStream(
				String apiKey, String email, String apiGuid, String decryptKey
			,	String dispFileName, String fileData) {
		super(apiKey, email, apiGuid, decryptKey);
		this.dispFileName	= dispFileName;
		this.fileData		= fileData;
	}
}
