/*
 * Opens the export dialog for the table data given at construction, under the label "Export" with
 * the export icon.
 */
package valdanex.dbstudio.actions;

import org.eclipse.jface.action.Action;
import org.eclipse.swt.widgets.Display;

import valdanex.dbstudio.database.data.TableData;
import valdanex.dbstudio.resources.Resources;
import valdanex.dbstudio.ui.export.ExportDialog;

public class ExportAction extends Action {
    
    private TableData tableData;
    
    public ExportAction(TableData tableData) {
        this.setText("Export");
        this.setImageDescriptor(Resources.getImageDescriptor("icons/export.png"));
        this.tableData = tableData;
    }
    
    /**
     * With null table data the action does nothing. Otherwise the data is set on the dialog before
     * open, so the dialog already has it when first shown.
     */
    public void run() {
        if (tableData != null) {
            ExportDialog dialog = new ExportDialog(Display.getDefault().getActiveShell());
            dialog.setTableData(tableData);
            dialog.open();
        }
    }
}
