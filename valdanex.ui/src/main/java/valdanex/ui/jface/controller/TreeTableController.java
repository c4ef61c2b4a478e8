/*
 * Tree-table provider that also edits cells through ICellModifier.
 */
package valdanex.ui.jface.controller;

import org.eclipse.jface.viewers.ICellModifier;

public abstract class TreeTableController extends TreeTableProvider implements ICellModifier{
}
