/*
 * Helpers for files, the app package and SQLite: copying files and raw resources into place,
 * deleting files or whole folders, splitting paths into names and extensions, and formatting
 * sizes. They also read manifest meta-data and read or stamp a database's user_version. copyFile
 * and copyRawResource share copyStream, which creates missing parent folders and closes both
 * streams. Many public methods forward to one implementation, so changing getMetaData, exists,
 * getFileExtension or containsSpecialChars reaches all of their aliases.
 */
package com.obsavel.videoeditor.util;

import android.database.sqlite.SQLiteDatabase;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class FileUtil {

    /** The manifest's application meta-data value for the key, or the default when it has none. */
    public static String getMetaData(Context context, String key, String defaultValue) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares none. String.valueOf turns numeric
            // values into text, so an integer 3 becomes "3".
            Object value = info.metaData == null ? null : info.metaData.get(key);
            return value == null ? defaultValue : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return defaultValue;
        }
    }

    public static String getConfigValue(Context context, String key, String defaultValue) {
        return getMetaData(context, key, defaultValue);
    }

    public static boolean copyFile(String from, String to) {
        File src = new File(from);
        // A missing source or a folder returns false before any destination is created.
        if (!src.isFile()) {
            return false;
        }
        try {
            // copyStream closes the input stream itself, including when the output cannot be
            // opened.
            copyStream(new FileInputStream(src), to);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static void copyStream(InputStream in, String to) throws IOException {
        File dest = new File(to);
        // A bare name such as "a.mp4" has no parent, so no folder is made.
        if (dest.getParentFile() != null) {
            dest.getParentFile().mkdirs();
        }
        OutputStream out;
        try {
            out = new FileOutputStream(dest);
        } catch (IOException e) {
            in.close();
            throw e;
        }
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
    }

    public static void copyRawResource(Context context, String dest, int rawId) throws IOException {
        // copyStream closes the resource stream, and an I/O failure reaches the caller as
        // IOException.
        copyStream(context.getResources().openRawResource(rawId), dest);
    }

    /** Stamps the SQLite file's user_version. */
    public static void setDatabaseVersion(String path, int version) {
        // openDatabase throws rather than returning a flag when the file cannot be opened for
        // writing.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE);
        db.setVersion(version);
        db.close();
    }

    public static int getDatabaseVersion(String path) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
        int version = db.getVersion();
        db.close();
        return version;
    }

    /** The size in the unit (e.g. 1073741824 for GB), with two decimals. */
    public static String convertSize(long size, long unit) {
        // Double division keeps fractions: 1536 bytes with unit 1024 gives "1.50", where integer
        // division would give 1. Locale.US forces a dot as the decimal mark.
        return String.format(Locale.US, "%.2f", size * 1.0 / unit);
    }

    /** size in units of "unit" bytes (1048576: "1.50M", 1024: "12.00K"). */
    public static String formatSize(long size, long unit) {
        // The suffix follows the unit, not the size: formatSize(512, 1048576) gives "0.00M".
        String suffix = unit >= 1073741824L ? "G" : unit >= 1048576L ? "M" : unit >= 1024L ? "K" : "B";
        return convertSize(size, unit) + suffix;
    }

    public static long getFileSize(String path) {
        // A missing file also reports 0, since File.length returns 0 for it.
        return path == null ? 0 : new File(path).length();
    }

    public static void writeFile(String path, String text, boolean append) {
        try {
            FileWriter writer = new FileWriter(path, append);
            try {
                // A null text writes nothing, but when append is false it still creates or empties
                // the file.
                writer.write(text == null ? "" : text);
            } finally {
                writer.close();
            }
        } catch (IOException e) {
            // Failures are only printed, and callers get no signal.
            e.printStackTrace();
        }
    }

    /** Deletes a file or a folder with all it holds. */
    public static void deleteAll(String path) {
        if (path != null) {
            deleteTree(new File(path));
        }
    }

    private static void deleteTree(File file) {
        // listFiles returns null for a plain file, so files skip the loop. Children are deleted
        // first because a folder must be empty before it can be deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        file.delete();
    }

    /** Deletes the file; false when there was none or it stayed. */
    public static boolean deleteFile(String path) {
        return path != null && new File(path).delete();
    }

    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }

    public static boolean isFileExist(String path) {
        return exists(path);
    }

    /** The last path segment, e.g. "a.mp4" for "/x/a.mp4". */
    public static String getFileName(String path) {
        return path == null ? null : new File(path).getName();
    }

    public static String getParentPath(String path) {
        // path must not be null; a name with no folder, such as "a.mp4", returns null.
        return new File(path).getParent();
    }

    /** The name without its last extension, e.g. "a" for "a.mp4". */
    public static String removeExtension(String name) {
        int dot = name.lastIndexOf('.');
        // Requiring dot > 0 keeps a name that starts with a dot whole, so ".nomedia" stays
        // ".nomedia".
        return dot > 0 ? name.substring(0, dot) : name;
    }

    public static String getFileNameNoExt(String path) {
        String name = getFileName(path);
        return name == null ? null : removeExtension(name);
    }

    /** The extension without the dot, lower case; "" when there is none. */
    public static String getFileExtension(String path) {
        String name = getFileName(path);
        int dot = name == null ? -1 : name.lastIndexOf('.');
        // Unlike removeExtension, a leading dot counts here, so ".nomedia" gives "nomedia", and
        // "a.MP4" gives "mp4".
        return dot >= 0 ? name.substring(dot + 1).toLowerCase(Locale.US) : "";
    }

    public static String getExtension(String path) {
        return getFileExtension(path);
    }

    public static boolean createDir(String path) {
        File dir = new File(path);
        // Returns true when the folder already exists or was created, and false when a plain file
        // sits at the path.
        return dir.isDirectory() || dir.mkdirs();
    }

    public static boolean renameFile(String from, String to) {
        return new File(from).renameTo(new File(to));
    }

    /** A name with a character a file name cannot hold. */
    public static boolean containsSpecialChars(String name) {
        // matches must cover the whole string, hence .* on both sides; the class covers \ / : * ?
        // " < > |.
        return name != null && name.matches(".*[\\\\/:*?\"<>|].*");
    }

    public static boolean containsSpecialSymbols(String name) {
        return containsSpecialChars(name);
    }

    public static String getMetaDataValue(Context context, String key, String defaultValue) {
        return getMetaData(context, key, defaultValue);
    }

    /** The name shown for a video: its file name without the extension. */
    public static String getDisplayName(String name) {
        return getFileNameNoExt(name);
    }
}
