/*
 * Editor for SQL text tied to one database connection. init takes the connection and initial
 * source from an SQLEditorInput and points content assist at that connection's database.
 * createPartControl, which the workbench calls after init, then builds the undo manager and
 * context menu adapter, fills the text widget, and binds F5 keys. Each run method takes text from
 * the widget and hands it to ExecuteSQL with the connection's database. Saving happens elsewhere;
 * this class only tracks the dirty flag that callers set through setDirty.
 */
package valdanex.dbstudio.ui.editor.sql;

import java.util.Stack;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.text.DefaultUndoManager;
import org.eclipse.jface.text.ITextOperationTarget;
import org.eclipse.jface.text.IUndoManager;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.editors.text.TextEditor;
import org.eclipse.ui.texteditor.FindReplaceAction;
import org.eclipse.ui.texteditor.ITextEditorActionConstants;
import org.eclipse.ui.texteditor.ITextEditorActionDefinitionIds;

import valdanex.dbstudio.DBStudio;
import valdanex.dbstudio.actions.ExecuteSQL;
import valdanex.dbstudio.connection.DBInfoManager;
import valdanex.dbstudio.database.DBInfo;
import valdanex.util.FileUtil;

/**
 * This provides a text editor that can be used to edit sql statements. 
 */
@SuppressWarnings("deprecation")
public class SQLTextEditor extends TextEditor
{
    /**
     * Id of SQLTextEditor.
     */
    public final static String ID = "valdanex.dbstudio.ui.editor.sql.SQLTextEditor";
    /**
     * Connection whose database receives every executed statement and feeds content assist; set by
     * init or later by setDbInfo.
     */
    private DBInfo dbInfo;
    private SQLEditorInput sqlEditorInput;
    /**
     * Text shown at startup when no stored SQL file is mapped to the connection; empty by default.
     */
    private String source = "";
    private boolean dirty = false;
    /**
     * Created in createPartControl, so it is null before then, which is why setDbInfo checks it.
     */
    private SQLEditorMenuAdapter sqlEditorMenuAdapter;

    /**
     * construct.
     */
    public SQLTextEditor()
    {
        super();
        // We tell the default TextEditor how to react to modifications in
        // the editor. This is done with the SourceViewerConfiguration.
        setSourceViewerConfiguration(new SQLEditorConfiguration());
        setDocumentProvider(new SQLDocumentProvider());
    }

    /**
     * do nothing.
     */
    public void setFocus()
    {
    }

    public void createPartControl(Composite parent)
    {
        super.createPartControl(parent);

        // Keeps 20 undo levels; the menu adapter receives it so its undo entries act on this
        // history.
        IUndoManager undoManager = new DefaultUndoManager(20);
        undoManager.connect(getSourceViewer());
        sqlEditorMenuAdapter = new SQLEditorMenuAdapter(
                parent.getShell(), getSourceViewer().getTextWidget(),
                getSourceViewer());
        // Relies on init having already run, otherwise the adapter gets a null connection.
        sqlEditorMenuAdapter.setDbInfo(dbInfo);
        sqlEditorMenuAdapter
                .setFindReplaceAction((FindReplaceAction) getAction(ITextEditorActionConstants.FIND));
        sqlEditorMenuAdapter.setUndoManager(undoManager);
        // A stored SQL file for this connection is loaded; without one the editor shows the input
        // source.
        String fileName = DBInfoManager.sqlFilesMap.get(dbInfo);
        if(fileName != null){
            getSourceViewer().getTextWidget().setText(FileUtil.readFile(fileName));
        } else {
            getSourceViewer().getTextWidget().setText(getSource());
        }
        getSourceViewer().getTextWidget().addKeyListener(new KeyListener(){
            public void keyReleased(KeyEvent e)
            {
                // Ctrl+F5 runs the whole script, F5 runs the current statement
                if(e.stateMask == SWT.CTRL && e.keyCode == SWT.F5){
                    runScript();
                } else if(e.keyCode == SWT.F5){
                    runStmt();
                }
            }

            public void keyPressed(KeyEvent e)
            {
            }
        });
        
        // An empty stack is attached to the text widget under the key "inputStack", where code
        // holding only the widget can fetch it with getData.
        Stack stack = new Stack();
        this.getTextWidget().setData("inputStack", stack);
    }

    /**
     * Adds content assist (Ctrl+Space) to the text editor's actions.
     */
    protected void createActions()
    {
        super.createActions();
        IAction action = new Action("Content Assist")
        {
            public void run()
            {
                ((ITextOperationTarget) getSourceViewer())
                        .doOperation(ISourceViewer.CONTENTASSIST_PROPOSALS);
            }
        };
        // The definition id lets the standard content-assist key binding trigger this action.
        action.setActionDefinitionId(ITextEditorActionDefinitionIds.CONTENT_ASSIST_PROPOSALS);
        setAction("ContentAssistProposal", action);
    }

    /**
     * Left empty so the base editor performs no input status check.
     */
    protected void checkInputStatus()
    {
    }

    /**
     * Saving is not done here; dirty changes only through setDirty, which tells the property
     * listeners (the SQL editor part) about it.
     */
    public void doSave(IProgressMonitor monitor)
    {
    }

    /**
     * Does nothing; isSaveAsAllowed returns false, so Save As is not offered.
     */
    public void doSaveAs()
    {
    }

    @Override
    public void init(IEditorSite site, IEditorInput input) throws PartInitException
    {
        super.init(site, input);
        // Any input other than SQLEditorInput throws ClassCastException here and the editor fails
        // to open.
        sqlEditorInput =  (SQLEditorInput) input;
        dbInfo = sqlEditorInput.getDbInfo();
        setSource(sqlEditorInput.getSource());
        // This cast holds because the constructor installed an SQLEditorConfiguration.
        SQLEditorConfiguration conf = (SQLEditorConfiguration)getSourceViewerConfiguration();
        conf.getSQLContentAssistProcessor().setDatabase(DBInfoManager.getDatabase(dbInfo));
    }

    public boolean isDirty()
    {
        return dirty;
    }

    public boolean isSaveAsAllowed()
    {
        return false;
    }
    /**
     * explain.
     */
    public void explain()
    {
        String sql = getSourceViewer().getTextWidget().getSelectionText();
        // With no selection, the caret's whole line is used and selected so the user sees what
        // ran. For example, a caret on a line starting at offset 40 reading "select * from t"
        // selects offsets 40 to 55; getLine excludes the line delimiter.
        if(sql.isEmpty()){
            StyledText styledText = getSourceViewer().getTextWidget();
            int lineIndex = styledText.getLineAtOffset(styledText.getCaretOffset());
            int start = styledText.getOffsetAtLine(lineIndex);
            sql = styledText.getLine(lineIndex);
            int end = start + sql.length();
            styledText.setSelection(start, end);
        }
        // The explain view is hidden before the vendor runs its explain on the text.
        DBStudio.hideView("valdanex.dbstudio.ui.execution.ExplainView");
        DBInfoManager.getDatabase(dbInfo).getDbVendor().explain(sql);
    }

    /**
     * Takes text the same way as explain, but turns parsing off on ExecuteSQL before running it.
     */
    public void runAsOneStatement()
    {
        String sql = getSourceViewer().getTextWidget().getSelectionText();
        if(sql.isEmpty()){
            StyledText styledText = getSourceViewer().getTextWidget();
            int lineIndex = styledText.getLineAtOffset(styledText.getCaretOffset());
            int start = styledText.getOffsetAtLine(lineIndex);
            sql = styledText.getLine(lineIndex);
            int end = start + sql.length();
            styledText.setSelection(start, end);
        }
        ExecuteSQL exec = new ExecuteSQL(
                DBInfoManager.getDatabase(getDbInfo()), sql);
        exec.setParse(false);
        exec.run();
    }
    /**
     * run statement.
     */
    public void runStmt()
    {
        // Same selection-or-caret-line rule as explain; ExecuteSQL runs with its default parse
        // setting.
        String sql = getSourceViewer().getTextWidget().getSelectionText();
        if(sql.isEmpty()){
            StyledText styledText = getSourceViewer().getTextWidget();
            int lineIndex = styledText.getLineAtOffset(styledText.getCaretOffset());
            int start = styledText.getOffsetAtLine(lineIndex);
            sql = styledText.getLine(lineIndex);
            int end = start + sql.length();
            styledText.setSelection(start, end);
        }
        ExecuteSQL exec = new ExecuteSQL(
                DBInfoManager.getDatabase(getDbInfo()), sql);
        exec.run();
        
    }

    /**
     * run the script in Text widget.
     */
    public void runScript()
    {
        // Sends the entire widget text and ignores any selection.
        ExecuteSQL exec = new ExecuteSQL(DBInfoManager
                .getDatabase(getDbInfo()), getSourceViewer().getTextWidget()
                .getText());
        exec.run();
    }

    /**
     * run sql.
     * 
     * @param sql
     *            sql
     */
    public void runSQL(String sql)
    {
        // Runs the given text without touching the widget or its selection.
        ExecuteSQL exec = new ExecuteSQL(DBInfoManager.getDatabase(getDbInfo()),
                sql);
        exec.run();
    }

    public DBInfo getDbInfo()
    {
        return dbInfo;
    }
    public String getSource()
    {
        return source;
    }

    public void setSource(String source)
    {
        this.source = source;

    }
    /**
     * Returns the live widget contents, which differ from source once the user edits.
     */
    public String getText()
    {
        return this.getSourceViewer().getTextWidget().getText();
    }

    public void setDirty(boolean dirty)
    {
        // Property listeners hear only real changes, so calling setDirty(true) twice fires
        // PROP_DIRTY once.
        if (this.dirty != dirty)
        {
            this.dirty = dirty;
            firePropertyChange(PROP_DIRTY);
        }
    }
    public StyledText getTextWidget()
    {
        return getSourceViewer().getTextWidget();
    }

    /**
     * Safe to call before createPartControl; the adapter then receives the stored value when it is
     * created.
     */
    public void setDbInfo(DBInfo dbInfo)
    {
        this.dbInfo = dbInfo;
        // Content assist and the context menu follow the connection chosen later.
        SQLEditorConfiguration conf = (SQLEditorConfiguration)getSourceViewerConfiguration();
        conf.getSQLContentAssistProcessor().setDatabase(DBInfoManager.getDatabase(dbInfo));
        if (sqlEditorMenuAdapter != null)
        {
            sqlEditorMenuAdapter.setDbInfo(dbInfo);
        }
    }

}
