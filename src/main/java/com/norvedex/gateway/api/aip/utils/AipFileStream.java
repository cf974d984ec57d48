package com.norvedex.gateway.api.aip.utils;

import com.microsoft.informationprotection.IStream;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Base64;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/*
 * ------------------------------------------------------
 * AipFileStream is a container for File stream.
 * IStream defines the interface for Stream implementations in the AIP SDK.
 * It should be implemented by an application to define how data is passed to and from the SDK.
 * ------------------------------------------------------
 * @see IStream
 * ------------------------------------------------------
 **/
public class AipFileStream implements IStream {
    private static final Logger log = LoggerFactory.getLogger(AipFileStream.class);

    private InputStream inputStream;
    private OutputStream outputStream;
    private final long fileSize;

    /**
     * The data arrives as Base64 text and is held fully in memory. Only the input side is set up
     * here, and canWrite reports false.
     */
    public AipFileStream(String fileDataString) {
        final byte[] fileData = Base64.getDecoder().decode(fileDataString);
        inputStream = new ByteArrayInputStream(fileData);
        fileSize = fileData.length;
    }

    @Override
    public long read(final byte[] buffer, long position) {
        try {
            // reset goes back to the first byte, so position counts from the start of the data.
            inputStream.reset();
            inputStream.skip(position);
            return inputStream.read(buffer);
        } catch (IOException e) {
            log.error("read failed. {}", e.getMessage());
            return -1;
        }
    }

    @Override
    public long write(final byte[] data) {
        try {
            outputStream.write(data);
            return data.length;
        } catch (IOException e) {
            log.error("write failed. {}", e.getMessage());
            return -1;
        }
    }

    @Override
    public boolean flush() {
        try {
            outputStream.flush();
            return true;
        } catch (IOException e) {
            log.error("flush failed. {}", e.getMessage());
            return false;
        }
    }

    @Override
    public void seek(final long position) {
        try {
            inputStream.reset();
            inputStream.skip(position);
        } catch (IOException e) {
            log.error("seek failed. {}", e.getMessage());
        }
    }

    @Override
    public boolean canRead() {
        return true;
    }

    @Override
    public boolean canWrite() {
        return false;
    }

    @Override
    public long position() {
        try {
            return fileSize - inputStream.available();
        } catch (IOException e) {
            log.error("position failed. {}", e.getMessage());
            return -1;
        }
    }

    @Override
    public long size() {
        return fileSize;
    }

    @Override
    public void size(final long newSize) {

    }
}
