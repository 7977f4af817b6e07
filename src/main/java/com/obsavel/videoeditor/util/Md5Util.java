/*
 * Computes MD5 digests as lowercase hex, either of a file read in chunks or of a string's bytes in
 * a chosen charset. Both paths share one hex encoder, and each turns any failure into a sentinel
 * instead of throwing: null for files, "" for text.
 */
package com.obsavel.videoeditor.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class Md5Util {

    /** The file's md5 in hex; null when it cannot be read. */
    public static String getFileMd5(String path) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            InputStream in = new FileInputStream(path);
            // Reading in chunks keeps memory flat for large media files, and only the n bytes
            // actually read are fed to the digest.
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                digest.update(buffer, 0, n);
            }
            in.close();
            return hex(digest.digest());
        } catch (Exception e) {
            return null;
        }
    }

    /** The text's md5 in hex (UTF-8, or the given charset). */
    public static String getMd5(String text, String charset) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            return hex(digest.digest(text.getBytes(charset == null ? "UTF-8" : charset)));
        } catch (Exception e) {
            return "";
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            // Masking with 0xff turns the signed byte into 0 to 255, so byte -1 prints "ff", not a
            // negative number; %02x pads 10 to "0a", so 16 digest bytes give 32 characters.
            builder.append(String.format("%02x", b & 0xff));
        }
        return builder.toString();
    }
}
