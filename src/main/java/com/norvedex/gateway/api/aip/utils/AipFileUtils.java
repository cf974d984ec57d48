/*
 * Static helpers that work on files by path: size and existence checks, name and extension
 * parsing, deletion, reading a whole file as a Base64 string and writing a byte array out to a
 * file. Each method takes a path string and keeps no state, and the read and write helpers catch
 * their own exceptions and report failure through the return value.
 */
package com.norvedex.gateway.api.aip.utils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.StringUtils;

public class AipFileUtils {
    private static final Logger log = LoggerFactory.getLogger(AipFileUtils.class);

    public static long getSize(String fileName) {
        File file = new File(fileName);
        return file.length();
    }

    public static boolean isExists(String fileName) {
        File file = new File(fileName);
        return file.exists();
    }

    public static String getFileName(String fileName) {
        return FilenameUtils.getName(fileName);
    }

    /**
     * The directory part is dropped first, then only the last extension is stripped, so
     * "/tmp/a.b.txt" gives "a.b".
     */
    public static String getFileNameWithoutExtension(String fileName) {
        return StringUtils.stripFilenameExtension(getFileName(fileName));
    }

    /**
     * The extension is lowercased and prefixed with a dot, so "report.PDF" gives ".pdf"; a name
     * with no extension, or one ending in a dot, gives "." alone.
     */
    public static String getExtension(String fileName) {
        String fileExt = StringUtils.getFilenameExtension(fileName);
        if (fileExt == null) {
            return ".";
        } else {
            return "." + fileExt.toLowerCase();
        }
    }

    public static boolean delete(String fileName) {
        final File file = new File(fileName);
        if (file.exists()) {
            return file.delete();
        }

        return false;
    }

    /**
     * Reads the whole file into memory and encodes it as Base64; any failure is logged and yields
     * an empty string instead of an exception.
     */
    public static String getFileDataString(String fileName) {
        String result = "";
        try {
            byte[] fileBytes = Files.readAllBytes(Path.of(fileName));
            result = Base64.getEncoder().encodeToString(fileBytes);
        } catch (Exception e) {
            log.error("AipFileUtils.getFileDataString: {}", e.getMessage());
            result = "";
        }

        return result;
    }

    public static boolean streamToFile(byte[] byteArrayData, String fileName) {
        boolean result = true;

        try {
            FileUtils.writeByteArrayToFile(new File(fileName), byteArrayData);
        } catch (IOException e) {
            log.error("streamToFile: IOException: {}, {}", fileName, e.getMessage());
            result = false;
        }

        return result;
    }
}
