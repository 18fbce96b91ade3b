/*
 * Declares a single dispose method for releasing an object's resources.
 */
package com.seldatec.engine.utils;

public interface IDisposable {
    void dispose();
}
