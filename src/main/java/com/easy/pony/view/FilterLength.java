/*
 * Caps the field at length characters. Input that overflows is trimmed to fit rather than dropped.
 */
package com.easy.pony.view;

import android.text.InputFilter;
import android.text.Spanned;

/**限制长度**/
public class FilterLength implements InputFilter {

    private int length;

    /**
     * @param length 长度
     */
    public FilterLength(int length) {
        this.length = length;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

        String sourceText;
        String destText = dest.toString();

        if ((destText.length() == 0) && source != null && source.toString().startsWith(".")) {
            return "";
        }
        if (source != null) {
            sourceText = source.toString();
        } else {
            sourceText = "";
        }
        int dLength = destText.length();
        // A full field rejects any further input except a lone point.
        if (!".".equals(sourceText) && dLength >= length) {
            return "";
        }
        // Room left once the replaced range is removed. Example: with length 4 and "12" in the
        // field, pasting "3456" at the end gives keep 2, so only "34" is inserted.
        int keep = length - (dLength - (dend - dstart));
        if (!".".equals(sourceText) && end - start > keep) {
            return source.subSequence(start, start + keep);
        }
        return null;
    }

}
