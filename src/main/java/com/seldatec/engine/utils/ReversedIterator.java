package com.seldatec.engine.utils;

import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * Iterates a list from its last element to its first, for use in for-each loops.
 */
public class ReversedIterator<T> implements Iterable<T> {

	private final List<T> list;

	private ReversedIterator(List<T> list) {
		this.list = list;
	}

	public static <T> ReversedIterator<T> reverse(List<T> list) {
		return new ReversedIterator<T>(list);
	}

	@Override
	public Iterator<T> iterator() {
		final ListIterator<T> i = list.listIterator(list.size());
		return new Iterator<T>() {
			@Override
			public boolean hasNext() {
				return i.hasPrevious();
			}

			@Override
			public T next() {
				return i.previous();
			}
		};
	}
}
