/*
 * Limits an input field to a decimal number with at most integerNumber digits before the point and
 * decimalNumber after it. It follows InputFilter's contract: returning null accepts the edit, and
 * returning an empty string rejects it. An edit is always accepted or rejected whole and is never
 * trimmed.
 */
package com.easy.pony.view;

import android.text.InputFilter;
import android.text.Spanned;

/**限制浮点数字输入框的输入**/
public class FilterFloat implements InputFilter {
    private int integerNumber;
    private int decimalNumber;

    /**
     * @param integerNumber 整数部分位数
     * @param decimalNumber 小数部分位数
     */
    public FilterFloat(int integerNumber, int decimalNumber) {
        this.integerNumber = integerNumber;
        this.decimalNumber = decimalNumber;
    }


    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

        String sourceText;
        String destText = dest.toString();

        // A point cannot be the first character of an empty field.
        if ((destText.length() == 0) && source != null && source.toString().startsWith(".")) {
            return "";
        }
        if (source != null) {
            sourceText = source.toString();
        } else {
            sourceText = "";
        }
        int dLength = destText.length();
        int dIndex = destText.indexOf(".");
        if (dIndex >= 0) {
            // The field already has a point, so a second one is rejected.
            if (sourceText.contains(".")) {
                return "";
            }
            // An insertion after the point is rejected once the fraction already has decimalNumber
            // digits. Example with (1, 2) and "8.55": dIndex is 1 and 4 - 1 - 1 = 2 >= 2, so
            // nothing more can be added there.
            if (dstart >= dIndex + 1) {
                if (dLength - dIndex - 1 >= decimalNumber) {
                    return "";
                }
            } else {
                // An insertion before the point is rejected once the integer part is full.
                if (dIndex >= integerNumber) {
                    return "";
                }
            }
        } else {
            // With no point yet, only the digits the source brings before any point it contains
            // are counted. With (1, 2), typing "5" after "8" gives 1 + 1 = 2 > 1, so it is
            // rejected, while a lone "." passes.
            int sIntLength = sourceText.contains(".") ? sourceText.indexOf(".") : sourceText.length();
            if (!".".equals(sourceText) && dLength + sIntLength > integerNumber) {
                return "";
            }
        }

        return null;
    }


}
