/*
 * Listens for ComEngine messages and starts the application when a START message arrives. The
 * single instance registers itself as a listener when it is built. On START it sets up the native
 * class loader, queues a license check, the start page and the console on the display thread, and
 * loads a server class through that loader to send a greeting on a daemon thread.
 */
package valdanex.dbstudio;

import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PartInitException;

import valdanex.classloader.VlxNativeClassLoader;
import valdanex.commnicuate.ComEngine;
import valdanex.commnicuate.IMsgListener;
import valdanex.commnicuate.Message;
import valdanex.dbstudio.auth.AuthManager;
import valdanex.dbstudio.customer.IServer;
import valdanex.dbstudio.customer.StartEditorInput;
import valdanex.dbstudio.settings.Settings;
import valdanex.dbstudio.ui.console.Console;

public class Starter implements IMsgListener {

	public static Starter instance;

	/**
	 * Building the instance also registers it with ComEngine, so the first call is what starts
	 * listening.
	 */
	public static Starter getInstance() {

		if (instance != null)
			return instance;

		instance = new Starter();

		return instance;
	}

	public Starter() {
		ComEngine.register(this);
	}

	@Override
	public void handleMsg(Message msg) {
		String command = msg.getCommand();

		if (command.equals("START")) {
			Logger.debug("Start Process");
			final String classpath = DBStudio.getDefault().getAbsoluteFilePath("/");
			VlxNativeClassLoader.getClassLoader().setEncrypted(Settings.getInstance().ENCRYPTE_NATVIE_CLASS);
			VlxNativeClassLoader.getClassLoader().setClasspath(classpath);

			// asyncExec returns at once, so the UI work runs later on the display thread while
			// class loading goes on here.
			Display.getDefault().asyncExec(new Runnable() {

				@Override
				public void run() {
					AuthManager.getProtector().checkLicense();
					openStartPage();

					Console.getInstance().openConsole();
				}
			});

			try {
				VlxNativeClassLoader.getClassLoader();
				final IServer server = (IServer) VlxNativeClassLoader.getClassLoader().loadClass("valdanex.dbstudio.customer.Server").newInstance();

				Runnable runnable = new Runnable() {
					@Override
					public void run() {
						server.sendHello();
					}
				};

				// A daemon thread never keeps the JVM running at exit, even if the greeting is
				// still pending.
				final Thread thread = new Thread(runnable);
				thread.setDaemon(true);
				thread.start();

			} catch (InstantiationException e) {
				Logger.error(e);
			} catch (IllegalAccessException e) {
				Logger.error(e);
			} catch (ClassNotFoundException e) {
				Logger.error(e);
			}

		}
	}

	public void openStartPage() {
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				try {
					StartEditorInput startEditorInput = new StartEditorInput();
					DBStudio.getDefault().getWorkbench().getActiveWorkbenchWindow().getActivePage().openEditor(startEditorInput, "valdanex.dbstudio.customer.StartEditor");
				} catch (PartInitException e) {
					Logger.error(e);
				}
			}
		});
	}

}
