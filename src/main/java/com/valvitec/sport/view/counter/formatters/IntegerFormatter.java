/*
 * Returns preValue, then sufValue in the US number format with grouping commas and at most three
 * fraction digits, then progressCurrent; for example 1234.5 becomes "1,234.5".
 */
package com.valvitec.sport.view.counter.formatters;

import com.valvitec.sport.view.counter.Formatter;

import java.text.NumberFormat;
import java.util.Locale;

public class IntegerFormatter implements Formatter {


    @Override
    public String format(String preValue, String progressCurrent, float sufValue) {
        return preValue + NumberFormat.getNumberInstance(Locale.US).format(sufValue) + progressCurrent;
    }
}
