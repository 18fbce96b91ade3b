/*
 * Adapts string values to ints; setValue throws NumberFormatException for non-integer text such as
 * "1.5", and getValue prints via String.valueOf.
 */
package com.seldatec.engine.utils;

public abstract class IntegerAttributeListener extends AttributeListener {

    @Override
    public void setValue(String value) {
        setInteger(Integer.valueOf(value));
    }

    @Override
    public String getValue() {
        return String.valueOf(getInteger());
    }

    public abstract void setInteger(int b);
    public abstract int getInteger();
}
