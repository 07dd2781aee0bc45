package com.lansatra.mc.common.persistence;

import java.util.Collections;
import java.util.Comparator;

import junit.framework.TestCase;

/**
 * A persisted list whose child settings must follow the order of its objects.
 */
public class SettingListTest extends TestCase {

	@SuppressWarnings("unchecked")
	public void testSortReordersChildSettings() {
		SettingList list = new SettingList(new Type(LocalizedString.class));
		LocalizedString b = new LocalizedString();
		b.setTextForLocale("", "b"); //$NON-NLS-1$ //$NON-NLS-2$
		LocalizedString a = new LocalizedString();
		a.setTextForLocale("", "a"); //$NON-NLS-1$ //$NON-NLS-2$
		list.add(b);
		list.add(a);

		Collections.sort(list, new Comparator<LocalizedString>() {
			public int compare(LocalizedString x, LocalizedString y) {
				return x.getTextInLocale("").compareTo(y.getTextInLocale("")); //$NON-NLS-1$ //$NON-NLS-2$
			}
		});

		assertSame(a, list.get(0));
		assertSame(PersistenceToolkit.getSetting(a), PersistenceToolkit.getSetting(list).getChildren().get(0));
	}
}
