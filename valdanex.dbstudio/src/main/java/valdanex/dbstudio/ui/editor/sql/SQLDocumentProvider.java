package valdanex.dbstudio.ui.editor.sql;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IDocumentPartitioner;
import org.eclipse.ui.editors.text.StorageDocumentProvider;

/**
 * SQL document provider; adds SQL-specific construction support to a storage document provider.
 * It reads the editor input's storage (SQLEditorInput), so it needs no workspace; the SQL editor
 * saves the text to its file itself.
 */
public class SQLDocumentProvider extends StorageDocumentProvider {

	/**
	 * Constructs a SQL document provider.
	 */
	public SQLDocumentProvider() {
	}

	/*
	 * @see org.eclipse.ui.editors.text.StorageDocumentProvider#createDocument(java.lang.Object)
	 */
	protected IDocument createDocument(Object element) throws CoreException {
		IDocument document = super.createDocument(element);
		// Partitions follow the types in SQLPartitionScanner.SQL_PARTITION_TYPES; a content type
		// not in that list cannot be produced for this document.
		IDocumentPartitioner partitioner =
			new SQLPartitioner(
				new SQLPartitionScanner(),
				SQLPartitionScanner.SQL_PARTITION_TYPES);
		// The partitioner is connected before it is installed, so it has partitioned the loaded
		// content by the time the document reports partitions to any viewer.
		partitioner.connect(document);
		document.setDocumentPartitioner(partitioner);
		return document;
	}
}
