package com.norvedex.gateway.api.aip.model;

import lombok.Data;

/**
 * File state read through a file handler. label, content and protection stay null when the file
 * carries none.
 */
@Data
public class AipFileInfo {
    private int errorNo;
    private String errorMsg;
    private long fileSize;
    private String outputFileName;
    private AipContentLabel content;
    private AipLabel label;
    private AipProtection protection;

    public AipFileInfo(int errorNo, String errorMsg) {
        this.errorNo = errorNo;
        this.errorMsg = errorMsg;
    }
}
