package com.obsavel.videoeditor.gdpr;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

/** Whether the user is in a region where the GDPR applies (by the device's country). */
public class GdprManager {
    private static final GdprManager INSTANCE = new GdprManager();
    private static final List<String> REGIONS = Arrays.asList("AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE",
            "FI", "FR", "DE", "GR", "HU", "IE", "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK",
            "SI", "ES", "SE", "GB", "IS", "LI", "NO");

    public static GdprManager getInstance() {
        return INSTANCE;
    }

    public boolean isGdprRegion(Context context) {
        return REGIONS.contains(context.getResources().getConfiguration().locale.getCountry());
    }
}
