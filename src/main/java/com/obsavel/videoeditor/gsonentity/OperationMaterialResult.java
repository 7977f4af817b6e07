/*
 * Gson fills the four lists from keys named like the fields. A list that the answer leaves out
 * stays null rather than empty. Each entry is a full Material with its own type and download
 * fields.
 */
package com.obsavel.videoeditor.gsonentity;

import java.util.ArrayList;

/** An operation page's materials: its themes, FX, text styles and music. */
public class OperationMaterialResult {

    private ArrayList<Material> themeMaterialList;
    private ArrayList<Material> fxMaterialList;
    private ArrayList<Material> subtitleMaterialList;
    private ArrayList<Material> musicMaterialList;

    public ArrayList<Material> getThemeMaterialList() {
        return themeMaterialList;
    }

    public ArrayList<Material> getFxMaterialList() {
        return fxMaterialList;
    }

    public ArrayList<Material> getSubtitleMaterialList() {
        return subtitleMaterialList;
    }

    public ArrayList<Material> getMusicMaterialList() {
        return musicMaterialList;
    }
}
