package com.lansatra.mc.console.ui.editor;

import com.lansatra.mc.console.ui.ConsolePlugin;
import com.lansatra.mc.core.formpage.FormPageContributionGroup;
import com.lansatra.mc.core.formpage.internal.ButtonToolbarSelector;

import org.eclipse.swt.graphics.Image;

/**
 * Selector Part for selecting editors for a Java Console 'ConsoleEditor'.
 * <p>
 * We customize the ButtonToolbarSelector with our own icons
 */
public class ConsoleSelectorPart extends ButtonToolbarSelector {

	@Override
	protected Image getIconForContribution(FormPageContributionGroup groupItem) {
		// The literal is compared first so a null id falls through to the default icon instead of
		// throwing. Ids must match the tab contribution ids exactly.
		if ("com.lansatra.mc.console.ui.editor.tabs.overview".equals(groupItem.getId())) { //$NON-NLS-1$
			return ConsolePlugin.getDefault().getImage("toolbar-general-64.png"); //$NON-NLS-1$
		} else if ("com.lansatra.mc.console.ui.editor.tabs.mbeans".equals(groupItem.getId())) { //$NON-NLS-1$
			return ConsolePlugin.getDefault().getImage("toolbar-mbean-64.png"); //$NON-NLS-1$
		} else if ("com.lansatra.mc.console.ui.editor.tabs.runtime".equals(groupItem.getId())) { //$NON-NLS-1$
			return ConsolePlugin.getDefault().getImage("toolbar-runtime-64.png"); //$NON-NLS-1$
		} else if ("com.lansatra.mc.console.ui.editor.tabs.advanced".equals(groupItem.getId())) { //$NON-NLS-1$
			return ConsolePlugin.getDefault().getImage("toolbar-advanced-64.png"); //$NON-NLS-1$
		} else if ("com.lansatra.mc.console.ui.editor.tabs.misc".equals(groupItem.getId())) { //$NON-NLS-1$ 
			return ConsolePlugin.getDefault().getImage("toolbar-misc-64.png"); //$NON-NLS-1$
		}
		
		// Any unrecognised id gets the same icon as the misc tab.
		return ConsolePlugin.getDefault().getImage("toolbar-misc-64.png"); //$NON-NLS-1$
	}
}
