package com.obsavel.videoeditor.ads;

import java.util.ArrayList;
import java.util.List;

/** Test input: a provider list from name, ad id pairs. */
public class AdItems {
    public static List<AdItem> of(String... nameIdPairs) {
        List<AdItem> items = new ArrayList<>();
        for (int i = 0; i < nameIdPairs.length; i += 2) {
            AdItem item = new AdItem();
            item.setName(nameIdPairs[i]);
            item.setAd_id(nameIdPairs[i + 1]);
            items.add(item);
        }
        return items;
    }
}
