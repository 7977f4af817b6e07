package com.obsavel.videoeditor.util;

import java.util.UUID;

public class RequestIdGenerator {

    /** A new unique id for one server request. */
    public static String generateId() {
        return UUID.randomUUID().toString();
    }

    public static String generate() {
        return generateId();
    }
}
