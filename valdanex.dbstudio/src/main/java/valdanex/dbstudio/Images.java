/*
 * Lists image paths relative to the plug-in bundle root. Callers pass them to DBStudio.getImage,
 * which loads the image through ResourceManager for this plug-in id, or to getImageDescriptor,
 * which builds a JFace descriptor from the same bundle. Each value must match a real file under
 * the bundle's icons folder, including its extension, because the paths are resolved as plain text
 * and nothing here checks that they exist.
 */
package valdanex.dbstudio;

public class Images {
    /**
     * Entries directly under icons/ use .png or .gif as their files do. Changing an extension here
     * without renaming the file breaks the lookup at runtime rather than at compile time.
     */
    public static final String ABOUT                    = "icons/about.png";
    public static final String ADD                      = "icons/add.png";
    public static final String DELETE                   = "icons/delete.png";
    /**
     * UP, DOWN, RIGHT, RIGHT_ALL, LEFT, LEFT_ALL, CHECKED and UNCHECKED point to .gif files,
     * unlike most of their neighbours.
     */
    public static final String UP                       = "icons/up.gif";
    public static final String DOWN                     = "icons/down.gif";
    public static final String RUN                      = "icons/run.png";
    public static final String RUN_SCRIPT               = "icons/run_script.png";
    public static final String COPY                     = "icons/copy.png";
    public static final String CUT                      = "icons/cut.png";
    public static final String PASTE                    = "icons/paste.png";
    public static final String COMMIT                   = "icons/commit.png";
    public static final String ROLLBACK                 = "icons/rollback.png";
    public static final String DATABASE                 = "icons/database.png";
    public static final String STOP                     = "icons/stop.png";
    public static final String EXPORT                   = "icons/export.png";
    public static final String OK                       = "icons/ok.png";
    public static final String ERROR                    = "icons/error.png";
    public static final String REFRESH                  = "icons/refresh.png";
    public static final String TABLE_REFRESH            = "icons/table_refresh.png";
    public static final String TABLE_EDIT               = "icons/table_edit.png";
    public static final String TABLE_ADD                = "icons/table_add.png";
    public static final String TABLE_DELETE             = "icons/table_delete.png";
    public static final String TABLE_SAVE               = "icons/table_save.png";
    public static final String TABLE_ROLLBACK           = "icons/table_rollback.png";
    public static final String CHECKED                  = "icons/checked.gif";
    public static final String UNCHECKED                = "icons/unchecked.gif";
    public static final String COLUMN                   = "icons/column.png";
    public static final String ERASER                   = "icons/eraser.png";
    public static final String SAVE                     = "icons/save.png";
    public static final String SAVE_AS                  = "icons/save_as.png";
    public static final String EXPLAIN                  = "icons/explain.png";
    public static final String RIGHT                    = "icons/right.gif";
    public static final String RIGHT_ALL                = "icons/right_all.gif";
    public static final String LEFT                     = "icons/left.gif";
    public static final String LEFT_ALL                 = "icons/left_all.gif";
    public static final String KEY                      = "icons/key.png";
    public static final String EDITOR                   = "icons/editor.png";
    public static final String CONSTRAINT               = "icons/constraint.png";
    /**
     * LOGO_16 and DBSTUDIO_16 hold the same path, so both names load the same file, and changing
     * one does not change the other.
     */
    public static final String LOGO_16                  = "icons/dbstudio_16.png";
    public static final String OPEN                     = "icons/open.png";
    /**
     * The LARGE_ entries live in the icons/large subfolder and share some base names with the
     * top-level icons. For example, LARGE_OPEN and OPEN point to different files that are both
     * named open.png.
     */
    public static final String LARGE_NEW_CONNECTION     = "icons/large/database_add.png";
    public static final String LARGE_NEW_EDITOR         = "icons/large/new_editor.png";
    public static final String LARGE_OPEN               = "icons/large/open.png";
    public static final String LARGE_SETTING            = "icons/large/setting.png";
    public static final String LARGE_HELP               = "icons/large/help.png";
    public static final String LARGE_HISTORY            = "icons/large/history.png";
    public static final String LARGE_MONITOR            = "icons/large/monitor.png";
    public static final String LARGE_INTERNET           = "icons/large/internet.png";
    public static final String BAR                      = "icons/bar.png";
    public static final String LICENSE                  = "icons/license.png";
    public static final String LICENSE_22               = "icons/license_22.png";
    public static final String GENERAL                  = "icons/general.png";
    public static final String PRIMARY_KEY              = "icons/primary_key.png";
    public static final String UNDO                     = "icons/undo.png";
    public static final String REDO                     = "icons/redo.png";
    /**
     * These five constants share one base name and differ only in the number in the file name, so
     * each name maps to exactly one file.
     */
    public static final String DBSTUDIO_128             = "icons/dbstudio_128.png";
    public static final String DBSTUDIO_96              = "icons/dbstudio_96.png";
    public static final String DBSTUDIO_64              = "icons/dbstudio_64.png";
    public static final String DBSTUDIO_32              = "icons/dbstudio_32.png";
    public static final String DBSTUDIO_16              = "icons/dbstudio_16.png";
    public static final String MAIL                     = "icons/mail.png";
    public static final String TWITTER                  = "icons/twitter.png";
    public static final String FACEBOOK                 = "icons/facebook.png";
    public static final String BUY                      = "icons/buy.png";
    public static final String FEATURE                  = "icons/feature.png";
    public static final String INTERNET                 = "icons/internet.png";
    public static final String CAST                     = "icons/cast.png";
    public static final String SQL_ASSIST               = "icons/sql_assist.png";
    public static final String FIND                     = "icons/find.png";
    /**
     * The name and the file name both use the spelling formate, and the two must stay in step.
     */
    public static final String FORMATE                  = "icons/formate.png";
    public static final String VIEW                     = "icons/view.png";
    public static final String SELECT_ALL               = "icons/select_all.png";
    /**
     * This constant belongs to Images and holds a file path, so it does not clash with
     * Commands.START, which holds a command string.
     */
    public static final String START                    = "icons/start.png";
    public static final String QUESTION                 = "icons/question.png";
    public static final String RUN_LINE                 = "icons/run_line.png";
    /**
     * LOADING is a .gif like the arrow and checkbox icons, and it is loaded through the same
     * getImage or getImageDescriptor calls as every other entry.
     */
    public static final String LOADING                  = "icons/loading.gif";
    public static final String BAR3                     = "icons/bar3.png";
}
