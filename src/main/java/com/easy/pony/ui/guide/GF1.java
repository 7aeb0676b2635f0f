/*
 * Shows the first help page, a fixed layout with no logic.
 */
package com.easy.pony.ui.guide;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.easy.pony.R;
import com.easy.pony.component.BaseFragment;

/**
 * 帮助页面
 */
public class GF1 extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so no layout parameters come from the container.
        return inflater.inflate(R.layout.fg_g_1, null);
    }
}
