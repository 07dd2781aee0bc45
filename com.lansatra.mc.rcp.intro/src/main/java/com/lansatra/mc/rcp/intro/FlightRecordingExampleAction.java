/*
 * Opens a bundled sample flight recording from the intro page. It joins the sample directory with
 * the "file" parameter, checks that the file is readable, and passes it to the opener that the
 * file-type manager picks for that path, in the intro's workbench window.
 */
package com.lansatra.mc.rcp.intro;

import com.lansatra.mc.rcp.application.actions.OpenFileAction;
import com.lansatra.mc.ui.UIPlugin;
import com.lansatra.mc.ui.idesupport.OpenHandler;

import java.io.File;
import java.util.Properties;
import java.util.logging.Level;

import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.intro.IIntroSite;
import org.eclipse.ui.intro.config.IIntroAction;

public class FlightRecordingExampleAction implements IIntroAction {
	public void run(IIntroSite introsite, Properties params) {
		File recordingFile = null;
		boolean canRead = false;
		// A missing "file" parameter becomes the literal text "null" in the path.
		String filePath = OpenFileAction.getSamplePath() + File.separator + params.getProperty("file"); //$NON-NLS-1$
		IntroToolkit.getLogger().log(Level.INFO, "Trying to open flight recording sample from: " + filePath); //$NON-NLS-1$
		// Any exception while checking the file is logged, and the action then stops.
		try {
			recordingFile = new File(filePath);
			canRead = recordingFile.canRead();
		} catch (Exception e) {
			IntroToolkit.logException(e);
			return;
		}
		// If the file is missing or unreadable, nothing opens and only the info log remains.
		if (canRead) {
			IWorkbenchWindow window = introsite.getWorkbenchWindow();
			OpenHandler opener = UIPlugin.getDefault().getFiletypeManager().getFileOpener(filePath);
			// If no opener is registered for the path, nothing is opened.
			if (opener != null) {
				opener.open(window, recordingFile);
			}
		}
    }
}
