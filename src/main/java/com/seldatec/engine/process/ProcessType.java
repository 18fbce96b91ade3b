/*
 * Kinds a process can be tagged with; Process defaults to undefined, and WaitProcess uses wait.
 */
package com.seldatec.engine.process;

public enum ProcessType {
    none,
    wait,
    undefined;
}
