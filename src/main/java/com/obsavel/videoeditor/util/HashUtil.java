package com.obsavel.videoeditor.util;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** The MD5 of a string in hex: a short stable key for a path. */
public class HashUtil {

    public static String hash(String value) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(value).getBytes());
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            return String.valueOf(String.valueOf(value).hashCode());
        }
    }
}
