package com.easy.pony.ui.guide;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.easy.pony.R;
import com.easy.pony.component.BaseFragment;

public class GF4 extends BaseFragment {

    private View.OnClickListener click;

    /**
     * The listener is supplied by GuideActivity. It is the only way to leave the guide.
     */
    public GF4() {
    }

    public GF4(View.OnClickListener click) {
        this.click = click;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fg_g_4, null);

        // A fragment restored by the system has no listener of its own, so it uses GuideActivity.
        if (click == null) {
            click = (View.OnClickListener) getActivity();
        }
        // A layout without bnt_next would make this throw NullPointerException.
        v.findViewById(R.id.bnt_next).setOnClickListener(click);

        return v;
    }
}
