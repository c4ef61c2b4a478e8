/*
 * Shows a "connecting" window for a Database while the connection attempt runs elsewhere. open()
 * builds the window, which starts a daemon thread that polls the database's connected and failed
 * flags, then blocks in an event loop. Once either flag is set the thread waits another second and
 * closes the window on the UI thread. The Cancel link instead sets the database's cancel flag and
 * closes the window at once. setDatabase must be given a non-null database before open(), because
 * building the label reads its connection name.
 */
package valdanex.dbstudio.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.events.IHyperlinkListener;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Hyperlink;
import org.eclipse.wb.swt.SWTResourceManager;

import valdanex.dbstudio.DBStudio;
import valdanex.dbstudio.Logger;
import valdanex.dbstudio.database.Database;
import valdanex.ui.ImageViewer;

public class ConnectingDialog extends Dialog {

	protected Object result;
	protected Shell shlConnecting;
	private final FormToolkit formToolkit = new FormToolkit(Display.getDefault());
	/**
	 * Read by the label, the Cancel handler and the polling thread; set through setDatabase before
	 * open().
	 */
	private Database database;

	/**
	 * Create the dialog.
	 * 
	 * @param parent
	 * @param style
	 */
	public ConnectingDialog(Shell parent, int style) {
		super(parent, style);

	}

	/**
	 * Open the dialog.
	 * 
	 * @return the result
	 */
	public Object open() {
		createContents();
		shlConnecting.open();
		shlConnecting.layout();
		Display display = getParent().getDisplay();
		while (!shlConnecting.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		return result;
	}

	/**
	 * Create contents of the dialog.
	 */
	private void createContents() {
		// Used only to compute the window's position; the shell's own size is set separately
		// below.
		int width = 332;
		int height = 114;

		shlConnecting = new Shell(getParent(), SWT.CLOSE | SWT.TITLE);
		shlConnecting.setSize(492, 215);
		shlConnecting.setText("Connecting...");
		shlConnecting.setLayout(new FillLayout(SWT.HORIZONTAL));
		// Each coordinate is (parent position + parent extent - fixed size) / 2; for a parent at x
		// 100 with width 800, x = (100 + 800 - 332) / 2 = 284, and at y 50 with height 600, y =
		// (50 + 600 - 114) / 2 = 268.
		shlConnecting.setLocation( (getParent().getLocation().x	+ getParent().getBounds().width - width) / 2,(getParent().getLocation().y+ getParent().getBounds().height - height) / 2);

		final Composite composite = formToolkit.createComposite(shlConnecting, SWT.NONE);
		formToolkit.paintBordersFor(composite);
		composite.setLayout(new GridLayout(1, false));

		final Composite composite_1 = formToolkit.createComposite(composite, SWT.NONE);
		composite_1.setLayout(new GridLayout(1, false));
		composite_1.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1,	1));
		formToolkit.paintBordersFor(composite_1);

		final Composite composite_3 = new Composite(composite_1, SWT.NONE);
		composite_3.setLayout(new GridLayout(2, false));
		composite_3.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, true, 1, 1));
		formToolkit.adapt(composite_3);
		formToolkit.paintBordersFor(composite_3);
 
		// Places the loading animation in the first of the two grid columns, so the status label
		// sits to its right.
		loadImage("c:\\loadgin2.gif", composite_3);
		 
		final Label lblNewLabel = formToolkit.createLabel(composite_3, getDatabase().getDBInfo().getConnectionName()+" "+"Connecting...", SWT.NONE);
		lblNewLabel.setFont(SWTResourceManager.getFont("宋体", 10, SWT.BOLD));
 
		final Composite composite_2 = formToolkit.createComposite(composite, SWT.NONE);
		composite_2.setLayout(new GridLayout(1, false));
		composite_2.setLayoutData(new GridData(SWT.RIGHT, SWT.BOTTOM, false, false, 1, 1));
		formToolkit.paintBordersFor(composite_2);

		final Hyperlink hprlnkNewHyperlink = formToolkit.createHyperlink(composite_2, "Cancel", SWT.NONE);
		// Only activation does anything; hover enter and exit are ignored.
		hprlnkNewHyperlink.addHyperlinkListener(new IHyperlinkListener() {

			@Override
			public void linkActivated(HyperlinkEvent e) {
				// The flag is set before the window closes so the code doing the connecting can
				// see the request to stop.
				getDatabase().setCancelConnect(true);
				shlConnecting.dispose();
			}

			@Override
			public void linkEntered(HyperlinkEvent e) {
			}

			@Override
			public void linkExited(HyperlinkEvent e) {
			}
		});

		formToolkit.paintBordersFor(hprlnkNewHyperlink);
		
		// The polling thread is started only when a database is attached; otherwise the window
		// closes immediately.
		if( getDatabase()!=null ){
			monitor();
		}else{
			shlConnecting.dispose();
		}

	}
	
	/**
	 * 判断是否连接建立了，如果有则退出连接等待窗口
	 */
	protected void monitor(){
		// Runs off the UI thread, so it never touches widgets directly.
		Runnable runnable = new Runnable(){
			public void run(){
				while( true ){					
					try {
						// Polls every 10 ms; an interrupt is logged and polling goes on.
						Thread.sleep(10);
					} catch (InterruptedException e) {
						Logger.error(e);
					}
					// Either success or failure ends the wait; polling continues as long as
					// neither flag is set.
					if( getDatabase()!=null && ( getDatabase().isConnected() || getDatabase().isConnectedFailed())  ){
						try {
							// Keeps the window visible about one more second before closing it.
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							Logger.error(e);
						}
						// SWT widgets may only be changed on the UI thread, so the dispose is
						// queued there; the break then ends the thread.
						Display.getDefault().asyncExec(new Runnable() {
							public void run() {
								shlConnecting.dispose();
							}
						});
						break;
					}
				}
			}
		};
		Thread thread = new Thread( runnable );
		// A daemon thread does not keep the JVM running if the application exits while it is
		// polling.
		thread.setDaemon(true);
		thread.start();
	}
	
	protected void loadImage( final String path,Composite container ){
		final ImageViewer imgViewer = new ImageViewer(container);		 
		final ImageLoader imgLoader = new ImageLoader();
		// The image is read from icons/loading.gif resolved through
		// DBStudio.getDefault().getAbsoluteFilePath; the path argument is not read.
		ImageData[] imgDatas = imgLoader.load( DBStudio.getDefault().getAbsoluteFilePath("icons/loading.gif")  );
		// No frames shows nothing, one frame a still image, and several frames an animation
		// repeated per the loader's repeat count.
		if(imgDatas.length > 0){
			if(imgDatas.length == 1){
				imgViewer.setImage(imgDatas[0]);
			}else{
				imgViewer.setImages(imgDatas, imgLoader.repeatCount);
			}
		}		
	}

	public Database getDatabase() {
		return database;
	}

	public void setDatabase(Database database) {
		this.database = database;
	}

}
