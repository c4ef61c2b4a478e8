/*
 * Stand-in for the installer entry of the legacy Eclipse update manager UI (org.eclipse.update.ui),
 * which no registry serves; written from this project's callers.
 */
package org.eclipse.update.ui;

import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * Runs the update search job and tells the user its result.
 */
public class UpdateManagerUI
{
	public static void openInstaller(final Shell shell, final UpdateJob job)
	{
		job.addJobChangeListener(new JobChangeAdapter()
		{
			@Override
			public void done(final IJobChangeEvent event)
			{
				if (shell.isDisposed())
					return;
				shell.getDisplay().asyncExec(new Runnable()
				{
					@Override
					public void run()
					{
						if (!shell.isDisposed())
							MessageDialog.openInformation(shell, job.getName(), event.getResult().getMessage());
					}
				});
			}
		});
		job.schedule();
	}
}
