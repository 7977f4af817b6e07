/*
 * Packs and unpacks zip archives with java.util.zip streams and an 8 KB buffer. zip stores a
 * single file, or the direct files of a folder, as flat entries named by file name. unzip writes
 * each entry under a target folder and returns the files it wrote.
 */
package com.obsavel.videoeditor.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ZipUtil {

    /** Zips the files of a folder (or one file) into zipPath. */
    public static void zip(String src, String zipPath) throws IOException {
        File source = new File(src);
        // listFiles returns null when the folder cannot be read; in that case nothing is added,
        // but an empty archive is still written.
        File[] files = source.isDirectory() ? source.listFiles() : new File[]{source};
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipPath));
        try {
            byte[] buffer = new byte[8192];
            for (File file : files == null ? new File[0] : files) {
                // Subfolders are skipped rather than walked into, so only the top level of a
                // folder is archived.
                if (!file.isFile()) {
                    continue;
                }
                out.putNextEntry(new ZipEntry(file.getName()));
                InputStream in = new FileInputStream(file);
                try {
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    in.close();
                }
                out.closeEntry();
            }
        } finally {
            out.close();
        }
    }

    /** Unpacks the zip into folder; the files it wrote. */
    public static List<File> unzip(File zip, File folder) throws IOException {
        List<File> files = new ArrayList<>();
        ZipInputStream in = new ZipInputStream(new FileInputStream(zip));
        try {
            byte[] buffer = new byte[8192];
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                File file = new File(folder, entry.getName());
                // Canonical paths resolve ".." and links, and the added separator stops a sibling
                // such as "out2" from matching the base "out". An entry named "../x" therefore
                // aborts the unpack.
                String base = folder.getCanonicalPath() + File.separator;
                if (!(file.getCanonicalPath() + File.separator).startsWith(base)) {
                    throw new IOException("Entry outside target folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // An entry may name a nested path without an earlier directory entry, so parent
                // folders are created for each file.
                file.getParentFile().mkdirs();
                FileOutputStream out = new FileOutputStream(file);
                try {
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    out.close();
                }
                // Only written files go into the result; directory entries are left out.
                files.add(file);
            }
        } finally {
            in.close();
        }
        return files;
    }
}
