// Stand-in for the AdTiming mediation SDK's PlacementInfo (no ad SDK here): the placement a banner fills.
package com.pelderix.banner;

public class PlacementInfo {
    private final String placementId;

    public PlacementInfo(String placementId) {
        this.placementId = placementId;
    }

    public String getPlacementId() {
        return placementId;
    }
}
