/*
 * Collects a non-empty line of text and passes it unchanged to an OnInputNameCallback, under a
 * title set by the caller. setHint does two jobs: its text becomes the field's placeholder and
 * also the toast shown when confirm is pressed on an empty field.
 */
package com.easy.pony.view;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.easy.pony.R;
import com.easy.pony.util.ToastUtil;

import org.zw.android.framework.util.StringUtils;

public class DialogInputName extends DialogBase {
    private TextView title;
    private EditText inputEdit;
    private OnInputNameCallback callback;
    /**
     * Only setHint changes this value; it is the message shown for an empty confirm.
     */
    private String hintText = "";

    public DialogInputName(Context context) {
        super(context);
        setContentView(R.layout.dialog_input_name);
        title = findViewById(R.id.dialog_title);
        inputEdit = findViewById(R.id.dialog_edit);
        // Confirm with empty text keeps the dialog open. Cancel, or confirm with text, closes it,
        // and the callback may be null.
        View.OnClickListener listener = view -> {
            if (view.getId() == R.id.dialog_confirm) {
                String content = inputEdit.getText().toString();
                if (StringUtils.isEmpty(content)) {
                    ToastUtil.showText(hintText);
                    return;
                }
                if (callback != null) callback.onText(content);
            }
            dismiss();
        };
        findViewById(R.id.dialog_cancel).setOnClickListener(listener);
        findViewById(R.id.dialog_confirm).setOnClickListener(listener);
        adjustWidth(0.85f);
    }

    public DialogInputName setOnInputNameCallback(OnInputNameCallback callback) {
        this.callback = callback;
        return this;
    }

    public DialogInputName setTitle(String title) {
        this.title.setText(title);
        return this;
    }

    public DialogInputName setHint(String hint) {
        hintText = hint;
        this.inputEdit.setHint(hintText);
        return this;
    }

    public interface OnInputNameCallback {
        void onText(String text);
    }
}
