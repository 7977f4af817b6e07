package com.obsavel.videoeditor.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtil {

    /** Zips the files of a folder (or one file) into zipPath. */
    public static void zip(String src, String zipPath) throws IOException {
        File source = new File(src);
        File[] files = source.isDirectory() ? source.listFiles() : new File[]{source};
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipPath));
        byte[] buffer = new byte[8192];
        for (File file : files == null ? new File[0] : files) {
            if (!file.isFile()) {
                continue;
            }
            out.putNextEntry(new ZipEntry(file.getName()));
            InputStream in = new FileInputStream(file);
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            out.closeEntry();
        }
        out.close();
    }
}
