/*
 * Probes whether external storage is usable: it requires the mounted state, then creates and
 * deletes a hidden file at the storage root. Any failure gives false, and its message is appended
 * to the caller's list.
 */
package com.obsavel.videoeditor.util;

import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class StorageUtil {

    /** Writes and deletes a probe file on external storage; a failure's message goes into errors. */
    public static boolean check(ArrayList<String> errors) {
        File probe = new File(Environment.getExternalStorageDirectory(), ".storage_check");
        try {
            if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                throw new IOException("storage " + Environment.getExternalStorageState());
            }
            // mkdirs makes sure the storage root exists. A probe left over from an earlier run
            // counts as success without being created again.
            probe.getParentFile().mkdirs();
            if (!probe.exists() && !probe.createNewFile()) {
                throw new IOException("EACCES: " + probe);
            }
            probe.delete();
            return true;
        } catch (IOException | SecurityException e) {
            errors.add(String.valueOf(e.getMessage()));
            return false;
        }
    }
}
