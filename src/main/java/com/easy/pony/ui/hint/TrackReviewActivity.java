/*
 * A note-entry screen that adds a follow-up record to a sales or service reminder. Its launch
 * extras supply the type, target id and input hint, and it closes at once unless both type and id
 * are positive. Sending posts the text to the sale (type 1) or service (type 2) track endpoint,
 * then fires the matching refresh event and closes. A tap on the empty area hides the keypad and
 * closes the screen, and `finish` is overridden to skip the exit animation.
 */
package com.easy.pony.ui.hint;

import android.os.Bundle;
import android.widget.EditText;

import com.easy.pony.R;
import com.easy.pony.api.EPApiHint;
import com.easy.pony.api.EPSyncListener;
import com.easy.pony.component.BaseActivity;
import com.easy.pony.component.EPExecutors;
import com.easy.pony.util.Event;
import com.easy.pony.util.EventBus;

import org.zw.android.framework.util.StringUtils;
import org.zw.android.framework.util.Util;

public class TrackReviewActivity extends BaseActivity {
    /**
     * 1 selects the sale track endpoint and 2 the service one.
     */
    private int mType;
    private int mTargetId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_moment_review);

        mType = mReader.readInt("_type");
        mTargetId = mReader.readInt("_targetId");
        String _hint = mReader.readString("_hint");

        // A missing extra that reads as 0 fails this check and closes the screen before any view
        // is wired up.
        if(mType <= 0 || mTargetId <= 0){
            finish();
            return;
        }

        EditText edit = findViewById(R.id.input_edit);
        edit.setHint(_hint);

        findViewById(R.id.bnt_send).setOnClickListener(view -> {
            String content = readEditText(edit);
            if(StringUtils.isEmpty(content)){
                showToast("请输入内容");
                return;
            }

            // Any positive type other than 1 or 2 passes the launch check, but for such a type the
            // send button does nothing after the empty-text check.
            if(mType == 1){
                EPApiHint.insertSaleTrackRecord(mTargetId,content).setTaskListener(EPSyncListener
                        .create(mActivity)).setDataCallback(data -> {
                    showToast("记录成功");
                    EventBus.post(Event.Refresh_SaleHint_Update);
                    finish();
                }).execute();
            }
            else if(mType == 2){
                //服务
                EPApiHint.insertServiceTrackRecord(mTargetId,content).setTaskListener(EPSyncListener
                        .create(mActivity)).setDataCallback(data -> {
                    showToast("记录成功");
                    EventBus.post(Event.Refresh_ServiceHint_Update);
                    finish();
                }).execute();
            }
        });

        findViewById(R.id.empty_v).setOnClickListener(v->{
            Util.hideVirtualKeyPad(mActivity,edit);
            finish();
        });

        // Focus and the keypad are requested 200 ms after creation rather than at once.
        EPExecutors.postUIDelayed(()->{
            edit.requestFocus();
            Util.showVirtualKeyPad(mActivity);
        },200);
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0 for both animations closes the screen with no transition.
        overridePendingTransition(0,0);
    }
}
