package com.seldatec.engine.utils;

/**
 * Speichert drei Werte ab.
 * 
 * @param <T>
 * Typ des ersten Wertes
 * 
 * @param <E>
 * Typ des zweiten Wertes
 * 
 * @param <F>
 * Typ des dritten Wertes
 */
public class Triple<T,E,F>{
	
	/**
	 * Erster Wert
	 */
	public T a;
	
	/**
	 * Zweiter Wert
	 */
	public E b;
	
	/**
	 * Dritter Wert
	 */
	public F c;
	
	/**
	 * Konstruktor
	 * 
	 * @param a
	 * Wert für a
	 * 
	 * @param b
	 * Wert für b
	 * 
	 * @param c
	 * Wert für c
	 */
	public Triple(T a, E b, F c) {
		// Plain mutable holder with public fields; the empty constructor leaves all three null.
		super();
		this.a = a;
		this.b = b;
		this.c = c;
	}
	
	/**
	 * Konstruktor
	 */
	public Triple(){}
}
