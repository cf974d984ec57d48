/*
 * Public-field result of a file operation: an error status, plus the file's label, template, owner
 * and size before and after, and its new name.
 */
package com.norvedex.gateway.api.aip.model;

public class SetFileInfo {
    /**
     * The defaults report success until a failure overwrites them.
     */
    public int errorNo = 0;
    public String errorMsg = "Success";


    public String labelGuid = "";
    public String templateGuid = "";
    public String fileOwner = "";

    public long fileSize =0;


    public String newFileName ="";
    public String newFileOwner = "";
    public String newFileLabelGuid = "";
    public String newFileTemplateGuid = "";

    public long newFileSize = 0;

}
