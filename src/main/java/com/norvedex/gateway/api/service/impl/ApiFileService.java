/*
 * Implements the gateway's file operations: reading AIP file information, setting or removing
 * labels and protection, and encrypting or decrypting uploaded files. The six label and protection
 * methods share one shape: checkAipRequest validates the request and resolves file names, a
 * non-zero error code is returned at once, and otherwise the AIP manager from AipFileRepository
 * does the work and responseSetFile builds the reply. These methods and getInfo catch any
 * exception and turn it into an error response. encryptFile and decryptFile check the upload
 * first, then build a request and delegate to setLabel or delLabel.
 */
package com.norvedex.gateway.api.service.impl;

import com.norvedex.gateway.api.aip.model.SetFileInfo;
import com.norvedex.gateway.api.aip.utils.AipFileUtils;
import com.norvedex.gateway.api.model.app.CheckAip;
import com.norvedex.gateway.api.model.app.CheckMultipartFile;
import com.norvedex.gateway.api.model.request.RequestBase;
import com.norvedex.gateway.api.model.request.RequestFile;
import com.norvedex.gateway.api.model.request.RequestFileAllSet;
import com.norvedex.gateway.api.model.request.RequestFileDel;
import com.norvedex.gateway.api.model.request.RequestFileSet;
import com.norvedex.gateway.api.model.response.ResponseFile;
import com.norvedex.gateway.api.model.response.ResponseInfo;
import com.norvedex.gateway.api.repository.AipFileRepository;
import com.norvedex.gateway.api.repository.AppRepository;
import com.norvedex.gateway.api.service.IApiFileService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.web.multipart.MultipartFile;

@Service
public class ApiFileService extends AbstractAipService implements IApiFileService {

	private static final Logger log = LoggerFactory.getLogger(ApiFileService.class);

	/**
	 * The superclass keeps both repositories and exposes them below as repo and aipFile.
	 */
	public ApiFileService(AppRepository repo, AipFileRepository aipFile) {
		super(repo, aipFile);
	}

	@Override
	public ResponseInfo getInfo(RequestFile req) {
		try {
			final String reqFileName = getRequestFileName(req.getRealFileName());
			if (!AipFileUtils.isExists(reqFileName)) {
				return new ResponseInfo(101, "파일이 존재하지 않습니다.");
			}

			final String newFileExt = getSupportedFileType(reqFileName);
			if (newFileExt == null) {
				return new ResponseInfo(102, "지원하지 않는 파일형식 입니다.");
			}

			// The file is read under the name from getRequestFileName, while the request's display
			// name is passed along for the reply.
			return responseGetFileInfo(aipFile.getManager().getFileInfo(reqFileName), req.getDispFileName());
		} catch (Exception e) {
			return responseInfoException(e);
		}
	}

	@Override
	public ResponseFile setLabel(RequestFileSet req) {
		try {
			final CheckAip check = checkAipRequest(req.getApiGuid(), req.getDispFileName(), req.getRealFileName(),
					false);
			// A non-zero code from the check ends the call before the AIP manager is touched, and
			// the reply carries the check's display name.
			if (check.getErrorCode() != 0) {
				return new ResponseFile(check.getErrorCode(), check.getErrorMessage(), check.getDispFileName());
			}

			// An empty template argument is passed here, while setLabelProtection calls the same
			// manager method with a template GUID.
			final SetFileInfo result = aipFile.getManager().setLabel(check.getReqFileName(), check.getActualFileName(),
					req.getEmail(), req.getAipGuid(), "", req.getComment());

			return responseSetFile(result, req.getDispFileName(), check.getActualFileName());
		} catch (Exception e) {
			return responseFileException(e, req.getDispFileName());
		}
	}

	@Override
	public ResponseFile delLabel(RequestFileDel req) {
		try {
			final CheckAip check = checkAipRequest(req.getApiGuid(), req.getDispFileName(), req.getRealFileName(),
					false);
			if (check.getErrorCode() != 0) {
				return new ResponseFile(check.getErrorCode(), check.getErrorMessage(), check.getDispFileName());
			}

			// The final false is the only difference from delLabelProtection, which passes true to
			// the same deleteLabel call.
			final SetFileInfo result = aipFile.getManager().deleteLabel(check.getReqFileName(),
					check.getActualFileName(), req.getEmail(), req.getComment(), false);

			return responseSetFile(result, req.getDispFileName(), check.getActualFileName());
		} catch (Exception e) {
			return responseFileException(e, req.getDispFileName());
		}
	}

	@Override
	public ResponseFile setProtection(RequestFileSet req) {
		try {
			final CheckAip check = checkAipRequest(req.getApiGuid(), req.getDispFileName(), req.getRealFileName(),
					false);
			if (check.getErrorCode() != 0) {
				return new ResponseFile(check.getErrorCode(), check.getErrorMessage(), check.getDispFileName());
			}

			// Protection is set with the request's AIP GUID and comment, under the same file names
			// the check resolved.
			final SetFileInfo result = aipFile.getManager().setProtection(check.getReqFileName(),
					check.getActualFileName(), req.getEmail(), req.getAipGuid(), req.getComment());

			return responseSetFile(result, req.getDispFileName(), check.getActualFileName());
		} catch (Exception e) {
			return responseFileException(e, req.getDispFileName());
		}
	}

	@Override
	public ResponseFile delProtection(RequestFileDel req) {
		try {
			final CheckAip check = checkAipRequest(req.getApiGuid(), req.getDispFileName(), req.getRealFileName(),
					false);
			if (check.getErrorCode() != 0) {
				return new ResponseFile(check.getErrorCode(), check.getErrorMessage(), check.getDispFileName());
			}

			final SetFileInfo result = aipFile.getManager().deleteProtection(check.getReqFileName(),
					check.getActualFileName(), req.getEmail(), req.getComment());

			return responseSetFile(result, req.getDispFileName(), check.getActualFileName());
		} catch (Exception e) {
			return responseFileException(e, req.getDispFileName());
		}
	}

	@Override
	public ResponseFile setLabelProtection(RequestFileAllSet req) {
		try {
			final CheckAip check = checkAipRequest(req.getApiGuid(), req.getDispFileName(), req.getRealFileName(),
					false);
			if (check.getErrorCode() != 0) {
				return new ResponseFile(check.getErrorCode(), check.getErrorMessage(), check.getDispFileName());
			}

			// Same manager call as setLabel, but with the request's label and template GUIDs.
			final SetFileInfo result = aipFile.getManager().setLabel(check.getReqFileName(), check.getActualFileName(),
					req.getEmail(), req.getLabelGuid(), req.getTemplateGuid(), req.getComment());

			return responseSetFile(result, req.getDispFileName(), check.getActualFileName());
		} catch (Exception e) {
			return responseFileException(e, req.getDispFileName());
		}
	}

	@Override
	public ResponseFile delLabelProtection(RequestFileDel req) {
		try {
			final CheckAip check = checkAipRequest(req.getApiGuid(), req.getDispFileName(), req.getRealFileName(),
					false);
			if (check.getErrorCode() != 0) {
				return new ResponseFile(check.getErrorCode(), check.getErrorMessage(), check.getDispFileName());
			}

			// Passing true here is what separates this from delLabel.
			final SetFileInfo result = aipFile.getManager().deleteLabel(check.getReqFileName(),
					check.getActualFileName(), req.getEmail(), req.getComment(), true);

			return responseSetFile(result, req.getDispFileName(), check.getActualFileName());
		} catch (Exception e) {
			return responseFileException(e, req.getDispFileName());
		}
	}

	@Override
	public ResponseFile encryptFile(MultipartFile file, RequestBase baseReq) {

		// Upload problems are answered with the check's own code before any AIP request is built.
		final CheckMultipartFile result = checkMultipartFile(file);
		if (result.getErrorCode() != 0) {
			return new ResponseFile(result.getErrorCode(), result.getErrorMessage(), result.getDispFileName());
		}

		// The stored upload name is used as the real file name, with the label id taken from
		// AipSettings and the fixed text SetEncryptFile.
		final RequestFileSet req = new RequestFileSet(baseReq.getApiKey(), baseReq.getEmail(), baseReq.getApiGuid(), "",
				result.getDispFileName(), result.getSaveFileName(), repo.getSettings().getSetLabelId(),
				"SetEncryptFile");

		// Delegating to setLabel means the upload goes through checkAipRequest and the same
		// exception handling as a direct label request.
		return setLabel(req);
	}

	@Override
	public ResponseFile decryptFile(MultipartFile file, RequestBase baseReq) {

		final CheckMultipartFile result = checkMultipartFile(file);
		if (result.getErrorCode() != 0) {
			return new ResponseFile(result.getErrorCode(), result.getErrorMessage(), result.getDispFileName());
		}

		final RequestFileDel req = new RequestFileDel(baseReq.getApiKey(), baseReq.getEmail(), baseReq.getApiGuid(),
				"", result.getDispFileName(), result.getSaveFileName());
		// The comment is set after construction, because the RequestFileDel constructor takes no
		// comment.
		req.setComment("DelDecryptFile");

		// Delegating to delLabel removes the label with the non-protection flag and applies the
		// same request checks.
		return delLabel(req);
	}

}
