/*
 * Declares an action that sets no text or image and adds nothing to the base Action.
 */
package valdanex.dbstudio.actions;

import org.eclipse.jface.action.Action;

public class ExecutionPlan extends Action {

}
