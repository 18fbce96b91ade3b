package com.seldatec.engine.events;

import java.util.HashMap;
import java.util.Map;

/**
 * An CustomEvent Action is a part of an Custom Event.
 * A TriggerAction should be received when the user 
 * fires an event.
 * @see CustomEventCaller
 */
public class CustomEventAction {
	
	public String name;
	/**
	 * A hashmap of all arguments.
	 * Key: Name of the Argument
	 * Value: String representation of the argument.
	 */
	public Map<String, String> arguments = new HashMap<String, String>();
	
	@Override
	public String toString() {
		StringBuilder str = new StringBuilder(name);
		str.append("(");
		int argumentSize = arguments.size();
		// Argument order follows HashMap iteration and is not stable between runs.
		for (Map.Entry<String, String> argument : arguments.entrySet()) {
			// Counting down lets the last entry skip the separator. For example, two arguments
			// give "jump(a : 1, b : 2)".
			argumentSize--;
			str.append(argument.getKey() + " : " + argument.getValue());
			if (argumentSize != 0) {
				str.append(", ");
			}
		}
		str.append(")");
		return str.toString();
	}
}
