/*
 * Holds the log of one file job: the source file's metadata, the resulting file's metadata and the
 * job's outcome. The only constructor takes the ids, server address and key, and starts every
 * other String as empty and every number at 0. Lombok adds getters, setters, equals and hashCode
 * over all fields.
 */
package com.norvedex.gateway.api.entity;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Setter
@Getter
@EqualsAndHashCode
@ToString
public class TbAipFileJobLog {
    private int apiId;

    private String fileId;
    private String fileName;
    private String fileExt;
    private String fileOwner;
    private String fileLabelGuid;
    private String fileProtectionGuid;
    private long fileSize;
    /**
     * The new* fields mirror the file* fields for the file produced by the job.
     */
    private String newFileName;
    private String newFileExt;
    private String newFileOwner;
    private String newFileLabelGuid;
    private String newFileProtectionGuid;
    private long newFileSize;

    private String apiGuid;
    private String jobOwner;
    private String serverIpAddr;
    /**
     * Left out of toString so key values stay out of printed output, though equals and hashCode
     * still compare them.
     */
    @ToString.Exclude private String apiKey;
    @ToString.Exclude private String decryptKey;
    private int jobResult;
    private int jobTime;
    private String jobMessage;

    public TbAipFileJobLog(int apiId, String fileId, String apiGuid, String serverIpAddr, String apiKey)
    {
        this.apiId = apiId;
        this.fileId = fileId;

        this.fileName = "";
        this.fileExt = "";
        this.fileOwner  = "";
        this.fileLabelGuid = "";
        this.fileProtectionGuid = "";
        this.fileSize = 0;
        this.newFileName = "";
        this.newFileExt = "";
        this.newFileOwner  = "";
        this.newFileLabelGuid = "";
        this.newFileProtectionGuid = "";
        this.newFileSize = 0;

        this.apiGuid = apiGuid;
        this.jobOwner = "";
        this.decryptKey = "";
        this.apiKey = apiKey;
        this.serverIpAddr = serverIpAddr;
        this.jobResult = 0;
        this.jobMessage = "";

        // Stays 0 until a setter records the job time.
        this.jobTime = 0;
    }
}
