package valdanex.dbstudio.ui.editor.sql;

import org.eclipse.jface.text.contentassist.IContentAssistProcessor;

import valdanex.dbstudio.database.Database;
import valdanex.dbstudio.database.ISQLSyntax;

/**
 * Base class for SQL content assist processors. Each processor is attached to one database.
 */
public abstract class AbstractSQLContentAssistProcessor implements IContentAssistProcessor,
    ISQLSyntax {
  // The database attached to the processor.
  public Database database;

  /**
   * @return The database
   */
  public Database getDatabase() {
    return database;
  }

  /**
   * @param database
   *          The database to set
   */
  public void setDatabase(Database database) {
    // The field is also public, so direct writes bypass this setter; content assist reads
    // whichever value was set last, and null is accepted.
    this.database = database;
  }
}
