package valdanex.dbstudio.rcp;

import org.eclipse.swt.graphics.Point;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;

import valdanex.dbstudio.DBStudio;
import valdanex.dbstudio.Logger;

/**
 * A workbench window advisor embodies the configurable behavior of a workbench
 * window. Each window will be automatically configured by this advisor right
 * after it is created.
 */
public class WorkbenchWindowBuilder extends WorkbenchWindowAdvisor {

	/**
     * Creates a new window advisor for configuring a newly created workbench window.
     * 
     * @param configurer IWorkbenchWindowConfigurer
     */
    public WorkbenchWindowBuilder(IWorkbenchWindowConfigurer configurer) {
        super(configurer);
    }

	/**
     * Creates a new action bar advisor to configure the action bars of
     * wokbench window.
     * 
     * @param configurer IActionBarConfigurer
     * @return ActionBarAdvisor
     */
    public ActionBarAdvisor createActionBarAdvisor(IActionBarConfigurer configurer) {
        return new WorkbenchActionBuilder(configurer);
    }

    /**
     * This method is invoked prior to opening the workbench window.
     * Configures the new window (shell).
     */
    public void preWindowOpen() {
    	
    	// Paired with POSTWIN_OPEN_TIME, this measures how long the window takes to open. For
    	// example, 1000 and 1450 give 450 ms.
    	DBStudio.PREWIN_OPEN_TIME = System.currentTimeMillis();
    	
    	Logger.debug("PREWIN_OPEN_TIME", String.valueOf(DBStudio.PREWIN_OPEN_TIME)) ;
    	
    	IWorkbenchWindowConfigurer configurer = getWindowConfigurer();
        
        // The initial size is 1100 by 700 pixels.
        configurer.setInitialSize(new Point(1100, 700));
        
        // visible bar(s)
        configurer.setShowCoolBar(true);
        configurer.setShowStatusLine(true);
        // advanced information bar
        configurer.setShowProgressIndicator(true);
        // perspective bar
        configurer.setShowPerspectiveBar(true);
        // The last call wins, so the perspective bar stays hidden.
        configurer.setShowPerspectiveBar(false);
        
        // The title shows only the major version, for example "DBStudio 3".
        configurer.setTitle("DBStudio " + DBStudio.CURRENT_MAJOR_VERSION);
        
    }
    
    /**
     * This method is invoked immediately after this window's shell was opened
     */
    public void postWindowOpen (){
    	
    	DBStudio.POSTWIN_OPEN_TIME = System.currentTimeMillis();
    	Logger.debug("POSTWIN_OPEN_TIME", String.valueOf(DBStudio.POSTWIN_OPEN_TIME)) ;
    	
    	IWorkbenchWindowConfigurer configurer = getWindowConfigurer();
    	// Runs once the window is open and its cool bar is built. It locks the layout so items
    	// cannot be dragged around.
    	configurer.getActionBarConfigurer().getCoolBarManager().setLockLayout(true);
    }
}
