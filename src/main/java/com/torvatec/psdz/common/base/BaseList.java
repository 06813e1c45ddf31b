/*
 * Implements List by forwarding every call to a private ArrayList. The four add methods first pass
 * each new element to the subclass's checkElement, which rejects it by throwing. Subclasses supply
 * only checkElement. set is built from remove and add, so replacements go through the same check.
 * Methods that read or remove forward unchanged, and equals, hashCode and toString are those of
 * the inner list.
 */
package com.torvatec.psdz.common.base;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * Liste, die alle Aufrufe an eine interne ArrayList weiterleitet und hinzugefügte Elemente vorher prüft.
 * @param <T>
 */
public abstract class BaseList<T> implements List<T> {
    private final ArrayList<T> mList;

    public BaseList() {
        this(new ArrayList<T>());
    }

    private BaseList(final ArrayList<T> pList) {
        mList = pList;
    }

    /**
     * Prüft das Element - Exception wenn fehlerhaft
     */
    protected abstract void checkElement(final T pElement);

    /**
     * Checks every element before any is added, so both addAll overloads leave the list unchanged
     * when one element is rejected.
     */
    protected void checkElements(final Collection<? extends T> pC) {
        for (final T element : pC) {
            checkElement(element);
        }
    }

	@Override
	public void add(int index, T element) {
		checkElement(element);
		mList.add(index, element);
	}

	@Override
	public boolean add(T e) {
		checkElement(e);
		return mList.add(e);
	}

	@Override
	public boolean addAll(int index, Collection<? extends T> c) {
		checkElements(c);
		return mList.addAll(index, c);
	}

	@Override
	public boolean addAll(Collection<? extends T> c) {
		checkElements(c);
		return mList.addAll(c);
	}

	@Override
	public void clear() {
		mList.clear();
	}

	@Override
	public boolean contains(Object o) {
		return mList.contains(o);
	}

	@Override
	public boolean containsAll(Collection<?> c) {
		return mList.containsAll(c);
	}

	/**
	 * Equality follows ArrayList, so this list equals any List with the same elements in the same
	 * order, whatever its class.
	 */
	@Override
	public boolean equals(Object o) {
		return mList.equals(o);
	}

	@Override
	public T get(int index) {
		return mList.get(index);
	}

	@Override
	public int hashCode() {
		return mList.hashCode();
	}

	@Override
	public int indexOf(Object o) {
		return mList.indexOf(o);
	}

	@Override
	public boolean isEmpty() {
		return mList.isEmpty();
	}

	@Override
	public Iterator<T> iterator() {
		return mList.iterator();
	}

	@Override
	public int lastIndexOf(Object o) {
		return mList.lastIndexOf(o);
	}

	@Override
	public ListIterator<T> listIterator() {
		return mList.listIterator();
	}

	@Override
	public ListIterator<T> listIterator(int index) {
		return mList.listIterator(index);
	}

	@Override
	public T remove(int index) {
		return mList.remove(index);
	}

	@Override
	public boolean remove(Object o) {
		return mList.remove(o);
	}

	@Override
	public boolean removeAll(Collection<?> c) {
		return mList.removeAll(c);
	}

	@Override
	public boolean retainAll(Collection<?> c) {
		return mList.retainAll(c);
	}

	@Override
	public T set(int index, T element) {
		// Replacing is a remove and an add, so checkElement sees the list without the old element.
		T old = remove(index);
		try {
			add(index, element);
		} catch (RuntimeException e) {
			// The new element was rejected, so the old one goes back at its index through add.
			// That runs checkElement on it again, and then the original exception is rethrown.
			add(index, old);
			throw e;
		}
		return old;
	}

	@Override
	public int size() {
		return mList.size();
	}

	@Override
	public List<T> subList(int fromIndex, int toIndex) {
		return mList.subList(fromIndex, toIndex);
	}

	@Override
	public Object[] toArray() {
		return mList.toArray();
	}

	@Override
	public <T2> T2[] toArray(T2[] a) {
		return mList.toArray(a);
	}

	@Override
	public String toString() {
		return mList.toString();
	}
}
