// Stand-in for MPAndroidChart's com.github.mikephil.charting.formatter.PercentFormatter (not served
// by the registry): writes a value with one decimal and a percent sign, unscaled.
package com.github.mikephil.charting.formatter;

import java.text.DecimalFormat;

public class PercentFormatter {

    private final DecimalFormat format = new DecimalFormat("###,###,##0.0");

    public String getFormattedValue(float value) {
        return format.format(value) + " %";
    }
}
