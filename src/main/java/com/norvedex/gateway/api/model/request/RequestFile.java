/*
 * File request holding the base fields plus a display name and a real file name; equals and
 * hashCode also compare the inherited base fields.
 */
package com.norvedex.gateway.api.model.request;

import io.swagger.annotations.ApiModel;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@ApiModel(value = "RequestFile(FILE 요청")
@EqualsAndHashCode(callSuper = true)
public class RequestFile extends RequestBase {

	private String dispFileName;
	private String realFileName;		

	public RequestFile(String apiKey, String email, String apiGuid, String decryptKey
				, String dispFileName, String realFileName) {
		super(apiKey, email, apiGuid, decryptKey);
		this.dispFileName = dispFileName;
		this.realFileName = realFileName;		
	}	
}
