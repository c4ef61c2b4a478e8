package valdanex.dbstudio.rcp;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in life cycle
 */
public class DBStudioRCP extends AbstractUIPlugin {
	
	public static IWorkbenchWindowConfigurer configurer ;

	// The plug-in ID
	public static final String PLUGIN_ID = "valdanex.dbstudio.rcp";

	// The shared instance
	private static DBStudioRCP plugin;
	
	
	/**
	 * The bundle context of this activator
	 */
	private BundleContext context;

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.core.runtime.Plugin#start(org.osgi.framework.BundleContext)
	 */
	public void start(BundleContext context) throws Exception {
		// The base class starts first, so the shared instance is never published before the
		// plug-in is initialized.
		super.start(context);
		setContext(context);
		plugin = this;
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.core.runtime.Plugin#stop(org.osgi.framework.BundleContext)
	 */
	public void stop(BundleContext context) throws Exception {
		// Cleared before the base class stops, so getDefault returns null once shutdown begins.
		plugin = null;
		super.stop(context);
	}

	/**
	 * Returns the shared instance
	 *
	 * @return the shared instance
	 */
	public static DBStudioRCP getDefault() {
		// Null before start and after stop.
		return plugin;
	}

	/**
	 * Returns an image descriptor for the image file at the given
	 * plug-in relative path
	 *
	 * @param path the path
	 * @return the image descriptor
	 */
	public static ImageDescriptor getImageDescriptor(String path) {
		// The path is resolved inside this bundle, identified by PLUGIN_ID.
		return imageDescriptorFromPlugin(PLUGIN_ID, path);
	}

	/**
	 * @return the context
	 */
	public BundleContext getContext() {
		return context;
	}

	/**
	 * @param context the context to set
	 */
	public void setContext(BundleContext context) {
		this.context = context;
	}
}
