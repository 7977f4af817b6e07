/*
 * Gson fills it from the keys advertlist and materialOperationCacheCode; when a key is absent, the
 * list stays null and the code stays 0.
 */
package com.obsavel.videoeditor.gsonentity;

import java.util.List;

/** The server's home advert answer. */
public class OperationDialogResult {
    private List<HomePosterAndMaterial> advertlist;
    private int materialOperationCacheCode;

    public List<HomePosterAndMaterial> getAdvertlist() {
        return advertlist;
    }

    public int getMaterialOperationCacheCode() {
        return materialOperationCacheCode;
    }
}
