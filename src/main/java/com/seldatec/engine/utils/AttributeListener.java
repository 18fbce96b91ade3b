/*
 * Copies an IActorAdapter's string into setValue; subclasses that parse it may throw
 * NumberFormatException.
 */
package com.seldatec.engine.utils;

public abstract class AttributeListener {
    public void onAttributeChanged(IActorAdapter adapter) throws NumberFormatException {
        String value = adapter.getValue();

        setValue(value);
    }

    public abstract void setValue(String value);
    public abstract String getValue();
}
