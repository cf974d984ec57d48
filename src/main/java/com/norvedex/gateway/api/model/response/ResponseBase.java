/*
 * Shared fields of file, stream and info replies; the string fields start as "" so unset ones
 * serialize as empty strings, while both sizes start at 0.
 */
package com.norvedex.gateway.api.model.response;

import io.swagger.annotations.ApiModel;

import lombok.Data;

/**
 * Result of one file or stream job: the input file's state (file*) and the output's (newFile*).
 * AipApiControllerInterceptor copies these fields into aip_file_job_log.
 */
@Data
@ApiModel(value = "ResponseBase(응답 베이스")
public class ResponseBase {
	private int errorCode;
	private String errorMessage;
	private String dispFileName;

	private String fileExt = "";
	private String fileOwner = "";
	private long fileSize;
	private String fileLabelGuid = "";
	private String fileProtectionGuid = "";

	private String newFileName = "";
	private String newFileOwner = "";
	private String newFileExt = "";
	private long newFileSize;
	private String newFileLabelGuid = "";
	private String newFileProtectionGuid = "";

	/**
	 * Sets only the three identifying fields; every file* and newFile* field keeps its default.
	 */
	public ResponseBase(int errorCode, String errorMessage, String dispFileName) {
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
		this.dispFileName = dispFileName;
	}

	/**
	 * Subclasses call this to turn a finished base into a file or stream reply; fields are copied
	 * one by one, so a field added to this class is dropped here unless it is added to this list
	 * too.
	 */
	protected ResponseBase(ResponseBase base) {
		this(base.errorCode, base.errorMessage, base.dispFileName);
		this.fileExt = base.fileExt;
		this.fileOwner = base.fileOwner;
		this.fileSize = base.fileSize;
		this.fileLabelGuid = base.fileLabelGuid;
		this.fileProtectionGuid = base.fileProtectionGuid;
		this.newFileName = base.newFileName;
		this.newFileOwner = base.newFileOwner;
		this.newFileExt = base.newFileExt;
		this.newFileSize = base.newFileSize;
		this.newFileLabelGuid = base.newFileLabelGuid;
		this.newFileProtectionGuid = base.newFileProtectionGuid;
	}
}
