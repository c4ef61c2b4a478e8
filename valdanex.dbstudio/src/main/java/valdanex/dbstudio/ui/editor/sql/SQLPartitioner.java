/*
 * Partitions SQL documents by passing the given scanner and legal content types straight to the
 * JFace fast partitioner.
 */
package valdanex.dbstudio.ui.editor.sql;

import org.eclipse.jface.text.rules.FastPartitioner;
import org.eclipse.jface.text.rules.IPartitionTokenScanner;

public class SQLPartitioner extends FastPartitioner
{
    public SQLPartitioner(IPartitionTokenScanner scanner,
            String[] legalContentTypes)
    {
        super(scanner, legalContentTypes);
    }
}
