/*
 * Percent-encodes a query value as UTF-8 under form rules, so a space becomes "+". A null value is
 * encoded as an empty string.
 */
package com.obsavel.videoeditor.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/** Query-string encoding. */
public class UrlUtil {

    public static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
