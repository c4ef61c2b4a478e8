package valdanex.dbstudio.ui.editor.sql;

import org.eclipse.jface.text.DefaultUndoManager;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IDocumentPartitioner;
import org.eclipse.jface.text.IUndoManager;
import org.eclipse.jface.text.source.IVerticalRuler;
import org.eclipse.jface.text.source.SourceViewer;
import org.eclipse.swt.widgets.Composite;

/**
 * This is used to show sql.
 * 
 */
@SuppressWarnings("deprecation")
public class SQLSourceViewer extends SourceViewer
{
    /**
     * construct.
     * 
     * @param parent
     *            parent
     * @param ruler
     *            ruler
     * @param styles
     *            styles
     */
    public SQLSourceViewer(Composite parent, IVerticalRuler ruler, int styles)
    {
        super(parent, ruler, styles);
        IDocument doc = new Document();
        IDocumentPartitioner partitioner = new SQLPartitioner(
                new SQLPartitionScanner(),
                SQLPartitionScanner.SQL_PARTITION_TYPES);
        // The partitioner is connected before it is attached so the document is already split into
        // SQL partitions when the viewer shows it.
        partitioner.connect(doc);
        doc.setDocumentPartitioner(partitioner);
        setDocument(doc);

        // This is the big configuration class. It will configure the source
        // viewer appropriate for SQL work.
        SQLEditorConfiguration sqlEditorConfiguration = new SQLEditorConfiguration();
        // Configuration runs after setDocument so the presentation applies to the partitioned
        // document.
        configure(sqlEditorConfiguration);
        // Undo history keeps at most 20 steps and is handed to the context menu below.
        IUndoManager undoManager = new DefaultUndoManager(20);
        undoManager.connect(this);
        SQLEditorMenuAdapter sqlEditorMenuAdapter = new SQLEditorMenuAdapter(
                parent.getShell(), getTextWidget(), this);
        sqlEditorMenuAdapter.setUndoManager(undoManager);
    }

}
