/*
 * Reads a number from a text field and reports it as a double through OnInputCallback; it also
 * tells the callback when the user cancels. Callers configure it fluently with a title, a hint
 * that doubles as the empty-input toast, prefilled content and one input filter, and then show it.
 * The field is focused and the keyboard raised 200 ms after construction, and the keyboard is
 * hidden again on close.
 */
package com.easy.pony.view;

import android.content.Context;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.easy.pony.R;
import com.easy.pony.component.EPExecutors;
import com.easy.pony.util.CommonUtil;
import com.easy.pony.util.ToastUtil;

import org.zw.android.framework.util.StringUtils;
import org.zw.android.framework.util.Util;

public class DialogInputValue extends DialogBase {
    private TextView title;
    private EditText inputEdit;
    private OnInputCallback callback;
    private String hintText = "";

    public DialogInputValue(final Context context) {
        super(context);
        setContentView(R.layout.dialog_input_value);
        title = findViewById(R.id.dialog_title);
        inputEdit = findViewById(R.id.dialog_edit);
        // Unlike the other input dialogs here, cancel is reported through onCancel. The keyboard
        // is hidden before dismissing on both paths. An empty confirm returns early without hiding
        // it, because the dialog stays open.
        View.OnClickListener listener = view -> {
            if (view.getId() == R.id.dialog_confirm) {
                String content = inputEdit.getText().toString();
                if (StringUtils.isEmpty(content)) {
                    ToastUtil.showText(hintText);
                    return;
                }
                // Conversion is left to CommonUtil.strToDouble, and no range is checked here;
                // callers such as DialogPartConfigSelector validate the value themselves.
                if (callback != null) callback.onValue(CommonUtil.strToDouble(content));
            } else {
                if (callback != null) callback.onCancel();
            }
            Util.hideVirtualKeyPad(context, inputEdit);
            dismiss();
        };
        findViewById(R.id.dialog_cancel).setOnClickListener(listener);
        findViewById(R.id.dialog_confirm).setOnClickListener(listener);
        adjustWidth(0.92f);
        EPExecutors.postUIDelayed(() -> {
            inputEdit.requestFocus();
            Util.showVirtualKeyPad(context);
        }, 200);
    }

    public DialogInputValue setOnInputMoneyCallback(OnInputCallback callback) {
        this.callback = callback;
        return this;
    }

    public DialogInputValue setTitle(String title) {
        this.title.setText(title);
        return this;
    }

    public DialogInputValue setHint(String hint) {
        hintText = hint;
        this.inputEdit.setHint(hintText);
        return this;
    }

    public DialogInputValue setContent(String content) {
        this.inputEdit.setText(content);
        return this;
    }

    public DialogInputValue setFilter(InputFilter filter) {
        inputEdit.setFilters(new InputFilter[]{filter});
        return this;
    }

    public interface OnInputCancel {
        void onCancel();
    }

    public interface OnInputCallback extends OnInputCancel {
        void onValue(double value);
    }

    /**
     * Both methods have empty bodies, so an anonymous subclass can override only the one it needs.
     */
    public abstract static class OnInputSample implements OnInputCallback {
        @Override
        public void onValue(double value) {
        }

        @Override
        public void onCancel() {
        }
    }
}
