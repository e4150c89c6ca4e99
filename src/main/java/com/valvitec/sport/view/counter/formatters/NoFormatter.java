/*
 * Returns preValue, then sufValue as plain float text with no grouping (5 becomes "5.0"), then
 * progressCurrent.
 */
package com.valvitec.sport.view.counter.formatters;

import com.valvitec.sport.view.counter.Formatter;

public class NoFormatter implements Formatter {

    @Override
    public String format(String preValue, String progressCurrent, float sufValue) {
        return preValue + sufValue + progressCurrent;
    }
}
