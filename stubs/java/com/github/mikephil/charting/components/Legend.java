// Stand-in for MPAndroidChart's com.github.mikephil.charting.components.Legend (not served by the
// registry): where and whether the chart draws its legend.
package com.github.mikephil.charting.components;

public class Legend {

    public enum LegendHorizontalAlignment {
        LEFT, CENTER, RIGHT
    }

    public enum LegendVerticalAlignment {
        TOP, BOTTOM
    }

    private LegendHorizontalAlignment horizontal = LegendHorizontalAlignment.LEFT;
    private LegendVerticalAlignment vertical = LegendVerticalAlignment.BOTTOM;
    private boolean drawInside;
    private boolean enabled = true;

    public LegendHorizontalAlignment getHorizontalAlignment() {
        return horizontal;
    }

    public void setHorizontalAlignment(LegendHorizontalAlignment horizontal) {
        this.horizontal = horizontal;
    }

    public LegendVerticalAlignment getVerticalAlignment() {
        return vertical;
    }

    public void setVerticalAlignment(LegendVerticalAlignment vertical) {
        this.vertical = vertical;
    }

    public boolean isDrawInsideEnabled() {
        return drawInside;
    }

    public void setDrawInside(boolean drawInside) {
        this.drawInside = drawInside;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
