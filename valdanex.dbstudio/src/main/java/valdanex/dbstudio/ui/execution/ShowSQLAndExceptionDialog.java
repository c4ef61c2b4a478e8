package valdanex.dbstudio.ui.execution;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.SQLException;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import valdanex.dbstudio.ui.editor.sql.SQLSourceViewer;

/**
 * Dialog that shows a failed statement in a read-only SQL viewer above the error it raised: the
 * message, SQL state and error code of a SQLException, and the stack trace.
 */
public class ShowSQLAndExceptionDialog extends Dialog {
	private SQLSourceViewer sqlEditor;
	/**
	 * Both are read when the area is built, so they must be set before open.
	 */
	private String sql = "";
	private Exception exception;

	public ShowSQLAndExceptionDialog(Shell parentShell) {
		super(parentShell);
		// RESIZE is added so long statements and stack traces can be given more room.
		setShellStyle(getShellStyle() | SWT.RESIZE);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		parent.getShell().setText("SQL");
		Composite container = (Composite) super.createDialogArea(parent);
		container.setLayout(new GridLayout(1, false));
		SashForm sashForm = new SashForm(container, SWT.VERTICAL);
		sashForm.setLayoutData(new GridData(GridData.FILL_BOTH));

		// The viewer is read-only, so the failed statement is shown but cannot be edited here.
		sqlEditor = new SQLSourceViewer(sashForm, null, SWT.MULTI | SWT.READ_ONLY | SWT.H_SCROLL
				| SWT.V_SCROLL | SWT.BORDER | SWT.FULL_SELECTION);
		sqlEditor.getTextWidget().setText(getSql());

		Text txtException = new Text(sashForm, SWT.MULTI | SWT.READ_ONLY | SWT.H_SCROLL
				| SWT.V_SCROLL | SWT.BORDER);
		// Red text sets the error apart from the SQL pane above it.
		txtException.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_RED));
		txtException.setText(getExceptionText());
		// Equal weights split the sash evenly between the SQL and the error.
		sashForm.setWeights(new int[] { 1, 1 });
		return container;
	}

	/**
	 * The message first, then for a SQLException its SQL state and vendor error code, then the
	 * stack trace.
	 */
	protected String getExceptionText() {
		// Without an exception the error pane is left empty.
		if (exception == null) {
			return "";
		}
		// String.valueOf makes a null message print as "null" instead of throwing.
		StringBuilder text = new StringBuilder(String.valueOf(exception.getMessage()));
		if (exception instanceof SQLException) {
			SQLException sqlException = (SQLException) exception;
			text.append("\nSQL State: ").append(sqlException.getSQLState());
			text.append("\nError Code: ").append(sqlException.getErrorCode());
		}
		StringWriter stackTrace = new StringWriter();
		exception.printStackTrace(new PrintWriter(stackTrace));
		// A blank line separates the message header from the stack trace.
		text.append("\n\n").append(stackTrace);
		return text.toString();
	}

	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
		createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
	}

	@Override
	protected Point getInitialSize() {
		return new Point(600, 450);
	}

	public String getSql() {
		return sql;
	}

	public void setSql(String sql) {
		this.sql = sql;
	}

	public Exception getException() {
		return exception;
	}

	public void setException(Exception exception) {
		this.exception = exception;
	}
}
