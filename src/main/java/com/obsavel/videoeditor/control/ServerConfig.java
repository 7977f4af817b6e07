package com.obsavel.videoeditor.control;

/** The cache code of the server's home advert, set when the cache codes arrive. */
public class ServerConfig {
    public static int homeOperationCacheCode;
}
