/*
 * Service contract for operations on a file named in the request. It can read the file's info, set
 * or remove a label, a protection or both, and encrypt or decrypt an uploaded MultipartFile.
 * getInfo answers with a ResponseInfo and every other method with a ResponseFile.
 * IApiStreamService mirrors these methods with stream request types.
 */
package com.norvedex.gateway.api.service;

import com.norvedex.gateway.api.model.request.RequestBase;
import com.norvedex.gateway.api.model.request.RequestFile;
import com.norvedex.gateway.api.model.request.RequestFileAllSet;
import com.norvedex.gateway.api.model.request.RequestFileDel;
import com.norvedex.gateway.api.model.request.RequestFileSet;
import com.norvedex.gateway.api.model.response.ResponseFile;
import com.norvedex.gateway.api.model.response.ResponseInfo;

import org.springframework.web.multipart.MultipartFile;

public interface IApiFileService {
    ResponseInfo getInfo(RequestFile req);
    ResponseFile setLabel(RequestFileSet req);
    ResponseFile delLabel(RequestFileDel req);
    ResponseFile setProtection(RequestFileSet req);

    ResponseFile delProtection(RequestFileDel req);

    ResponseFile setLabelProtection(RequestFileAllSet req);

    ResponseFile delLabelProtection(RequestFileDel req);

    ResponseFile encryptFile(MultipartFile excelFile, RequestBase req);

    ResponseFile decryptFile(MultipartFile excelFile, RequestBase req);

}
