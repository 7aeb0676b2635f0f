/*
 * Shows the third help page by inflating a fixed layout with no parent.
 */
package com.easy.pony.ui.guide;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.easy.pony.R;
import com.easy.pony.component.BaseFragment;

public class GF3 extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fg_g_3, null);
    }
}
