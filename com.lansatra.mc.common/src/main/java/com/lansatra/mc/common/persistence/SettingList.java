/*
 * List view over a Setting named "list" whose children are the settings of the list's elements,
 * kept in the same order as an internal object list. The object list is built lazily on first
 * access: children already present, such as ones parsed from XML, are each turned into a fresh
 * m_type instance sharing the child's data. After that each mutating method changes both lists at
 * the same index, and iterators work on snapshots.
 */
package com.lansatra.mc.common.persistence;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

@SuppressWarnings("all")
public final class SettingList implements List{

	private final Setting m_setting;
	private List m_list;
	private final Type m_type;
	
	static {
		// Registered when the class initializes, so getSetting works on any SettingList once one
		// has been created.
		PersistenceToolkit.registerFetcher(SettingList.class, new ISettingFetcher<SettingList>() {
			public Setting getSetting(SettingList sl) {
				return sl.m_setting;
			}
		});
	}

	public SettingList(Type type) {
		m_setting = new Setting("list");
		m_type = type;
	}

	public void add(int index, Object element) {
		initialize();
		// The element's setting is inserted before the object, so an element of an unregistered
		// class throws here and leaves m_list unchanged.
		m_setting.addChild(index, PersistenceToolkit.getSetting(element));
		m_list.add(index, element);
	}

	private void initialize() {
		// Runs once; m_list stays null until the first list operation, so settings loaded before
		// then are converted in place.
		if (m_list == null) {
			m_list = new ArrayList();
			// Copies the children before clearing, because the loop re-adds replacement settings
			// to the same list.
			List<Setting> children = new ArrayList(m_setting.getChildren());
			m_setting.getChildren().clear();
			
			for (Setting child: children) {
				Object object = PersistenceToolkit.create(m_type);
				m_list.add(object);
				Setting setting = PersistenceToolkit.getSetting(object);
				Setting.injectSetting(child, setting);
				m_setting.addChild(setting);
			}
		} else {
			return;
		}
	}

	public boolean add(Object element) {
		initialize();
		m_setting.addChild(PersistenceToolkit.getSetting(element));
		m_list.add(element);
		return true;
	}

	public boolean addAll(Collection c) {
		initialize();
		for (Object o: c) {
			add(o);
		}
		return true;
	}

	public Object get(int index) {
		initialize();
		// Negative indexes still fail in m_list.get, so out-of-range reads end in
		// IndexOutOfBoundsException.
		if (index < size()) {
			return m_list.get(index);
		}
		throw new IndexOutOfBoundsException();
	}

	public int size() {
		initialize();
		return m_list.size();
	}

	public boolean remove(Object o) {
		initialize();
		// Finds the element by equals and removes only its first occurrence, together with the
		// child setting at the same index.
		int index = m_list.indexOf(o);
		if (index >= 0) {
			m_setting.removeChild(index);
			m_list.remove(index);
			return true;
		}
		return false;
	}

	public Object remove(int index) {
		initialize();
		m_setting.removeChild(index);
		return m_list.remove(index);
	}

	public boolean removeAll(Collection c) {
		initialize();
		boolean changed = false;
		for (Object o: c) {
			changed |= remove(o);
		}
		return changed;
	}

	public Object[] toArray() {
		initialize();
		Object[] objects = new Object[size()];
		for (int n = 0; n < objects.length; n++) {
			objects[n] = get(n);
		}
		
		return objects;
	}

	public boolean contains(Object o) {
		initialize();
		return m_list.contains(o);
	}

	public Object[] toArray(Object[] a) {
		initialize();
		return m_list.toArray(a);
	}
	
	public void clear() {
		initialize();
		m_list.clear();
		// Setting.clear also empties the node's properties and cache, not just its children.
		m_setting.clear();
	}

	public Object set(int index, Object element) {
		initialize();
		Object result = m_list.set(index, element);
		m_setting.setChild(index, PersistenceToolkit.getSetting(element));
		return result;
	}

	public int indexOf(Object o) {
		initialize();
		return m_list.indexOf(o);
	}

	public Iterator iterator() {
		// Snapshot of the current elements; later changes are not seen, and remove through this
		// iterator is unsupported.
		return Arrays.asList(toArray()).iterator();
	}

	public boolean isEmpty() {
		if (size() == 0) {
			return true;
		}
		return false;
	}

	public boolean addAll(int index, Collection c) {
		throw new UnsupportedOperationException();
	}

	public boolean containsAll(Collection c) {
		initialize();
		return m_list.containsAll(c);
	}

	public int lastIndexOf(Object o) {
		initialize();
		return m_list.lastIndexOf(o);
	}

	public ListIterator listIterator() {
		// Iterates over a read-only snapshot, like iterator().
		return Collections.unmodifiableList(Arrays.asList(toArray())).listIterator();
	}

	public ListIterator listIterator(int index) {
		return Collections.unmodifiableList(Arrays.asList(toArray())).listIterator(index);
	}

	public void sort(Comparator c) {
		// Sorts through set, so the child settings follow the new order.
		Object[] objects = toArray();
		Arrays.sort(objects, c);
		for (int n = 0; n < objects.length; n++) {
			set(n, objects[n]);
		}
	}

	public boolean retainAll(Collection c) {
		throw new UnsupportedOperationException();
	}

	public List subList(int fromIndex, int toIndex) {
		throw new UnsupportedOperationException();
	}
	
	

}
