/*
 * Shows an exception in a resizable dialog titled Error, with an error icon beside a wrapped
 * message and a read-only stack trace box below that spans both columns. setException must be
 * called before the dialog opens, because createDialogArea reads the exception only once, when it
 * builds the controls. With no exception set, both texts are empty. getMessage and getStackTrace
 * are protected, so a subclass can change either text.
 */
package valdanex.ui.dialog;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.SQLException;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Shows an exception: its message (for an SQLException also the SQL state and error code) above
 * the stack trace, with an OK button.
 */
public class ExceptionMessageDialog extends Dialog {

    private Exception exception;

    public ExceptionMessageDialog(Shell parentShell) {
        super(parentShell);
        // RESIZE is added to the default shell style so the user can enlarge the trace box.
        setShellStyle(getShellStyle() | SWT.RESIZE);
    }

    public void setException(Exception exception) {
        this.exception = exception;
    }

    public Exception getException() {
        return exception;
    }

    @Override
    protected void configureShell(Shell newShell) {
        super.configureShell(newShell);
        newShell.setText("Error");
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite container = (Composite) super.createDialogArea(parent);
        // The icon keeps its natural size in the first column while the message takes the rest of
        // the width.
        container.setLayout(new GridLayout(2, false));

        Label lblIcon = new Label(container, SWT.NONE);
        lblIcon.setImage(getShell().getDisplay().getSystemImage(SWT.ICON_ERROR));
        lblIcon.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false));

        Label lblMessage = new Label(container, SWT.WRAP);
        lblMessage.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
        lblMessage.setText(getMessage());

        Text txtTrace = new Text(container, SWT.BORDER | SWT.MULTI | SWT.READ_ONLY | SWT.H_SCROLL | SWT.V_SCROLL);
        // Grabbing space in both directions makes the trace box take up whatever room a resize
        // adds.
        txtTrace.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));
        txtTrace.setText(getStackTrace());
        return container;
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
    }

    @Override
    protected Point getInitialSize() {
        // A fixed starting size in pixels, used instead of the size the controls would ask for.
        return new Point(600, 400);
    }

    /**
     * The exception's message, with SQL state and error code for an SQLException.
     */
    protected String getMessage() {
        if (exception == null)
            return "";
        // Falls back to toString when there is no message; for example, new SQLException("x",
        // "42000", 1064) gives "x\nSQL State: 42000\nError Code: 1064".
        String message = exception.getMessage() == null ? exception.toString() : exception.getMessage();
        if (exception instanceof SQLException) {
            SQLException sqlException = (SQLException) exception;
            message += "\nSQL State: " + sqlException.getSQLState() + "\nError Code: " + sqlException.getErrorCode();
        }
        return message;
    }

    protected String getStackTrace() {
        if (exception == null)
            return "";
        StringWriter writer = new StringWriter();
        exception.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
