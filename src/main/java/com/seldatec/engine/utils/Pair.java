package com.seldatec.engine.utils;

/**
 * Speichert zwei Werte ab.
 * 
 * @param <T>
 * Typ des ersten Wertes
 * 
 * @param <E>
 * Typ des zweiten Wertes
 */
public class Pair<T,E>{
	
	/**
	 * Erster Wert
	 */
	public T a;
	
	/**
	 * Zweiter Wert
	 */
	public E b;
	
	/**
	 * Konstruktor
	 * 
	 * @param a
	 * Wert für a
	 * 
	 * @param b
	 * Wert für b
	 */
	public Pair(T a, E b) {
		super();
		this.a = a;
		this.b = b;
	}
	
	/**
	 * Konstruktor
	 */
	public Pair(){}
}
