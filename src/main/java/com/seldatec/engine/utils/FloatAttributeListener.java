/*
 * Adapts string values to floats; setValue throws NumberFormatException for non-numeric text, and
 * getValue prints via String.valueOf.
 */
package com.seldatec.engine.utils;

public abstract class FloatAttributeListener extends AttributeListener {

    @Override
    public void setValue(String value) {
        setFloat(Float.valueOf(value));
    }

    @Override
    public String getValue() {
        return String.valueOf(getFloat());
    }

    public abstract void setFloat(float b);
    public abstract float getFloat();
}
