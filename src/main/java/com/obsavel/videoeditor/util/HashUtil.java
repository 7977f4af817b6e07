package com.obsavel.videoeditor.util;

/** The MD5 of a string in hex: a short stable key for a path. */
public class HashUtil {

    public static String hash(String value) {
        return Md5Util.getMd5(String.valueOf(value), null);
    }
}
