// Stand-in for the Microsoft Information Protection SDK: the stand-in's file format and AES scheme.
//
// A labeled or protected file is: the line "MIPSTUB1", one line of JSON metadata (Header), then
// the content bytes, AES-encrypted when the file is protected. Anything else is a plain file.
package com.microsoft.informationprotection.internal;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.microsoft.informationprotection.IStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class StubFormat {
    public static final int BLOCK_SIZE = 16;

    private static final byte[] MAGIC = "MIPSTUB1\n".getBytes(StandardCharsets.US_ASCII);
    private static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    /** Metadata line. contentId is set only when the content is protected. */
    public static class Header {
        public String labelId;
        public Long creationTime;
        public String assignmentMethod;
        public boolean protectionFromLabel;
        public String templateId;
        public String owner;
        public String contentId;
    }

    /** A split file: header is null for a plain file, and body is then the whole file. */
    public static class Parsed {
        public final Header header;
        public final byte[] body;

        Parsed(Header header, byte[] body) {
            this.header = header;
            this.body = body;
        }
    }

    private StubFormat() {
    }

    public static Parsed parse(byte[] data) {
        if (data.length < MAGIC.length || !Arrays.equals(Arrays.copyOf(data, MAGIC.length), MAGIC)) {
            return new Parsed(null, data);
        }
        int end = MAGIC.length;
        while (end < data.length && data[end] != '\n') {
            end++;
        }
        if (end == data.length) {
            return new Parsed(null, data);
        }
        try {
            Header header = MAPPER.readValue(Arrays.copyOfRange(data, MAGIC.length, end), Header.class);
            return new Parsed(header, Arrays.copyOfRange(data, end + 1, data.length));
        } catch (IOException ex) {
            return new Parsed(null, data);
        }
    }

    public static byte[] compose(Header header, byte[] body) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream(body.length + 512);
        out.write(MAGIC);
        out.write(MAPPER.writeValueAsBytes(header));
        out.write('\n');
        out.write(body);
        return out.toByteArray();
    }

    /** Reads a stream to its end, always asking for position 0 (the stream moves on by itself). */
    public static byte[] readAll(IStream stream) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        long count;
        while ((count = stream.read(buffer, 0)) > 0) {
            out.write(buffer, 0, (int) count);
        }
        return out.toByteArray();
    }

    /** Ciphertext length for this many plaintext bytes (PKCS5 padding on the final buffer). */
    public static long protectedLength(long plainSize, boolean isFinal) {
        if (isFinal) {
            return (plainSize / BLOCK_SIZE + 1) * BLOCK_SIZE;
        }
        return (plainSize + BLOCK_SIZE - 1) / BLOCK_SIZE * BLOCK_SIZE;
    }

    /**
     * AES-256/CBC with key = SHA-256(contentId) and IV = first 16 bytes of SHA-256(key + offset).
     * The final buffer uses PKCS5 padding, others none.
     */
    public static byte[] crypt(boolean encrypt, String contentId, long offset, byte[] input, boolean isFinal) {
        try {
            MessageDigest sha = MessageDigest.getInstance("SHA-256");
            byte[] key = sha.digest(contentId.getBytes(StandardCharsets.UTF_8));
            sha.update(key);
            byte[] iv = Arrays.copyOf(sha.digest(ByteBuffer.allocate(8).putLong(offset).array()), BLOCK_SIZE);
            Cipher cipher = Cipher.getInstance(isFinal ? "AES/CBC/PKCS5Padding" : "AES/CBC/NoPadding");
            cipher.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE,
                    new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            return cipher.doFinal(input);
        } catch (GeneralSecurityException ex) {
            throw new IllegalStateException((encrypt ? "Encryption" : "Decryption") + " failed: " + ex.getMessage(), ex);
        }
    }
}
