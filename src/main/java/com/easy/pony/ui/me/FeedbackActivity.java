/*
 * Collects feedback text plus optional images and submits them with EPApiMy.addFeedback. A
 * TextWatcher keeps a label showing the length of the trimmed text. The submit button rejects
 * empty content, and on success the screen shows a thank-you toast and finishes. Images picked on
 * another screen come back through onActivityResult and are handed to the SelectImageLayout. Their
 * paths are read from that layout only at submit time.
 */
package com.easy.pony.ui.me;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.easy.pony.R;
import com.easy.pony.api.EPApiMy;
import com.easy.pony.api.EPSyncListener;
import com.easy.pony.component.BaseWithBackActivity;
import com.easy.pony.util.ImageUtil;
import com.easy.pony.view.SelectImageLayout;

import java.util.ArrayList;

import org.zw.android.framework.util.StringUtils;

public class FeedbackActivity extends BaseWithBackActivity {
    private EditText mContentInput;
    private TextView mContentLabel;
    private SelectImageLayout mImageLayout;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_feedback);
        setBaseTitle("意见反馈");
        mContentInput = findViewById(R.id.content_edit);
        mContentLabel = findViewById(R.id.content_hint);
        mImageLayout = findViewById(R.id.select_image);

        mContentInput.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override public void afterTextChanged(Editable s) {
                // The counter uses the trimmed text, so "  ab " shows 2, not 5: leading and
                // trailing spaces are not counted.
                String content = s.toString().trim();
                mContentLabel.setText(String.valueOf(content.length()));
            }
        });

        findViewById(R.id.bnt_next).setOnClickListener(v -> {
            String content = readEditText(mContentInput);
            // Empty content stops here with a toast, before any request is built.
            if(StringUtils.isEmpty(content)){
                showToast("请输入反馈内容");
                return;
            }
            // Image paths are read from the layout at the moment of the tap, so only images
            // already added by then are sent.
            EPApiMy.addFeedback(content,mImageLayout.getPaths())
                    .setTaskListener(EPSyncListener.create(mActivity))
                    .setDataCallback(obj->{
                        // Runs from the data callback, so the thank-you and finish happen only
                        // after the request reports a result.
                        showToast("感谢您的宝贵意见, 我们会尽快处理!");
                        finish();
                    })
                    .execute();
        });
    }
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks are dropped before the request code is even looked at.
        if(resultCode!=RESULT_OK){
            return;
        }
        // image selection result
        if(requestCode==90){
            // ImageUtil.readPaths pulls the selected file paths out of the returned intent, and
            // the layout receives the whole list at once.
            ArrayList<String> paths = ImageUtil.readPaths(data);
            mImageLayout.addImage(paths);
        }
    }
}
