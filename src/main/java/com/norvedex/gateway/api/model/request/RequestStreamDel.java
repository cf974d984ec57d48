/*
 * Stream request for removing AIP from file data sent in the body; the constructor sets comment
 * along with the inherited fields, and equals compares both levels.
 */
package com.norvedex.gateway.api.model.request;

import io.swagger.annotations.ApiModel;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@ApiModel(value = "RequestStreamDel(STREAM AIP 해제 요청")
@EqualsAndHashCode(callSuper = true)
public class RequestStreamDel extends RequestStream {

	private String comment;

	public RequestStreamDel(String apiKey, String email, String apiGuid, String decryptKey, String dispFileName, String fileData
				, String comment) {
		super(apiKey, email, apiGuid, decryptKey, dispFileName, fileData);
		this.comment = comment;
	}
}
