/*
 * Checked exception that carries only a message; exption is a static shortcut that builds one.
 */
package com.melbetra.forest.utils.asserts;

/**
 * 断言异常
 *
 */
public class AssertException extends Exception {


    public static AssertException exption(String msg) {
        return new AssertException(msg);
    }

    public AssertException(String message) {
        super(message);
    }
}
