/*
 * Base for the Help menu update actions; subclasses supply the site URL, its display name and the
 * job message. run starts a background job that calls search and then showReport, so the slow p2
 * access stays off the UI thread and only the final dialog runs on it. search creates a separate
 * p2 agent in the plug-in's state area, loads the site's metadata, and compares the newest unit of
 * each id with the installed bundle of the same id. It returns a plain text report; a failure is
 * turned into report text instead.
 */
package com.lansatra.mc.rcp.application.update;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.util.Iterator;
import java.util.logging.Level;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.equinox.p2.core.IProvisioningAgent;
import org.eclipse.equinox.p2.core.IProvisioningAgentProvider;
import org.eclipse.equinox.p2.core.ProvisionException;
import org.eclipse.equinox.p2.metadata.IInstallableUnit;
import org.eclipse.equinox.p2.query.QueryUtil;
import org.eclipse.equinox.p2.repository.metadata.IMetadataRepository;
import org.eclipse.equinox.p2.repository.metadata.IMetadataRepositoryManager;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.ServiceReference;
import org.osgi.framework.Version;

import com.lansatra.mc.rcp.application.ApplicationPlugin;

/**
 * Searches an update site (a p2 repository) for newer versions of the installed plug-ins and for
 * plug-ins that are not installed, and reports what it found.
 */
public abstract class UpdatesAction extends Action {

	public UpdatesAction() {
		super();
	}

	protected abstract String getJobMessage();

	protected abstract String getUpdateSiteName();

	protected abstract java.net.URL getUpdateSiteURL() throws MalformedURLException;

	@Override
	public void run() {
		Job job = new Job(getJobMessage()) {
			@Override
			protected IStatus run(IProgressMonitor monitor) {
				String report;
				try {
					report = search(monitor);
				} catch (Exception e) {
					ApplicationPlugin.getLogger().log(Level.WARNING, "Could not search " + getUpdateSiteName(), e); //$NON-NLS-1$
					report = "Could not search " + getUpdateSiteName() + ": " + e.getMessage(); //$NON-NLS-1$ //$NON-NLS-2$
				}
				showReport(report);
				// OK is returned even on failure, because the error is shown in the report rather
				// than by the job framework.
				return Status.OK_STATUS;
			}
		};
		// setUser(true) marks the job as started by the user, so its progress is shown to them.
		job.setUser(true);
		job.schedule();
	}

	/**
	 * Loads the update site and lists its newest units against the installed bundles.
	 */
	protected String search(IProgressMonitor monitor) throws MalformedURLException, URISyntaxException,
			ProvisionException {
		// A malformed URL or URI stops the search here, before any agent is created.
		java.net.URI site = getUpdateSiteURL().toURI();
		BundleContext context = FrameworkUtil.getBundle(UpdatesAction.class).getBundleContext();
		ServiceReference<IProvisioningAgentProvider> reference = context
				.getServiceReference(IProvisioningAgentProvider.class);
		// The agent keeps its data under a "p2" folder in this plug-in's state location, apart
		// from the running installation's own p2 data.
		IProvisioningAgent agent = context.getService(reference).createAgent(
				new File(Platform.getStateLocation(context.getBundle()).toFile(), "p2").toURI()); //$NON-NLS-1$
		// The finally block stops the agent and releases the service even when loading or querying
		// fails.
		try {
			IMetadataRepositoryManager manager = agent.getService(IMetadataRepositoryManager.class);
			IMetadataRepository repository = manager.loadRepository(site, monitor);
			StringBuilder updates = new StringBuilder();
			StringBuilder available = new StringBuilder();
			// createLatestIUQuery yields the highest version for each id, so each id appears at
			// most once in the report.
			for (Iterator<IInstallableUnit> it = repository.query(QueryUtil.createLatestIUQuery(), monitor)
					.iterator(); it.hasNext();) {
				IInstallableUnit unit = it.next();
				// Category units only group other units, so they are skipped.
				if (QueryUtil.isCategory(unit)) {
					continue;
				}
				// The p2 version is converted through its string form into an OSGi Version so it
				// can be compared with Bundle.getVersion.
				Version version = new Version(unit.getVersion().toString());
				Bundle installed = Platform.getBundle(unit.getId());
				if (installed == null) {
					available.append("  ").append(unit.getId()).append(' ').append(version).append('\n'); //$NON-NLS-1$
				} else if (installed.getVersion().compareTo(version) < 0) {
					updates.append("  ").append(unit.getId()).append(' ').append(installed.getVersion()) //$NON-NLS-1$
							.append(" -> ").append(version).append('\n'); //$NON-NLS-1$
				}
			}
			// Example: one update and nothing new gives the name and URI, then "Updates:" with a
			// line "  id installed -> newer", then "Not installed:" with "  none".
			return getUpdateSiteName() + " (" + site + ")\n\nUpdates:\n" //$NON-NLS-1$ //$NON-NLS-2$
					+ (updates.length() == 0 ? "  none\n" : updates) //$NON-NLS-1$
					+ "\nNot installed:\n" + (available.length() == 0 ? "  none\n" : available); //$NON-NLS-1$ //$NON-NLS-2$
		} finally {
			agent.stop();
			context.ungetService(reference);
		}
	}

	private void showReport(final String report) {
		// Without a running workbench there is no display to show the dialog on, so the report is
		// dropped.
		if (!PlatformUI.isWorkbenchRunning()) {
			return;
		}
		final Display display = PlatformUI.getWorkbench().getDisplay();
		// The job runs off the UI thread, so asyncExec queues the dialog on the display thread and
		// the job does not wait for the user to close it.
		display.asyncExec(new Runnable() {
			public void run() {
				MessageDialog.openInformation(display.getActiveShell(), getText(), report);
			}
		});
	}
}
