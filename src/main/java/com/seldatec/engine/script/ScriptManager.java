/*
 * Offers a static Load entry point; its body performs no work.
 */
package com.seldatec.engine.script;

public class ScriptManager {

    public static void Load() {
    }
}
