/*
 * Reads and writes a UI widget's value as a string.
 */
package com.seldatec.engine.utils;

public interface IActorAdapter {
    public abstract void setValue(String Value);
    public abstract String getValue();
}
