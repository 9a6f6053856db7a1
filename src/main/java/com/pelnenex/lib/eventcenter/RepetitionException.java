/*
 * Checked exception for a repeated registration that carries only the given message.
 */
package com.pelnenex.lib.eventcenter;

/**
 * 事件注册的时候抛出的重复异常
 *
 */
public class RepetitionException extends Exception {

    public RepetitionException(String msg) {
        super(msg);
    }
}
