/*
 * Builds the menu bar and the cool bar of each workbench window. The framework calls makeActions
 * first, and it fills the fields that fillMenuBar later reads: exitAction, updateAction and
 * showViewMenuMgr. It also hands the workbench save actions to static fields on Save, SaveAs and
 * SaveAll. The fill methods then build their menus and toolbar from those fields and from action
 * objects they create themselves.
 */
package valdanex.dbstudio.rcp;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.ICoolBarManager;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.ToolBarContributionItem;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.swt.SWT;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.actions.ActionFactory.IWorkbenchAction;
import org.eclipse.ui.actions.ContributionItemFactory;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;

import valdanex.dbstudio.actions.AboutAction;
import valdanex.dbstudio.actions.BuyDBStduioAction;
import valdanex.dbstudio.actions.InstallLicenseAction;
import valdanex.dbstudio.actions.NewConnectionAction;
import valdanex.dbstudio.actions.NewSQLEditorAction;
import valdanex.dbstudio.actions.OpenSQLFileAction;
import valdanex.dbstudio.actions.OpenStartPageAction;
import valdanex.dbstudio.actions.Save;
import valdanex.dbstudio.actions.SaveAll;
import valdanex.dbstudio.actions.SaveAs;
import valdanex.dbstudio.actions.SettingAction;
import valdanex.dbstudio.actions.ShowSQLHistory;
import valdanex.dbstudio.actions.UpdateAction;
import valdanex.dbstudio.resources.Resources;

/**
 * An action bar advisor is responsible for creating, adding, and disposing of
 * the actions added to a workbench window. Each window will be populated with
 * new actions.
 */
public class WorkbenchActionBuilder extends ActionBarAdvisor {

	// Actions - important to allocate these only in makeActions, and then use
	// them
	// in the fill methods. This ensures that the actions aren't recreated
	// when fillActionBars is called with FILL_PROXY.
	private IWorkbenchAction save;
	private IWorkbenchAction saveAs;
	private IWorkbenchAction saveAll;
	
	/**
	 * Not passed to register, so this advisor does not dispose of it or give it key bindings when
	 * the window closes.
	 */
	private Action updateAction;
	private IWorkbenchAction exitAction;
	private IWorkbenchAction aboutAction;
	private MenuManager coolbarPopupMenuManager;
	private IWorkbenchAction lockToolBarAction;
	private IWorkbenchAction editActionSetAction;

	/**
	 * Built once in makeActions and reused by fillMenuBar as the Window menu's only entry.
	 */
	private MenuManager showViewMenuMgr;

	private IWorkbenchWindow window;

	/**
	 * The configurer supplies the menu, cool bar and status line managers that the fill methods
	 * receive.
	 */
	public WorkbenchActionBuilder(IActionBarConfigurer configurer) {
		super(configurer);
	}

	protected void makeActions(final IWorkbenchWindow window) {

		this.window = window;

		save=ActionFactory.SAVE.create(window) ;
		// The field is static, so each new window's makeActions overwrites it, and it holds the
		// save action of the most recently built window. The same holds for SaveAs and SaveAll
		// below.
		Save.action=save ;
		saveAs=ActionFactory.SAVE_AS.create(window) ;
		SaveAs.action=saveAs ;
		saveAll=ActionFactory.SAVE_ALL.create(window);
		SaveAll.action=saveAll;
		// Save, Save As and Save All are registered before any fill method runs. Registering them
		// makes their key bindings work and disposes of them with the window.
		register(save);
		register(saveAs);
		register(saveAll);
		
		// Creates the actions and registers them.
		// Registering is needed to ensure that key bindings work.
		// Registering also provides automatic disposal of the actions when
		// the window is closed.
		
		exitAction = ActionFactory.QUIT.create(window);
		register(exitAction);
		
		aboutAction = ActionFactory.ABOUT.create(window);
		register(aboutAction);
		
		// Built with the window so the action can refer to it; the Help menu adds this same
		// instance.
		updateAction = new UpdateAction(window);
		
		showViewMenuMgr = new MenuManager("Show View", "showView");
		
		// The shortlist is a dynamic item that lists the current perspective's view shortcuts when
		// the menu opens, so it needs no manual refresh.
		IContributionItem showViewItem = ContributionItemFactory.VIEWS_SHORTLIST
				.create(window);
		
		showViewMenuMgr.add(showViewItem);
		
		
		// Registered for key bindings and disposal, but neither of the fill methods here adds it
		// to a menu or toolbar.
		lockToolBarAction = ActionFactory.LOCK_TOOL_BAR.create(window);
		register (lockToolBarAction);
		
		editActionSetAction = ActionFactory.EDIT_ACTION_SETS.create(window);
		register (editActionSetAction);

	}

	/**
	 * Each call creates new instances of these actions. Only exitAction, updateAction and
	 * showViewMenuMgr come from makeActions.
	 */
	protected void fillMenuBar(IMenuManager menuBar) {
		// The character after "&" becomes the mnemonic, so Alt+F opens this menu. The second
		// argument is the menu id that contributions use to target it.
		MenuManager fileMenu = new MenuManager("&File", "file");
		MenuManager windowMenu = new MenuManager("&Window", "window");
		MenuManager helpMenu = new MenuManager("&Help", "help");
		
		NewConnectionAction connectionAction=new NewConnectionAction();
		
		connectionAction.setImageDescriptor(Resources.getImageDescriptor("/icons/large/database_add.png"));
		
		fileMenu.add(connectionAction) ;
		
		
		
		
		NewSQLEditorAction newSQLEditor=new NewSQLEditorAction();
		fileMenu.add(newSQLEditor) ;		
		
		OpenSQLFileAction openSqlFile = new OpenSQLFileAction ();
	    fileMenu.add(openSqlFile) ;		
	    // These are new instances on every call, unlike the registered workbench actions created
	    // in makeActions.
	    fileMenu.add(new Save());
	    fileMenu.add(new SaveAs());
	    fileMenu.add(new SaveAll());
	    
		menuBar.add(fileMenu);
		// The standard "additions" marker sits between File and Window, so contributed menus land
		// in that slot.
		menuBar.add(new GroupMarker("additions"));
		menuBar.add(windowMenu);
		menuBar.add(helpMenu);
		
	    
		InstallLicenseAction installLicenseAction=new InstallLicenseAction() ;
		installLicenseAction.setImageDescriptor(Resources.getImageDescriptor("icons/license.png"));
		
		BuyDBStduioAction buyDBStduioAction=new BuyDBStduioAction() ;
		buyDBStduioAction.setImageDescriptor(Resources.getImageDescriptor("icons/buy.png"));
		
	    AboutAction aboutAction=new AboutAction() ;
	    aboutAction.setImageDescriptor(Resources.getImageDescriptor("icons/dbstudio_32.png"));
		// Added after the save items, so Exit ends up last in the File menu even though the Help
		// actions were created first.
		fileMenu.add(exitAction);
		
		windowMenu.add(showViewMenuMgr);

		helpMenu.add(buyDBStduioAction);
		helpMenu.add(installLicenseAction) ;
		helpMenu.add(updateAction);
		helpMenu.add(new OpenStartPageAction());
	    helpMenu.add(aboutAction);
	}

	protected void fillCoolBar(ICoolBarManager coolBar) {
		
		// SWT.FLAT draws buttons without borders, and SWT.RIGHT puts any label text to the right
		// of its icon.
		IToolBarManager toolbar = new ToolBarManager(SWT.FLAT|SWT.RIGHT);
		
		NewConnectionAction newConnection=new NewConnectionAction() ;
		newConnection.setImageDescriptor(Resources.getImageDescriptor("/icons/large/database_add.png"));
		
		toolbar.add(newConnection) ;
		
		NewSQLEditorAction newSQLEditor=new NewSQLEditorAction();
		toolbar.add(newSQLEditor) ;
		
		OpenSQLFileAction openSqlFile = new OpenSQLFileAction ();
		toolbar.add(openSqlFile) ;
		
	    ShowSQLHistory sqlHistory=new ShowSQLHistory();
		sqlHistory.setImageDescriptor(Resources.getImageDescriptor("/icons/large/history.png"));
		
		toolbar.add(sqlHistory) ;
	
		SettingAction setting=new SettingAction() ;
		setting.setImageDescriptor(Resources.getImageDescriptor("/icons/large/setting.png"));
		
		toolbar.add(setting) ;
		
		AboutAction aboutAction=new AboutAction() ;
	    aboutAction.setImageDescriptor(Resources.getImageDescriptor("/icons/large/help.png"));
		toolbar.add(aboutAction) ;
		
		// The toolbar is wrapped under the id "main". postWindowOpen later locks the cool bar
		// layout, so users cannot drag this item around.
		coolBar.add(new ToolBarContributionItem(toolbar, "main"));	

	}
	
}
