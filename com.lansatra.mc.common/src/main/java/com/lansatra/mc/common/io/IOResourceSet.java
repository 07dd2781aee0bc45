package com.lansatra.mc.common.io;

import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * An ordered group of resources that belong together.
 */
public final class IOResourceSet implements Iterable<IOResource> {

	private final List<IOResource> m_resources;

	public IOResourceSet(IOResource ... resources) {
		m_resources = Collections.unmodifiableList(Arrays.asList(resources));
	}

	public List<IOResource> getResources() {
		return m_resources;
	}

	public IOResource getResource(int index) {
		return m_resources.get(index);
	}

	/**
	 * The first resource whose name starts with the prefix, or null.
	 */
	public IOResource findWithPrefix(String prefix) {
		for (IOResource resource : m_resources) {
			if (resource.getName().startsWith(prefix)) {
				return resource;
			}
		}
		return null;
	}

	/**
	 * The first resource whose name ends with the postfix, or null.
	 */
	public IOResource findWithPostfix(String postfix) {
		for (IOResource resource : m_resources) {
			if (resource.getName().endsWith(postfix)) {
				return resource;
			}
		}
		return null;
	}

	public Iterator<IOResource> iterator() {
		return m_resources.iterator();
	}

	@Override
	public String toString() {
		return m_resources.toString();
	}
}
