package com.seldatec.engine.utils;

public class EnumUtils {

	/**
	 * Returns the name() of each value, in the order of the given array, so that
	 * valueOf(result[i]) gives back values[i].
	 */
	public static <T extends Enum<T>> String[] enumNameToStringArray(T[] values) {
		String[] names = new String[values.length];
		for (int i = 0; i < values.length; i++) {
			names[i] = values[i].name();
		}
		return names;
	}
}
