/*
 * Lists three counting kinds: NUMBER, DECIMAL and BOTH.
 */
package com.valvitec.sport.view.counter;

/**
 * 计数类型
 *
 */
public enum CounterType {
    NUMBER,
    DECIMAL,
    BOTH;
}
