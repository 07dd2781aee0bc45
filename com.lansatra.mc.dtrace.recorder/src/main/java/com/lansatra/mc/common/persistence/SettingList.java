/*
 * Presents a list of persisted objects backed by a "list" Setting whose children stay in the same
 * order as the objects, so the i-th child setting belongs to the i-th element. Each element's
 * setting is found through PersistenceToolkit.getSetting, and the static block makes that same
 * call return the backing setting for a SettingList. Most operations first run initialize, which
 * turns children already present into objects of the element type; after that, each change updates
 * the object list and the child list together.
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

public final class SettingList implements List<Object> {
	static {
		PersistenceToolkit.registerFetcher(SettingList.class, new ISettingFetcher<SettingList>() {

			public Setting getSetting(SettingList sl) {
				return sl.m_setting;
			}
		});
	}
	private final Setting m_setting;
	/**
	 * Stays null until initialize runs; null means the child settings have not yet been turned
	 * into objects.
	 */
	private List<Object> m_list;
	private final Type m_type;

	public SettingList(Type type) {
		m_setting = new Setting("list"); //$NON-NLS-1$
		this.m_type = type;
	}

	public void add(int index, Object element) {
		initialize();
		m_setting.addChild(index, PersistenceToolkit.getSetting(element));
		m_list.add(index, element);
	}

	private void initialize() {
		if (m_list == null) {
			m_list = new ArrayList<Object>();
			// The children are copied first because the live child list is cleared next and
			// refilled inside this loop.
			List<Setting> children = new ArrayList<Setting>(m_setting.getChildren());
			m_setting.getChildren().clear();
			for (Setting child : children) {
				Object object = PersistenceToolkit.create(m_type);
				m_list.add(object);
				Setting setting = PersistenceToolkit.getSetting(object);
				// The new object's setting takes over the stored child's name, properties, cache
				// and children, so the object sees the saved data, and that setting then replaces
				// the child.
				Setting.injectSetting(child, setting);
				m_setting.addChild(setting);
			}
		}
	}

	public boolean add(Object element) {
		initialize();
		m_setting.addChild(PersistenceToolkit.getSetting(element));
		m_list.add(element);
		return true;
	}

	public boolean addAll(Collection<? extends Object> c) {
		initialize();
		for (Object o : c) {
			this.add(o);
		}
		return true;
	}

	public Object get(int index) {
		initialize();
		// Only the upper bound is checked here; a negative index reaches the inner list, which
		// also throws.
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
		int index = m_list.indexOf(o);
		if (index >= 0) {
			// The setting at the same index is removed, keeping children and elements in step.
			m_setting.removeChild(index);
			m_list.remove(index);
			return true;
		} else {
			return false;
		}
	}

	public Object remove(int index) {
		initialize();
		// The child goes first, so an index out of range throws before the object list changes.
		m_setting.removeChild(index);
		return m_list.remove(index);
	}

	public boolean removeAll(Collection<? extends Object> c) {
		initialize();
		for (Object o : c) {
			remove(o);
		}
		return true;
	}

	public Object[] toArray() {
		initialize();
		Object[] objects = new Object[size()];
		for (int n = 0; n < objects.length; n++) {
			objects[n] = get(n);
		}
		return objects;
	}

	// Not supported

	public boolean addAll(int index, Collection<? extends Object> c) {
		throw new UnsupportedOperationException();
	}

	public boolean contains(Object o) {
		initialize();
		return m_list.contains(o);
	}

	public boolean containsAll(Collection<?> c) {
		initialize();
		return m_list.containsAll(c);
	}

	public boolean isEmpty() {
		return size() == 0;
	}

	public int lastIndexOf(Object o) {
		initialize();
		return m_list.lastIndexOf(o);
	}

	public ListIterator<Object> listIterator() {
		// Iterates over a read-only snapshot, like iterator().
		return Collections.unmodifiableList(Arrays.asList(toArray())).listIterator();
	}

	public ListIterator<Object> listIterator(int index) {
		return Collections.unmodifiableList(Arrays.asList(toArray())).listIterator(index);
	}

	public void sort(Comparator<? super Object> c) {
		// Sorts through set, so the child settings follow the new order.
		Object[] objects = toArray();
		Arrays.sort(objects, c);
		for (int n = 0; n < objects.length; n++) {
			set(n, objects[n]);
		}
	}

	public boolean retainAll(Collection<?> c) {
		throw new UnsupportedOperationException();
	}

	public List<Object> subList(int fromIndex, int toIndex) {
		throw new UnsupportedOperationException();
	}

	public Object[] toArray(Object[] a) {
		return toArray();
	}

	public void clear() {
		initialize();
		m_list.clear();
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

	public Iterator<Object> iterator() {
		// The iterator walks a snapshot taken by toArray, so later changes to the list do not
		// appear in it, and its remove is not supported.
		return Arrays.asList(toArray()).iterator();
	}
}
