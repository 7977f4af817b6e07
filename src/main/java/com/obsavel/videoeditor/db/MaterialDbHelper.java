package com.obsavel.videoeditor.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.obsavel.videoeditor.gsonentity.Material;

/**
 * The themes the user has seen (their "new" badge cleared), kept in the user database; the DAOs
 * of the other kinds (FX, music, text styles) are the same store under their own kind.
 */
public class MaterialDbHelper {

    private final PrivateVeDatabase database;
    private final String kind;

    public MaterialDbHelper(Context context) {
        this(context, "theme");
    }

    protected MaterialDbHelper(Context context, String kind) {
        this.database = new PrivateVeDatabase(context);
        this.kind = kind;
    }

    /** The stored material of that id, or null when the user has not seen it. */
    public Material findById(int id) {
        Cursor cursor = database.getDatabase().rawQuery(
                "SELECT material FROM material_seen WHERE kind = ? AND id = ?",
                new String[]{kind, String.valueOf(id)});
        try {
            return cursor.moveToFirst() ? new Gson().fromJson(cursor.getString(0), Material.class) : null;
        } finally {
            cursor.close();
        }
    }

    /** Records the material as seen. */
    public void save(Material material) {
        ContentValues values = new ContentValues();
        values.put("kind", kind);
        values.put("id", material.getId());
        values.put("material", new Gson().toJson(material));
        database.getDatabase().insertWithOnConflict("material_seen", null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
    }
}
