package com.obsavel.videoeditor.util;

import com.obsavel.videoeditor.entity.FxVolumeEntity;

import java.util.Comparator;

/** Orders volume ranges by start time: ascending for mode 1, descending otherwise. */
public class EntityComparator implements Comparator<FxVolumeEntity> {
    private final int mode;

    public EntityComparator(int mode) {
        this.mode = mode;
    }

    @Override
    public int compare(FxVolumeEntity a, FxVolumeEntity b) {
        int order = Integer.compare(a.startTime, b.startTime);
        return mode == 1 ? order : -order;
    }
}
