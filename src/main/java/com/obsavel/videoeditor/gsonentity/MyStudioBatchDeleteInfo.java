package com.obsavel.videoeditor.gsonentity;

/** A batch selection in My Studio: its tab (0 videos, 1 drafts) and how many rows are chosen. */
public class MyStudioBatchDeleteInfo {
    private int type;
    private int size;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
