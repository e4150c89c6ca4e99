package com.valvitec.sport.view.counter;

/**
 * Implementations return the prefix, then the formatted number, then progressCurrent, in that
 * order.
 */
public interface Formatter {

    /**
     * 返回一个格式化后的数值
     *
     * @param preValue 前缀
     * @param progressCurrent 后缀
     * @param sufValue 数值
     * @return 前缀、格式化后的数值与后缀拼接的字符串
     */
	String format(String preValue, String progressCurrent, float sufValue);
}
