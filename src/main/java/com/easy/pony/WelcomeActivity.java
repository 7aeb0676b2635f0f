/*
 * Shows the welcome layout, then either opens the guide screen after a two-second delay or calls
 * launchGuide(false, true) right away, depending on a boolean preference stored under the app
 * version name. Back presses are swallowed.
 */
package com.easy.pony;

import android.os.Bundle;

import com.easy.pony.component.BaseActivity;
import com.easy.pony.component.EPExecutors;
import com.easy.pony.component.NextWriter;
import com.easy.pony.ui.guide.GuideActivity;

import org.zw.android.framework.app.AppApplication;

public class WelcomeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.ac_welcome);

        // A missing key defaults to true, so a version with no stored flag takes the guide path.
        boolean guideStart = mPf.getBoolean(AppApplication.getVersionName(), true);
        if (guideStart) {
            EPExecutors.postUIDelayed(() -> NextWriter.with(mActivity, true).toClass(GuideActivity.class).next()
                    , 2000L);
        } else {
            launchGuide(false, true);
        }
    }

    @Override
    public void onBackPressed() {
        //do nothing
    }
}
