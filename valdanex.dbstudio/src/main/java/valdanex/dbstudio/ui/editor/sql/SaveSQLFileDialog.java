/*
 * File dialog for saving SQL files that asks before overwriting an existing file.
 */
package valdanex.dbstudio.ui.editor.sql;

import java.io.File;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;

public class SaveSQLFileDialog extends FileDialog
{
    public SaveSQLFileDialog(Shell parent)
    {
        super(parent, SWT.SAVE);
        setFilterNames(new String[] { "SQL File(*.sql)", "All Types(*.*)" });
        setFilterExtensions(new String[] { "*.sql", "*.*" });
    }
    
    @Override
    public String open()
    {
        String fileName = super.open();
        // Null means the user cancelled, and it is passed on unchanged.
        if(fileName == null) return null;
        File file = new File(fileName);
        if(file.exists()){
            boolean ret = MessageDialog.openQuestion(Display.getDefault().getActiveShell(), "Overwirte",
                    "File alread exist:\n\t" + fileName + "\n\nDo you want to overwrite it?");
            if (!ret)
            {
                // Declining reopens the dialog recursively, so only a confirmed name or null is
                // returned.
                return open();
            }
        }
        return fileName;
    }

    /**
     * Left empty so SWT permits subclassing FileDialog instead of throwing.
     */
    @Override
    protected void checkSubclass()
    {

    }
}
