/*
 * Input filter that keeps an edit only when the resulting text parses as a double between the two
 * bounds, in whichever order the bounds were given.
 */
package com.zenrilin.dynamicformlib_avadhesh;

import android.text.InputFilter;
import android.text.Spanned;

public class CustomRangeInputFilter implements InputFilter {
    private double minValue;
    private double maxValue;

    public CustomRangeInputFilter(double minValue, double maxValue) {
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Rebuilds the field text as it would read after the edit; returning null keeps the edit
        // and returning "" drops the inserted text. With bounds 0 and 100, typing 5 after "9"
        // gives "95", which is kept, while "950" is dropped, and so is a lone "-" because it fails
        // to parse.
        try {

            // Remove the string out of destination that is to be replaced
            String newVal = dest.toString().substring(0, dstart) + dest.toString().substring(dend, dest.toString().length());
            // Add the new string in
            newVal = newVal.substring(0, dstart) + source.toString() + newVal.substring(dstart, newVal.length());
            double input = Double.parseDouble(newVal);

            if (isInRange(minValue, maxValue, input))
                return null;
        } catch (NumberFormatException nfe) {
            nfe.printStackTrace();
        }
        return "";
    }

    private boolean isInRange(double minValue, double maxValue, double input) {
        return maxValue > minValue ? input >= minValue && input <= maxValue : input >= maxValue && input <= minValue;
    }
}
