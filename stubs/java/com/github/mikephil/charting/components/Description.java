// Stand-in for MPAndroidChart's com.github.mikephil.charting.components.Description (not served by the registry).
package com.github.mikephil.charting.components;

public class Description {

    private String text = "";

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
