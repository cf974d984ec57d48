/*
 * Stream counterpart of IApiFileService, with the same nine operations taking stream request
 * types. getInfo answers with a ResponseInfo and the rest with a ResponseStream. In
 * AbstractAipService, the helper that builds a ResponseStream also places the output file's data
 * in the result, which the ResponseFile helper does not do.
 */
package com.norvedex.gateway.api.service;

import com.norvedex.gateway.api.model.request.RequestBase;
import com.norvedex.gateway.api.model.request.RequestStream;
import com.norvedex.gateway.api.model.request.RequestStreamAllSet;
import com.norvedex.gateway.api.model.request.RequestStreamDel;
import com.norvedex.gateway.api.model.request.RequestStreamSet;
import com.norvedex.gateway.api.model.response.ResponseInfo;
import com.norvedex.gateway.api.model.response.ResponseStream;

import org.springframework.web.multipart.MultipartFile;

public interface IApiStreamService {
    ResponseInfo getInfo(RequestStream req);
    ResponseStream setLabel(RequestStreamSet req);
    ResponseStream delLabel(RequestStreamDel req);
    ResponseStream setProtection(RequestStreamSet req);

    ResponseStream delProtection(RequestStreamDel req);

    ResponseStream setLabelProtection(RequestStreamAllSet req);

    ResponseStream delLabelProtection(RequestStreamDel req);

    ResponseStream encryptFile(MultipartFile excelFile, RequestBase req);

    ResponseStream decryptFile(MultipartFile excelFile, RequestBase req);

}
