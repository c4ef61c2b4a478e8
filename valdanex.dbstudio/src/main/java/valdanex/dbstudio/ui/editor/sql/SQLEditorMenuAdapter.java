package valdanex.dbstudio.ui.editor.sql;

import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.IUndoManager;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.texteditor.FindReplaceAction;

import valdanex.dbstudio.DBStudio;
import valdanex.dbstudio.connection.DBInfoManager;
import valdanex.dbstudio.database.DBInfo;
import valdanex.dbstudio.resources.Resources;

/**
 * SQL editor context menu.
 * 
 */
public class SQLEditorMenuAdapter extends MenuAdapter {

  // The context menu whose items are rebuilt by this adapter
  private Menu menu;

  // The shell of this editor
  private Shell shell;

  // The styled text the menu is attached to
  private StyledText styledText;

  // The text view of this editor
  private ITextViewer textViewer;

  // The source view of this editor
  private ISourceViewer sqlEditor;

  // The find replace action of this editor, may be null
  private FindReplaceAction findReplaceAction;

  // Undo manager of this editor
  private IUndoManager undoManager;

  // The database information attached to this editor
  private DBInfo dbInfo;

  // Constructs an menu adapter for the styled text with the shell constructed.
  public SQLEditorMenuAdapter(Shell shell, StyledText styledText, ITextViewer textViewer) {
    this.styledText = styledText;
    this.shell = shell;

    // Constructs the initial menu and set this adapter as its listener
    menu = new Menu(shell, SWT.POP_UP);
    // The same menu instance stays installed; menuShown only rebuilds its items.
    styledText.setMenu(menu);
    menu.addMenuListener(this);

    this.textViewer = textViewer;

    // The viewer is also used as the source viewer, so a non-null viewer must implement
    // ISourceViewer or the cast fails here.
    if (this.textViewer != null) {
      sqlEditor = (ISourceViewer) textViewer;
    }
  }

  // When the menu is shown, its items are built again.
  public void menuShown(MenuEvent e) {
    // remove all menu items if possible
    while (menu.getItemCount() > 0) {
      // Always disposes index 0, because disposing shifts the remaining items down; the loop ends
      // when the count reaches zero.
      menu.getItem(0).dispose();
    }

    MenuItem menuItem = null;

    // Select All
    menuItem = new MenuItem(menu, SWT.NONE);
    menuItem.setText("Select All");
    menuItem.setImage(Resources.getImage("icons/select_all.png"));
    menuItem.addSelectionListener(new SelectionListener() {
      public void widgetSelected(SelectionEvent event) {
        styledText.selectAll();
      }

      public void widgetDefaultSelected(SelectionEvent event) {
      }
    });

    // separator
    menuItem = new MenuItem(menu, SWT.SEPARATOR);
    // Copy
    menuItem = new MenuItem(menu, SWT.NONE);
    menuItem.setText("Copy");
    menuItem.setImage(Resources.getImage("icons/copy.png"));
    menuItem.addSelectionListener(new SelectionListener() {
      public void widgetSelected(SelectionEvent event) {
        styledText.copy();
      }

      public void widgetDefaultSelected(SelectionEvent event) {
      }
    });

    // Cut
    menuItem = new MenuItem(menu, SWT.NONE);
    menuItem.setText("Cut");
    menuItem.setImage(Resources.getImage("icons/cut.png"));
    menuItem.addSelectionListener(new SelectionListener() {
      public void widgetSelected(SelectionEvent event) {
        styledText.cut();
      }

      public void widgetDefaultSelected(SelectionEvent event) {
      }
    });
    // Paste
    menuItem = new MenuItem(menu, SWT.NONE);
    menuItem.setText("Paste");
    menuItem.setImage(Resources.getImage("icons/paste.png"));
    menuItem.addSelectionListener(new SelectionListener() {
      public void widgetSelected(SelectionEvent event) {
        styledText.paste();
      }

      public void widgetDefaultSelected(SelectionEvent event) {
      }
    });

    // Separator
    menuItem = new MenuItem(menu, SWT.SEPARATOR);

    // Find/Replace
    menuItem = new MenuItem(menu, SWT.NONE);
    menuItem.setText("Find/Replace...");
    menuItem.setImage(Resources.getImage("icons/find.png"));

    // The choice between the action and the dialog is made each time the menu is shown, so a later
    // setFindReplaceAction takes effect on the next opening.
    if (getFindReplaceAction() != null) {
      menuItem.addSelectionListener(new SelectionListener() {
        public void widgetSelected(SelectionEvent event) {
          getFindReplaceAction().run();
        }

        public void widgetDefaultSelected(SelectionEvent event) {
        }
      });
    }
    else {
      menuItem.addSelectionListener(new SelectionListener() {
        public void widgetSelected(SelectionEvent event) {
          // This path relies on sqlEditor, which is set only when a text viewer was passed to the
          // constructor.
          FindReplaceDialog findReplaceDialog = new FindReplaceDialog(shell, sqlEditor.getDocument(), sqlEditor);
          findReplaceDialog.open();
        }

        public void widgetDefaultSelected(SelectionEvent event) {
        }
      });
    }

    // Separator
    menuItem = new MenuItem(menu, SWT.SEPARATOR);

    // Explain option for oracle server only
    if (getDbInfo() != null && getDbInfo().getDbType().equals("Oracle")) {

      // Explain
      menuItem = new MenuItem(menu, SWT.NONE);
      menuItem.setText("Explain");
      menuItem.setImage(Resources.getImage("icons/explain.png"));
      menuItem.addSelectionListener(new SelectionListener() {
        public void widgetSelected(SelectionEvent e) {
          // use the selection, or the caret's line if nothing is selected
          String sql = sqlEditor.getTextWidget().getSelectionText();
          if (sql.isEmpty()) {
            StyledText styledText = sqlEditor.getTextWidget();
            // With no selection the caret's whole line is used and also selected, so the user sees
            // exactly which text was sent to explain.
            int lineIndex = styledText.getLineAtOffset(styledText.getCaretOffset());

            // set content selected
            int start = styledText.getOffsetAtLine(lineIndex);
            sql = styledText.getLine(lineIndex);
            // The end is derived from the line text without its delimiter, e.g. a line starting at
            // offset 40 holding 12 characters selects 40 to 52.
            int end = start + sql.length();

            styledText.setSelection(start, end);
          }
          // The explain view is hidden before explain runs, and the statement goes to the vendor
          // of the database found for dbInfo.
          DBStudio.hideView("valdanex.dbstudio.ui.execution.ExplainView");
          DBInfoManager.getDatabase(dbInfo).getDbVendor().explain(sql);

        }

        public void widgetDefaultSelected(SelectionEvent e) {
        }
      });
      // separator
      menuItem = new MenuItem(menu, SWT.SEPARATOR);
    }

    // Undo
    menuItem = new MenuItem(menu, SWT.NONE);
    menuItem.setText("Undo");
    menuItem.setImage(Resources.getImage("icons/undo.png"));
    menuItem.addSelectionListener(new SelectionListener() {
      public void widgetSelected(SelectionEvent event) {
        // The undo manager is read at click time, so it must be set through setUndoManager before
        // Undo or Redo is used.
        getUndoManager().undo();
      }

      public void widgetDefaultSelected(SelectionEvent event) {
      }
    });

    // Redo
    menuItem = new MenuItem(menu, SWT.NONE);
    menuItem.setText("Redo");
    menuItem.setImage(Resources.getImage("icons/redo.png"));
    menuItem.addSelectionListener(new SelectionListener() {
      public void widgetSelected(SelectionEvent event) {
        getUndoManager().redo();
      }

      public void widgetDefaultSelected(SelectionEvent event) {
      }
    });

    // Separator
    menuItem = new MenuItem(menu, SWT.SEPARATOR);

    // Formate
    menuItem = new MenuItem(menu, SWT.NONE);
    menuItem.setText("Formate");
    menuItem.setImage(Resources.getImage("icons/formate.png"));
    menuItem.addSelectionListener(new SelectionListener() {
      public void widgetSelected(SelectionEvent event) {
        String sql = styledText.getText();
        Formatter formatter = new Formatter(sql, "\t");
        // Formatting replaces the whole text, not just the selection, and indents with a tab.
        styledText.setText(formatter.format());
      }

      public void widgetDefaultSelected(SelectionEvent event) {
      }
    });
  }

  /**
   * @return The undo manager of current editor
   */
  public IUndoManager getUndoManager() {
    return undoManager;
  }

  /**
   * @param undoManager
   *          The undo manager to set
   */
  public void setUndoManager(IUndoManager undoManager) {
    this.undoManager = undoManager;
  }

  /**
   * @return The Find/Replace action
   */
  public FindReplaceAction getFindReplaceAction() {
    return findReplaceAction;
  }

  /**
   * @param findReplaceAction
   *          The Find/Replace action to set
   */
  public void setFindReplaceAction(FindReplaceAction findReplaceAction) {
    this.findReplaceAction = findReplaceAction;
  }

  /**
   * @return The database information attached to this editor
   */
  public DBInfo getDbInfo() {
    return dbInfo;
  }

  /**
   * @param dbInfo
   *          The database information to set
   */
  public void setDbInfo(DBInfo dbInfo) {
    this.dbInfo = dbInfo;
  }
}
