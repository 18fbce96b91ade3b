/*
 * Adapts string values to booleans: only "true", in any case, sets true, and getValue prints the
 * boolean.
 */
package com.seldatec.engine.utils;

public abstract class BooleanAttributeListener extends AttributeListener {

    @Override
    public void setValue(String value) {
        setBoolean(Boolean.valueOf(value));
    }

    @Override
    public String getValue() {
        return String.valueOf(getBoolean());
    }

    public abstract void setBoolean(boolean b);
    public abstract boolean getBoolean();
}
