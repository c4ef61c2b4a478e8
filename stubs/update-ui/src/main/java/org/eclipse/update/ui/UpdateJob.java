/*
 * Stand-in for the update search job of the legacy Eclipse update manager UI
 * (org.eclipse.update.ui), which no registry serves; written from this project's callers.
 */
package org.eclipse.update.ui;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

/**
 * Searches for updates. This product has no update site, so the search finds nothing and its
 * result says so.
 */
public class UpdateJob extends Job
{
	/**
	 * The two flags choose how a real search runs; with no update site they change nothing.
	 */
	public UpdateJob(String name, boolean automatic, boolean download)
	{
		super(name);
	}

	@Override
	protected IStatus run(IProgressMonitor monitor)
	{
		// Searches nothing; Eclipse's UpdateJob queries configured update sites.
		monitor.beginTask(getName(), 1);
		monitor.done();
		return new Status(IStatus.INFO, "org.eclipse.update.ui", //$NON-NLS-1$
				"No update site is available for this product, so there are no updates to install."); //$NON-NLS-1$
	}
}
