package com.seldatec.engine.common;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.OrderedMap;

/**
 * Turns the JsonValue tree of libGDX 1.x back into what the old JsonReader.parse returned:
 * OrderedMap for objects, Array for arrays, Float for numbers, Boolean, String or null.
 */
public class JsonCompat {

	public static Object toOld(JsonValue value) {
		if (value == null) return null; // empty input
		switch (value.type()) {
		case object:
			OrderedMap<String, Object> map = new OrderedMap<String, Object>();
			for (JsonValue child = value.child; child != null; child = child.next)
				map.put(child.name, toOld(child));
			return map;
		case array:
			Array<Object> array = new Array<Object>();
			for (JsonValue child = value.child; child != null; child = child.next)
				array.add(toOld(child));
			return array;
		case stringValue:
			return value.asString();
		case doubleValue:
		case longValue:
			return value.asFloat();
		case booleanValue:
			return value.asBoolean();
		default:
			return null;
		}
	}
}
