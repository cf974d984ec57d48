/*
 * Carries the outcome of a file check: an error code and message plus display, requested and
 * actual file names and a new extension; the constructor sets the last three names to empty
 * strings.
 */
package com.norvedex.gateway.api.model.app;

import lombok.Data;

@Data
public class CheckAip {
    private int errorCode;
    private String errorMessage;
    private String dispFileName;
    private String reqFileName;
    private String newFileExt;
    private String actualFileName;

    public CheckAip(int errorCode, String errorMessage, String dispFileName) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.dispFileName = dispFileName;
        this.reqFileName = "";
        this.newFileExt = "";
        this.actualFileName = "";
    }
}
