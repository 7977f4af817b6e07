// Stand-in for the AdTiming mediation SDK's AdStats (no ad SDK here): what a report is about.
package com.pelderix.banner;

public class AdStats {
    private String placementId;
    private int width;
    private int height;

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    @Override
    public String toString() {
        return placementId + " " + width + "x" + height;
    }
}
