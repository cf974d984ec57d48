/*
 * Turns Base64 file content from API requests into AIP file operations: reading file info, and
 * setting or removing a label, protection or both. Each operation validates the request, decodes
 * the payload into a request file, and calls the file manager with that file and a separate actual
 * (output) file. It then builds the response and deletes the working files in a finally block. The
 * two multipart methods first read an upload back into a Base64 string, then reuse setLabel or
 * delLabel. Exceptions caught here come back as error codes in the response objects.
 */
package com.norvedex.gateway.api.service.impl;

import com.norvedex.gateway.api.aip.model.SetFileInfo;
import com.norvedex.gateway.api.aip.utils.AipFileUtils;
import com.norvedex.gateway.api.model.app.CheckAip;
import com.norvedex.gateway.api.model.app.CheckMultipartFile;
import com.norvedex.gateway.api.model.request.RequestBase;
import com.norvedex.gateway.api.model.request.RequestStream;
import com.norvedex.gateway.api.model.request.RequestStreamAllSet;
import com.norvedex.gateway.api.model.request.RequestStreamDel;
import com.norvedex.gateway.api.model.request.RequestStreamSet;
import com.norvedex.gateway.api.model.response.ResponseInfo;
import com.norvedex.gateway.api.model.response.ResponseStream;
import com.norvedex.gateway.api.repository.AipFileRepository;
import com.norvedex.gateway.api.repository.AppRepository;
import com.norvedex.gateway.api.service.IApiStreamService;

import java.util.Base64;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.web.multipart.MultipartFile;

@Service
public class ApiStreamService extends AbstractAipService implements IApiStreamService {
	
	private static final Logger log = LoggerFactory.getLogger (ApiStreamService.class);
	
	/**
	 * Both repositories go to the base class; the methods below use them as repo (for settings)
	 * and aipFile (for the file manager).
	 */
	public ApiStreamService(AppRepository repo, AipFileRepository aipFile) {
		super(repo, aipFile);
	}
		
	@Override
	public ResponseInfo getInfo(RequestStream req) {
		try {
			// Both names are derived by the base class from the same key, the API GUID plus the
			// display name's extension, giving one request-side and one actual-side path for this
			// call.
			String tempOrgFileName = getRequestFileName(req.getApiGuid() + AipFileUtils.getExtension (req.getDispFileName()));
			String actualFileName = getActualFileName(req.getApiGuid() + AipFileUtils.getExtension (req.getDispFileName()));
			// A null result ends the call with code 102 before any data is decoded or written.
			String newFileExt = getSupportedFileType(req.getDispFileName());
			if (newFileExt == null) {
				return new ResponseInfo (102, "지원하지 않는 파일형식 입니다.");
			}
			// Text that is not valid Base64 makes the decoder throw IllegalArgumentException,
			// which the outer catch turns into an error response.
			byte[] fileDataArr = Base64.getDecoder().decode (req.getFileData());
			// If the bytes cannot be written, code 110 is returned and the file manager is never
			// called.
			if (AipFileUtils.streamToFile (fileDataArr, tempOrgFileName) == false) {
				return new ResponseInfo (110, "작업 중에 파일 시스템 오류가 발생했습니다.");
			}
			try {
				// The return expression is evaluated before the finally block runs, so the file
				// info is read while the temporary request file still exists; only that request
				// file is deleted here.
				return responseGetFileInfo (aipFile.getManager().getFileInfo (tempOrgFileName, actualFileName), req.getDispFileName());
			} finally {
				AipFileUtils.delete(tempOrgFileName);
			}
		} catch(Exception e) {
			// Any exception in this method, including decoding and file-manager errors, becomes a
			// ResponseInfo through the base class.
			return responseInfoException(e);
		}
	}
	
	@Override
	public ResponseStream setLabel(RequestStreamSet req) {
		// Every stream operation in this class passes the same empty third argument and true; a
		// nonzero error code from the check ends the call before the payload is decoded.
		CheckAip check = checkAipRequest (req.getApiGuid(), req.getDispFileName(), "", true);
		if (check.getErrorCode() != 0) {
			return new ResponseStream (check.getErrorCode(), check.getErrorMessage(), check.getDispFileName());
		}
		try {
			byte[] fileDataArr = Base64.getDecoder().decode (req.getFileData());
			// responseStreamFail answers when the decoded bytes could not be written under the
			// request file name from the check.
			if (AipFileUtils.streamToFile (fileDataArr, check.getReqFileName()) == false) {
				return responseStreamFail (req.getDispFileName());
			}
			try {
				// The label GUID comes from getAipGuid and the template argument is empty;
				// setLabelProtection makes the same manager call with both a label and a template
				// GUID.
				SetFileInfo result = aipFile.getManager().setLabel (check.getReqFileName(), check.getActualFileName(), req.getEmail(), req.getAipGuid(), "", req.getComment());
				// responseSetStream runs before the finally block, so it can still read the actual
				// output file before both working files are deleted.
				return responseSetStream (result, req.getDispFileName(), check.getActualFileName());
			} finally {
				// Both working files are removed after the response is built, whether the manager
				// call returned or threw.
				AipFileUtils.delete(check.getReqFileName());
				AipFileUtils.delete(check.getActualFileName());		
			}
		} catch (Exception e) {
			return responseStreamException (e, req.getDispFileName());
		}
	}
	
	@Override
	public ResponseStream delLabel(RequestStreamDel req) {
		CheckAip check = checkAipRequest (req.getApiGuid(), req.getDispFileName(), "", true);
		if (check.getErrorCode() != 0) {
			return new ResponseStream (check.getErrorCode(), check.getErrorMessage(), check.getDispFileName());
		}
		try {
			byte[] fileDataArr = Base64.getDecoder().decode (req.getFileData());
			if (AipFileUtils.streamToFile (fileDataArr, check.getReqFileName()) == false) {
				return responseStreamFail (req.getDispFileName());
			}
			try {
				
				// false here is the only difference from delLabelProtection, which makes the same
				// call with true.
				SetFileInfo result = aipFile.getManager().deleteLabel (check.getReqFileName(), check.getActualFileName(), req.getEmail(), req.getComment(), false);
				return responseSetStream (result, req.getDispFileName(), check.getActualFileName());				
			} finally {
				AipFileUtils.delete(check.getReqFileName());
				AipFileUtils.delete(check.getActualFileName());		
			}			
		} catch (Exception e) {
			return responseStreamException (e, req.getDispFileName());
		}
	}

	@Override
	public ResponseStream setProtection(RequestStreamSet req) {
		CheckAip check = checkAipRequest (req.getApiGuid(), req.getDispFileName(), "", true);
		if (check.getErrorCode() != 0) {
			return new ResponseStream (check.getErrorCode(), check.getErrorMessage(), check.getDispFileName());
		}
		try {
			byte[] fileDataArr = Base64.getDecoder().decode (req.getFileData());
			if (AipFileUtils.streamToFile (fileDataArr, check.getReqFileName()) == false) {
				return responseStreamFail (req.getDispFileName());
			}
			try {
				SetFileInfo result = aipFile.getManager().setProtection (check.getReqFileName(), check.getActualFileName(), req.getEmail(), req.getAipGuid(), req.getComment());
				return responseSetStream (result, req.getDispFileName(), check.getActualFileName());
			} finally {
				AipFileUtils.delete(check.getReqFileName());
				AipFileUtils.delete(check.getActualFileName());		
			}		
		} catch(Exception e) {
			return responseStreamException (e, req.getDispFileName());
		}
	}

	@Override
	public ResponseStream delProtection(RequestStreamDel req) {
		CheckAip check = checkAipRequest (req.getApiGuid(), req.getDispFileName(), "", true);
		if (check.getErrorCode() != 0) {
			return new ResponseStream (check.getErrorCode(), check.getErrorMessage(), check.getDispFileName());
		}
		try {
			byte[] fileDataArr = Base64.getDecoder().decode (req.getFileData());
			if (AipFileUtils.streamToFile (fileDataArr, check.getReqFileName()) == false) {
				return responseStreamFail (req.getDispFileName());
			}
			try {	
				// Unlike the two deleteLabel calls, deleteProtection takes no boolean flag.
				SetFileInfo result = aipFile.getManager().deleteProtection (check.getReqFileName(), check.getActualFileName(), req.getEmail(), req.getComment());
				return responseSetStream (result, req.getDispFileName(), check.getActualFileName());
			} finally {
				AipFileUtils.delete(check.getReqFileName());
				AipFileUtils.delete(check.getActualFileName());		
			}					
		} catch(Exception e) {
			return responseStreamException (e, req.getDispFileName());
		}
	}

	@Override
	public ResponseStream setLabelProtection(RequestStreamAllSet req) {
		CheckAip check = checkAipRequest (req.getApiGuid(), req.getDispFileName(), "", true);
		if (check.getErrorCode() != 0) {
			return new ResponseStream (check.getErrorCode(), check.getErrorMessage(), check.getDispFileName());
		}
		try {
			byte[] fileDataArr = Base64.getDecoder().decode (req.getFileData());
			if (AipFileUtils.streamToFile (fileDataArr, check.getReqFileName()) == false) {
				return responseStreamFail (req.getDispFileName());
			}
			try {	
				// Same manager method as setLabel, but with the request's own template GUID
				// instead of the empty string.
				SetFileInfo result = aipFile.getManager().setLabel (check.getReqFileName(), check.getActualFileName(), req.getEmail(), req.getLabelGuid(), req.getTemplateGuid(), req.getComment());
				return responseSetStream (result, req.getDispFileName(), check.getActualFileName());
			} finally {
				AipFileUtils.delete(check.getReqFileName());
				AipFileUtils.delete(check.getActualFileName());		
			}	
		} catch(Exception e) {
			return responseStreamException (e, req.getDispFileName());
		}
	}

	@Override
	public ResponseStream delLabelProtection(RequestStreamDel req) {
		CheckAip check = checkAipRequest (req.getApiGuid(), req.getDispFileName(), "", true);
		if (check.getErrorCode() != 0) {
			return new ResponseStream (check.getErrorCode(), check.getErrorMessage(), check.getDispFileName());
		}
		try {
			byte[] fileDataArr = Base64.getDecoder().decode (req.getFileData());
			if (AipFileUtils.streamToFile (fileDataArr, check.getReqFileName()) == false) {
				return responseStreamFail (req.getDispFileName());
			}
			try {
				// true is the only difference from delLabel, which passes false.
				SetFileInfo result = aipFile.getManager().deleteLabel (check.getReqFileName(), check.getActualFileName(), req.getEmail(), req.getComment(), true);
				return responseSetStream (result, req.getDispFileName(), check.getActualFileName());
			} finally {
				AipFileUtils.delete(check.getReqFileName());
				AipFileUtils.delete(check.getActualFileName());		
			}			
		} catch(Exception e) {
			return responseStreamException (e, req.getDispFileName());
		}
	}

	@Override
	public ResponseStream encryptFile(MultipartFile file, RequestBase baseReq) {
		// An upload rejected by checkMultipartFile is answered with its error code and display
		// name, and nothing is read from disk.
		CheckMultipartFile result = checkMultipartFile (file);
		if (result.getErrorCode() != 0) {
			return new ResponseStream (result.getErrorCode(), result.getErrorMessage(), result.getDispFileName());
		}
		// The saved name from the check is mapped through getRequestFileName to find the file to
		// read.
		String savedFileName = getRequestFileName(result.getSaveFileName());
		// The saved upload is reread as a Base64 string, deleted, and routed through setLabel, which
		// decodes it and writes it again under its own request file name.
		RequestStreamSet req = new RequestStreamSet (baseReq.getApiKey(), baseReq.getEmail(), baseReq.getApiGuid(), "", result.getDispFileName(), AipFileUtils.getFileDataString(savedFileName));
		AipFileUtils.delete(savedFileName);
		// The label to apply comes from repository settings rather than from the caller, and the
		// comment marks the operation as an encryption.
		req.setAipGuid (repo.getSettings().getSetLabelId());
		req.setComment ("SetEncryptStream");
		return setLabel (req);
	}

	@Override
	public ResponseStream decryptFile(MultipartFile file, RequestBase baseReq) {
		CheckMultipartFile result = checkMultipartFile (file);
		if (result.getErrorCode() != 0) {
			return new ResponseStream (result.getErrorCode(), result.getErrorMessage(), result.getDispFileName());
		}		
		String savedFileName = getRequestFileName(result.getSaveFileName());
		// Same pattern as encryptFile, but the comment is given through the constructor and the
		// work runs through delLabel, which passes false to deleteLabel.
		RequestStreamDel req = new RequestStreamDel (baseReq.getApiKey(), baseReq.getEmail(), baseReq.getApiGuid(), "", result.getDispFileName(), AipFileUtils.getFileDataString(savedFileName), "DelDecryptStream");
		// The upload's copy goes once its content is held in the request; delLabel writes its own
		// request file from the Base64 data.
		AipFileUtils.delete(savedFileName);
		return delLabel (req);
	}
}
