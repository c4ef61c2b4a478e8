package valdanex.dbstudio.rcp;

import org.eclipse.ui.IWorkbenchPreferenceConstants;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.IWorkbenchConfigurer;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;

/**
 * This workbench advisor creates the window advisor, and specifies
 * the perspective id for the initial window.
 */
public class WorkbenchBuilder extends WorkbenchAdvisor {
	
    public WorkbenchWindowAdvisor createWorkbenchWindowAdvisor(IWorkbenchWindowConfigurer configurer) {
        return new WorkbenchWindowBuilder(configurer);
    }
    
	
    /**
     * Returns the perspective's id, so that
     * it will appear as 
     * the default perspective in any newly opened workbench windows.
     */
    public String getInitialWindowPerspectiveId() {
    	// Must match a registered perspective id, or new windows cannot open their initial
    	// perspective.
    	return "valdanex.dbstudio.perspective" ;
    }

    public void initialize(IWorkbenchConfigurer configurer) {
    	// Set in initialize, before any window opens, so the first window already uses these tab
    	// and perspective bar settings.
    	PlatformUI.getPreferenceStore().setValue(IWorkbenchPreferenceConstants.SHOW_TRADITIONAL_STYLE_TABS, true);
        PlatformUI.getPreferenceStore().setValue(IWorkbenchPreferenceConstants.DOCK_PERSPECTIVE_BAR, "topRight");
        // Stored as the string "false".
        PlatformUI.getPreferenceStore().setValue(IWorkbenchPreferenceConstants.SHOW_PROGRESS_ON_STARTUP, "false");
    }

}
