package valdanex.dbstudio.uitest;

import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.engine.JupiterTestEngine;
import org.junit.platform.engine.DiscoverySelector;
import org.junit.platform.engine.discovery.DiscoverySelectors;
import org.junit.platform.launcher.Launcher;
import org.junit.platform.launcher.LauncherDiscoveryRequest;
import org.junit.platform.launcher.core.LauncherConfig;
import org.junit.platform.launcher.core.LauncherDiscoveryRequestBuilder;
import org.junit.platform.launcher.core.LauncherFactory;
import org.junit.platform.launcher.listeners.SummaryGeneratingListener;
import org.junit.platform.launcher.listeners.TestExecutionSummary;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

import valdanex.dbstudio.rcp.WorkbenchBuilder;

/**
 * Test application: starts the program's own workbench (WorkbenchBuilder, so the bundles start
 * and the licence check runs as in a normal start), then runs the JUnit tests of this bundle on
 * a background thread and exits the JVM with 0 when all pass, 1 otherwise.
 */
public class WorkbenchTestApplication implements IApplication {

	@Override
	public Object start(IApplicationContext context) throws Exception {
		// createAndRunWorkbench returns only when the workbench closes. In practice the runner's
		// System.exit ends the JVM first.
		Display display = PlatformUI.createDisplay();
		PlatformUI.createAndRunWorkbench(display, new WorkbenchBuilder() {
			@Override
			public void postStartup() {
				super.postStartup();
				// Tests drive the UI through syncExec, so they must run off the UI thread, or the
				// event loop they wait on would be blocked. The thread is a daemon so it never
				// keeps the JVM alive by itself.
				Thread runner = new Thread(WorkbenchTestApplication.this::runTestsAndExit, "uitest-runner");
				runner.setDaemon(true);
				runner.start();
			}
		});
		return EXIT_OK;
	}

	/**
	 * Exits the JVM when the tests are done, whatever the workbench shows (the licence dialog
	 * stays open behind the tests).
	 */
	private void runTestsAndExit() {
		// Starts at 1, so a throwable from runTests still exits with 1.
		long failures = 1;
		try {
			failures = runTests();
		} catch (Throwable t) {
			// Writes to the process's own stderr, as the summary does to stdout.
			t.printStackTrace(new PrintStream(new FileOutputStream(FileDescriptor.err), true));
		} finally {
			System.exit(failures == 0 ? 0 : 1);
		}
	}

	private long runTests() throws ClassNotFoundException {
		Bundle bundle = FrameworkUtil.getBundle(getClass());
		String only = System.getProperty("uitest", "");
		List<DiscoverySelector> selectors = new ArrayList<>();
		Enumeration<URL> entries = bundle.findEntries("/", "*Test.class", true);
		while (entries != null && entries.hasMoreElements()) {
			String path = entries.nextElement().getPath();
			// For example, /valdanex/dbstudio/uitest/StartTest.class gives
			// valdanex.dbstudio.uitest.StartTest.
			String name = path.substring(1, path.length() - ".class".length()).replace('/', '.');
			// Nested classes are skipped. With -Duitest=StartTest, only classes whose simple name
			// is StartTest run.
			if (name.contains("$") || (!only.isEmpty() && !name.endsWith("." + only))) {
				continue;
			}
			selectors.add(DiscoverySelectors.selectClass(bundle.loadClass(name)));
		}
		// Only the Jupiter engine given here is used. No engine, listener or filter is registered
		// automatically.
		Launcher launcher = LauncherFactory.create(LauncherConfig.builder()
				.enableTestEngineAutoRegistration(false)
				.enableTestExecutionListenerAutoRegistration(false)
				.enablePostDiscoveryFilterAutoRegistration(false)
				.enableLauncherDiscoveryListenerAutoRegistration(false)
				.enableLauncherSessionListenerAutoRegistration(false)
				.addTestEngines(new JupiterTestEngine()).build());
		LauncherDiscoveryRequest request = LauncherDiscoveryRequestBuilder.request().selectors(selectors).build();
		SummaryGeneratingListener listener = new SummaryGeneratingListener();
		launcher.execute(request, listener);
		TestExecutionSummary summary = listener.getSummary();
		// The program's console takes over System.out, so the summary goes to the process's own stdout.
		PrintWriter out = new PrintWriter(new FileOutputStream(FileDescriptor.out), true);
		summary.printTo(out);
		summary.printFailuresTo(out, 30);
		// Finding no tests counts as a failure, so a uitest value that names no class exits with
		// 1.
		return summary.getTotalFailureCount() + (summary.getTestsFoundCount() == 0 ? 1 : 0);
	}

	@Override
	public void stop() {
	}
}
