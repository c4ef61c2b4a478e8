package valdanex.dbstudio.ui.editor.sql;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.contentassist.CompletionProposal;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.contentassist.IContextInformation;
import org.eclipse.jface.text.contentassist.IContextInformationValidator;

import valdanex.dbstudio.database.DBDict;
import valdanex.dbstudio.database.DBObject;
import valdanex.dbstudio.database.Database;
import valdanex.dbstudio.settings.Settings;

/**
 * Proposes keywords and the objects of the attached database's dictionary for the word before the
 * caret. After "name." it proposes what lies inside that catalog, schema, table or view. What is
 * proposed follows the INTELLIGENCE_* settings, read each time assist runs.
 */
public class SQLContentAssistProcessor extends AbstractSQLContentAssistProcessor {

	public ICompletionProposal[] computeCompletionProposals(ITextViewer viewer, int offset) {
		Settings settings = Settings.getInstance();
		// With INTELLIGENCE_TRUNOFF on, assist proposes nothing. Settings are read on every call,
		// so a change applies at the next activation.
		if (settings.INTELLIGENCE_TRUNOFF) {
			return new ICompletionProposal[0];
		}
		String text = getTextBefore(viewer.getDocument(), offset);
		// With no dot, lastIndexOf gives -1 and the whole text is the prefix. "hr.emp" gives
		// prefix "emp", and "hr." gives an empty prefix, which every name matches.
		String prefix = text.substring(text.lastIndexOf('.') + 1);
		// A dot at index 0 leaves the qualifier empty, so ".emp" is completed like "emp".
		String qualifier = text.lastIndexOf('.') > 0 ? text.substring(0, text.lastIndexOf('.')) : "";

		List<DBObject> candidates = new ArrayList<DBObject>();
		if (qualifier.isEmpty()) {
			if (settings.INTELLIGENCE_KEYWORDS) {
				candidates.addAll(DBDict.keywords);
			}
			Database database = getDatabase();
			if (database != null && database.getDict() != null) {
				addObjects(candidates, database.getDict(), getCurrentCatalogName(database),
						database.getCurrentSchemaName());
			}
		} else {
			addQualifiedObjects(candidates, qualifier);
		}

		List<ICompletionProposal> proposals = new ArrayList<ICompletionProposal>();
		for (DBObject candidate : candidates) {
			String name = candidate.getName();
			// Case is ignored and only the first prefix.length() characters are compared. A name
			// shorter than the prefix never matches, and a null name is skipped.
			if (name != null && name.regionMatches(true, 0, prefix, 0, prefix.length())) {
				String replacement = candidate.getReplaceStr();
				// Only the typed prefix is replaced. At offset 20 with prefix "em", the range 18
				// to 20 is replaced and the caret ends after the replacement.
				proposals.add(new CompletionProposal(replacement, offset - prefix.length(),
						prefix.length(), replacement.length(), candidate.getImage(),
						candidate.getDisplayStr(), null, null));
			}
		}
		return proposals.toArray(new ICompletionProposal[proposals.size()]);
	}

	/**
	 * The dotted name that ends at the offset, e.g. "hr.emp" for "select * from hr.emp|".
	 */
	protected String getTextBefore(IDocument document, int offset) {
		int start = offset;
		try {
			while (start > 0) {
				char c = document.getChar(start - 1);
				// Dots are kept so the whole qualified name is read, and '$' and '#' count as name
				// characters.
				if (!Character.isLetterOrDigit(c) && c != '_' && c != '$' && c != '#' && c != '.') {
					break;
				}
				start--;
			}
			return document.get(start, offset - start);
		} catch (BadLocationException e) {
			// An offset outside the document gives empty text, which proposes the unqualified
			// objects.
			return "";
		}
	}

	/**
	 * Catalogs and schemas, then the tables, views, procedures and functions of the current catalog
	 * and schema, each group only if its setting is on.
	 */
	protected void addObjects(List<DBObject> candidates, DBDict dict, String catalogName,
			String schemaName) {
		Settings settings = Settings.getInstance();
		if (settings.INTELLIGENCE_CATALOGS_SCHEMAS) {
			candidates.addAll(dict.getCatalogs());
			candidates.addAll(dict.getSchemas(catalogName));
		}
		addSchemaObjects(candidates, dict, catalogName, schemaName);
	}

	protected void addSchemaObjects(List<DBObject> candidates, DBDict dict, String catalogName,
			String schemaName) {
		Settings settings = Settings.getInstance();
		if (settings.INTELLIGENCE_TABLESAND_VIEWS) {
			candidates.addAll(dict.getTables(catalogName, schemaName));
			candidates.addAll(dict.getViews(catalogName, schemaName));
		}
		if (settings.INTELLIGENCE_PROCEDURES) {
			candidates.addAll(dict.getProcedures(catalogName, schemaName));
		}
		if (settings.INTELLIGENCE_FUNCTIONS) {
			candidates.addAll(dict.getFunctions(catalogName, schemaName));
		}
	}

	/**
	 * Resolves "table", "schema", "catalog", "schema.table" or "catalog.schema.table" against the
	 * dictionary. A schema or catalog other than the current one is looked into only when
	 * INTELLIGENCE_OTHER_SCHEMAS is on; columns only when INTELLIGENCE_COLUMNS is on.
	 */
	protected void addQualifiedObjects(List<DBObject> candidates, String qualifier) {
		Database database = getDatabase();
		if (database == null || database.getDict() == null) {
			return;
		}
		Settings settings = Settings.getInstance();
		DBDict dict = database.getDict();
		String currentCatalog = getCurrentCatalogName(database);
		String currentSchema = database.getCurrentSchemaName();
		String[] names = qualifier.split("\\.");
		String last = names[names.length - 1];

		DBObject table = null;
		if (names.length == 1) {
			// A single name is first tried as a table or view of the current catalog and schema.
			table = findTable(dict, currentCatalog, currentSchema, last);
		} else if (names.length == 2) {
			// Two names are read as schema.table in the current catalog, then as catalog.table
			// with no schema.
			table = findTable(dict, currentCatalog, names[0], last);
			if (table == null) {
				table = findTable(dict, names[0], null, last);
			}
		} else {
			// Only the last three names count: "a.b.c.d" looks up catalog "b", schema "c", table
			// "d".
			table = findTable(dict, names[names.length - 3], names[names.length - 2], last);
		}
		// A found table ends the search even when columns are off, so a name that is both a table
		// and a schema never proposes the schema's objects.
		if (table != null) {
			if (settings.INTELLIGENCE_COLUMNS) {
				candidates.addAll(table.getChildren());
			}
			return;
		}

		if (names.length == 1) {
			// The current schema or catalog, compared ignoring case, is always looked into.
			boolean current = last.equalsIgnoreCase(currentSchema) || last.equalsIgnoreCase(currentCatalog);
			if (!current && !settings.INTELLIGENCE_OTHER_SCHEMAS) {
				return;
			}
			// The order is a schema of the current catalog, then a schema without a catalog, then
			// a catalog, whose schemas and whose objects with a null schema are proposed.
			if (dict.getSchema(currentCatalog, last) != null) {
				addSchemaObjects(candidates, dict, currentCatalog, last);
			} else if (dict.getSchema(null, last) != null) {
				addSchemaObjects(candidates, dict, null, last);
			} else if (dict.getCatalog(last) != null) {
				if (settings.INTELLIGENCE_CATALOGS_SCHEMAS) {
					candidates.addAll(dict.getSchemas(last));
				}
				addSchemaObjects(candidates, dict, last, null);
			}
		} else if (names.length == 2 && settings.INTELLIGENCE_OTHER_SCHEMAS) {
			// Two names that are not a table are taken as catalog.schema. Three or more names that
			// are not a table propose nothing.
			addSchemaObjects(candidates, dict, names[0], last);
		}
	}

	/**
	 * The current catalog. A vendor without catalogs (PostgreSQL) reports none and lays out its
	 * dictionary with its schemas as the catalogs, so there the current schema stands in.
	 */
	protected String getCurrentCatalogName(Database database) {
		return database.getCurrentCatalogName() == null ? database.getCurrentSchemaName() : database.getCurrentCatalogName();
	}

	protected DBObject findTable(DBDict dict, String catalogName, String schemaName, String name) {
		// A table hides a view of the same name.
		DBObject table = dict.getTable(catalogName, schemaName, name);
		if (table == null) {
			table = dict.getView(catalogName, schemaName, name);
		}
		return table;
	}

	public IContextInformation[] computeContextInformation(ITextViewer viewer, int offset) {
		return null;
	}

	/**
	 * Typing a dot opens the proposals for the name before it.
	 */
	public char[] getCompletionProposalAutoActivationCharacters() {
		return new char[] { '.' };
	}

	public char[] getContextInformationAutoActivationCharacters() {
		return null;
	}

	public String getErrorMessage() {
		return null;
	}

	public IContextInformationValidator getContextInformationValidator() {
		return null;
	}
}
