package com.obsavel.videoeditor.gsonentity;

import java.util.ArrayList;

/** A material list answer: the materials and the address their pictures are relative to. */
public class MaterialResult {

    private String resource_url;
    private ArrayList<Material> materiallist;

    public String getResource_url() {
        return resource_url;
    }

    public ArrayList<Material> getMateriallist() {
        return materiallist;
    }
}
