/*
 * Acts as the plug-in activator and the shared static entry point for UI work. start stores the
 * bundle context and the singleton, then initialises in a fixed order: supported databases, file
 * paths, settings, drivers, connections, SQL history and the native class loader. It then starts
 * ComEngine and sends START to the Starter. stop saves the connection, driver and settings
 * managers before clearing the singleton. The static view, editor and tree helpers post their work
 * to the SWT display thread with asyncExec and return before it runs, while sendMessage hands
 * requests to a server object on a new daemon thread.
 */
package valdanex.dbstudio;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.browser.IWebBrowser;
import org.eclipse.ui.browser.IWorkbenchBrowserSupport;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.eclipse.wb.swt.ResourceManager;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

import valdanex.classloader.VlxNativeClassLoader;
import valdanex.commnicuate.ComEngine;
import valdanex.commnicuate.Message;
import valdanex.dbstudio.connection.DBInfoManager;
import valdanex.dbstudio.customer.IServer;
import valdanex.dbstudio.customer.StartEditorInput;
import valdanex.dbstudio.database.DBCon;
import valdanex.dbstudio.driverManager.DBDriverManager;
import valdanex.dbstudio.execution.Execution;
import valdanex.dbstudio.settings.SettingsManager;
import valdanex.dbstudio.ui.execution.ExecutionView;

public class DBStudio extends AbstractUIPlugin {
    /**
     * Incremented by each showView(viewId, message) call to give every opened view a distinct
     * secondary id ("0", "1", ...), so one view id can be shown several times instead of reusing a
     * single instance.
     */
    private static int                                 viewInstance        = 0;                           // views counter
	public static final String                         PLUGIN_ID           = "valdanex.dbstudio";            // The plug-in ID
    private static DBStudio                            plugin;                                            // The shared instance
    /**
     * Both REFRESH_DBEXPLORER_TREE overloads dereference this inside their UI runnables, so it
     * must be assigned before either is called.
     */
    public static TreeViewer                           dbExplorerTree;
    private static List<IPropertyChangeListener>       propertyChangeListeners = new ArrayList<IPropertyChangeListener>();
	private BundleContext                              context;

    public static String                               CURRENT_MAJOR_VERSION = "3.7";
    public static String                               CURRENT_VERSION       = "3.7.2";
    public static String                               TRIAL_DAYS_LEFT       = "";
    public static String                               TRIAL_DAYS_EXPIRED    = "";
    public static boolean                              TRIAL                 = true;
    public static boolean                              TIME_VALID            = true;
    public static boolean                              TRIAL_VALID           = true;
    
	public static long DBSTUDIO_START_TIME;
	public static long PREWIN_OPEN_TIME;
	public static long POSTWIN_OPEN_TIME;
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.core.runtime.Plugin#start(org.osgi.framework.BundleContext)
	 */
	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		// Captured immediately after the superclass start, before any initialisation, so it marks
		// the earliest point of plug-in startup.
		DBSTUDIO_START_TIME = System.currentTimeMillis();
		Logger.debug("DBSTUDIO_START_TIME", String.valueOf(DBSTUDIO_START_TIME));

		setContext(context);
		// This assignment must come before Files.init, which reaches the state location through
		// getDefault(); with plugin still null that call would fail.
		plugin = this;
		Logger.debug(DBStudio.class.getSimpleName(),"Started");
		DBCon.INIT_SUPPORTED_DATABASES();
		Files.init();
		SettingsManager.load();
		DBDriverManager.loadDrivers();
		DBInfoManager.loadDBInfos();
		DBInfoManager.loadSQLHistory();
		// The class loader is given this bundle before any sendMessage call, whose background
		// thread loads the server class through it.
		VlxNativeClassLoader.getClassLoader().setBundle(context.getBundle());
		ComEngine.start();
	

		Message msg = new Message();
		msg.setCommand(Commands.START);
		// ComEngine.start above must have run before this send, which delivers the START command
		// to the Starter singleton.
		ComEngine.sendMessage(Starter.getInstance(), msg);
		
		

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.core.runtime.Plugin#stop(org.osgi.framework.BundleContext)
	 */
	@Override
	public void stop(BundleContext context) throws Exception {
		// State is saved while the singleton is still set; once plugin is null, getDefault returns
		// null and hideView returns at once.
		DBInfoManager.save();
		DBDriverManager.save();
		SettingsManager.save();
		plugin = null;
		super.stop(context);
		Logger.debug(DBStudio.class.getSimpleName(), "Stopped");

	}

	/**
	 * Returns the shared instance
	 * 
	 * @return the shared instance
	 */
	public static DBStudio getDefault() {
		return plugin;
	}

	/**
	 * Returns an image descriptor for the image file at the given plug-in relative path
	 * 
	 * @param path the path
	 * @return the image descriptor
	 */
	public static ImageDescriptor getImageDescriptor(String path) {
		return imageDescriptorFromPlugin("valdanex.dbstudio", path);
	}

	public static Image getImage(String path) {
		return ResourceManager.getPluginImage("valdanex.dbstudio", path);
	}

	/**
	 * Resolves a bundle resource to an absolute local path: getResource finds it,
	 * FileLocator.toFileURL gives a file: URL for it, and the URL-decoded file part becomes a
	 * File. Returns null when the resource is absent or an IOException occurs, whereas
	 * getBundleAbsolutePath returns "" in those cases.
	 */
	public String getAbsoluteFilePath(String path) {
		Bundle bundle = Platform.getBundle(PLUGIN_ID);
		try {
			URL url = bundle.getResource(path);
			if (url == null) return null;
			URL furl = FileLocator.toFileURL(url);
			// Decoding turns escaped characters back into plain ones, e.g. "/opt/my%20app/icons"
			// becomes "/opt/my app/icons", so File sees the real path.
			String decodeFile = URLDecoder.decode(furl.getFile(), "UTF-8");
			File file = new File(decodeFile);
			return file.getAbsolutePath();

		} catch (IOException e) {
			Logger.error(e);
		}
		return null;
	}

	/**
	 * Safe to call from any thread, since the refresh is queued on the display thread; the caller
	 * returns before the tree has been refreshed.
	 */
	public static void REFRESH_DBEXPLORER_TREE() {
		Display.getDefault().asyncExec(new Runnable() {

			@Override
			public void run() {
				dbExplorerTree.refresh();
			}
		});
	}

	public static void REFRESH_DBEXPLORER_TREE(final Object element) {
		Display.getDefault().asyncExec(new Runnable() {

			@Override
			public void run() {
				dbExplorerTree.refresh(element);
			}
		});
	}

	/**
	 * Opens a new, activated instance of the view under the next secondary id, then delivers the
	 * message to that part. If showView throws PartInitException, the error is logged and the
	 * message is not sent.
	 */
	public static void showView(final String viewId, final Message message) {		
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				try {
					IWorkbenchPage activePage = getDefault().getWorkbench().getActiveWorkbenchWindow().getActivePage();
					
					IViewPart viewPart = activePage.showView(viewId, String.valueOf(viewInstance++), IWorkbenchPage.VIEW_ACTIVATE);
					
					ComEngine.sendMessage(viewPart, message);
					
				} catch (PartInitException e) {
					Logger.error(e);
				}
			}
		});
	}
	
	/**
	 * With no secondary id, the workbench shows the existing instance of this view if one is open,
	 * rather than creating another.
	 */
	public static void showView(final String viewId) {		
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				try {
					getDefault().getWorkbench().getActiveWorkbenchWindow().getActivePage().showView(viewId);
				} catch (PartInitException e) {
					Logger.error(e);
				}
			}
		});
	}
	
	/**
	 * Unlike the other helpers, this one runs synchronously on the caller's thread. For the
	 * execution view id it hides only those instances whose execution page status is Executed. For
	 * any other id it hides every open view with a matching id.
	 */
	public static void hideView(String viewId) {
		if(getDefault() == null) return;
		IViewReference[] viewRefs = getDefault().getWorkbench().getActiveWorkbenchWindow().getActivePage().getViewReferences();
		if(viewRefs == null) return;
	
		
		if(viewId.equals("valdanex.dbstudio.ui.output.ExecutionView")) {
			for(IViewReference viewRef : viewRefs) {
				if(viewRef.getId().equals("valdanex.dbstudio.ui.output.ExecutionView")) {
					// getView(true) restores the part if needed, so getExecutionPage is called on
					// a live view object.
					ExecutionView execView = (ExecutionView)viewRef.getView(true);
					if(execView.getExecutionPage().getStatus().equals(Execution.Status.Executed)) {
						getDefault().getWorkbench().getActiveWorkbenchWindow().getActivePage().hideView(viewRef);
					}
				}
			}
		} else {
			for(IViewReference viewRef : viewRefs) {
				if(viewRef.getId().equals(viewId)) {
					getDefault().getWorkbench().getActiveWorkbenchWindow().getActivePage().hideView(viewRef);
				}
			}
		}
	}

	/**
	 * Any editor whose input is a StartEditorInput is hidden first, so opening an editor replaces
	 * the start page. PartInitException from either step is logged.
	 */
	public static void openEditor(final IEditorInput input, final String editorId) {
		Display.getDefault().asyncExec(new Runnable() {
			
			@Override
			public void run() {
				try {   
					IEditorReference[] refs = getDefault().getWorkbench().getActiveWorkbenchWindow().getActivePage().getEditorReferences();
					for(IEditorReference ref : refs) {
						if(ref.getEditorInput() instanceof StartEditorInput) {
							getDefault().getWorkbench().getActiveWorkbenchWindow().getActivePage().hideEditor(ref);
						}					
						
					}
					getDefault().getWorkbench().getActiveWorkbenchWindow().getActivePage().openEditor(input, editorId);
				} catch (PartInitException e) {
					Logger.error(e);
				}
				
			}
		});		
	}
	
	public static void openBrowser(String url){		
		try
		{
			// Requests an external browser, using the URL both as the browser id and as its
			// tooltip. A malformed URL or a failure to open it is only logged.
			IWebBrowser browser = PlatformUI.getWorkbench().getBrowserSupport().createBrowser(IWorkbenchBrowserSupport.AS_EXTERNAL, url, "vendor.example", url);
			if (browser != null) {
			    browser.openURL(new URL(url));
			}
		} catch (PartInitException e) {
			Logger.error(e);
		} catch (MalformedURLException e) {
			Logger.error(e);
		}

	}

	public BundleContext getContext() {
		return context;
	}

	public void setContext(BundleContext context) {
		this.context = context;
	}
	
	/**
	 * Returns "" when no installed bundle has the given symbolic name.
	 */
	public String getBundleAbsoluteFilePath(String bundleName, String path){
		Bundle bundle = this.getBundle(bundleName);
		if(bundle != null){
			return this.getBundleAbsolutePath(bundle, path);
		}
		return "";
	}
	
	/**
	 * Scans every bundle in the context and returns the first whose symbolic name equals
	 * bundleName, or null if none does. It needs start to have set the context.
	 */
	protected Bundle getBundle(String bundleName){
		for(Bundle bundle : this.getContext().getBundles()){
			if(bundle.getSymbolicName().equals(bundleName)){
				return bundle;
			}
		}
		return null;
	}
	
	/**
	 * Uses getEntry, which looks only inside the bundle itself, unlike the getResource lookup in
	 * getAbsoluteFilePath. It returns "" when the entry is missing or cannot be converted.
	 */
	protected String getBundleAbsolutePath(Bundle bundle, String path){
		try {
			URL url = bundle.getEntry(path);
			if (url == null) return "";
			URL furl = FileLocator.toFileURL(url);
			String decodeFile = URLDecoder.decode(furl.getFile(), "UTF-8");
			File file = new File(decodeFile);
			return file.getAbsolutePath();

		} catch (IOException  e) {
			Logger.error(e);
		}
		return "";
	}
	
	/**
	 * Wraps the single message in a one-element list so both overloads share the same server
	 * request path.
	 */
	public void sendMessage(Message msg){
		List<Message> msgs = new ArrayList<Message>();
		msgs.add(msg);
		this.sendMessage(msgs);
	}
	
	/**
	 * Each call starts a new daemon thread, so it never keeps the JVM alive and the caller does
	 * not wait. The thread loads the server class through the native class loader, creates a fresh
	 * instance with its no-argument constructor, and passes it the whole list. The three
	 * reflective exceptions are only logged, so the caller never sees a failure.
	 */
	public void sendMessage(final List<Message> messages){
		Runnable runnable = new Runnable() {			
			@Override
			public void run() {
				try {
					IServer server = (IServer) VlxNativeClassLoader.getClassLoader().loadClass("valdanex.dbstudio.customer.Server").newInstance();
					server.request(messages);
				} catch (InstantiationException e) {
					Logger.error(e);
				} catch (IllegalAccessException e) {
					Logger.error(e);
				} catch (ClassNotFoundException e) {
					Logger.error(e);
				}
			}
		};
		
		Thread thread = new Thread(runnable);
		
		thread.setDaemon(true);
		
		thread.start();
	}
}
