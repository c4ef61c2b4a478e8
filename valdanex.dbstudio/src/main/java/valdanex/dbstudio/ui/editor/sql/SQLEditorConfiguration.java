package valdanex.dbstudio.ui.editor.sql;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.DefaultIndentLineAutoEditStrategy;
import org.eclipse.jface.text.DocumentCommand;
import org.eclipse.jface.text.IAutoEditStrategy;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.TextAttribute;
import org.eclipse.jface.text.contentassist.ContentAssistant;
import org.eclipse.jface.text.contentassist.IContentAssistant;
import org.eclipse.jface.text.presentation.IPresentationReconciler;
import org.eclipse.jface.text.presentation.PresentationReconciler;
import org.eclipse.jface.text.rules.DefaultDamagerRepairer;
import org.eclipse.jface.text.rules.IRule;
import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.rules.IWordDetector;
import org.eclipse.jface.text.rules.NumberRule;
import org.eclipse.jface.text.rules.RuleBasedScanner;
import org.eclipse.jface.text.rules.Token;
import org.eclipse.jface.text.rules.WhitespaceRule;
import org.eclipse.jface.text.rules.WordRule;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.text.source.SourceViewerConfiguration;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;

import valdanex.dbstudio.database.Database;
import valdanex.dbstudio.database.ISQLSyntax;
import valdanex.dbstudio.settings.Settings;

/**
 * Configures a source viewer for SQL: colouring of keywords, types, constants, numbers, strings and
 * comments over the partitions of SQLPartitionScanner, content assist through one
 * SQLContentAssistProcessor, and upper-casing of typed keywords when KEYWORD_AUTOUPPERCASE is on.
 * One instance serves one viewer.
 */
public class SQLEditorConfiguration extends SourceViewerConfiguration {

	/**
	 * Created once for the class and shared by all instances of this configuration.
	 */
	private static final Color KEYWORD_COLOR = new Color(127, 0, 85);
	private static final Color TYPE_COLOR = new Color(0, 0, 192);
	private static final Color CONSTANT_COLOR = new Color(128, 0, 128);
	private static final Color NUMBER_COLOR = new Color(0, 128, 128);
	private static final Color STRING_COLOR = new Color(42, 0, 255);
	private static final Color COMMENT_COLOR = new Color(63, 127, 95);
	private static final Color IDENTIFIER_COLOR = new Color(0, 0, 0);

	/**
	 * The upper-casing strategy asks this same processor for its database, so the database set
	 * there also decides the MySQL exception.
	 */
	private SQLContentAssistProcessor sqlContentAssistProcessor = new SQLContentAssistProcessor();

	public SQLEditorConfiguration() {
	}

	/**
	 * The processor whose database decides which objects are proposed.
	 */
	public AbstractSQLContentAssistProcessor getSQLContentAssistProcessor() {
		return sqlContentAssistProcessor;
	}

	@Override
	public String[] getConfiguredContentTypes(ISourceViewer sourceViewer) {
		String[] partitionTypes = SQLPartitionScanner.SQL_PARTITION_TYPES;
		// The default content type comes first, then the partition types. With four partition
		// types the array holds five entries.
		String[] contentTypes = new String[partitionTypes.length + 1];
		contentTypes[0] = IDocument.DEFAULT_CONTENT_TYPE;
		System.arraycopy(partitionTypes, 0, contentTypes, 1, partitionTypes.length);
		return contentTypes;
	}

	@Override
	public IPresentationReconciler getPresentationReconciler(ISourceViewer sourceViewer) {
		PresentationReconciler reconciler = new PresentationReconciler();
		reconciler.setDocumentPartitioning(getConfiguredDocumentPartitioning(sourceViewer));

		// Text outside comments, strings and quoted identifiers is in the default content type.
		setDamagerRepairer(reconciler, new SQLCodeScanner(), IDocument.DEFAULT_CONTENT_TYPE);
		setDamagerRepairer(reconciler, new SingleTokenScanner(COMMENT_COLOR),
				SQLPartitionScanner.SQL_SINGLE_LINE_COMMENT);
		setDamagerRepairer(reconciler, new SingleTokenScanner(COMMENT_COLOR),
				SQLPartitionScanner.SQL_MULTI_LINE_COMMENT);
		setDamagerRepairer(reconciler, new SingleTokenScanner(STRING_COLOR),
				SQLPartitionScanner.SQL_STRING);
		setDamagerRepairer(reconciler, new SingleTokenScanner(IDENTIFIER_COLOR),
				SQLPartitionScanner.SQL_QUOTED_IDENTIFIER);
		return reconciler;
	}

	private void setDamagerRepairer(PresentationReconciler reconciler, RuleBasedScanner scanner,
			String contentType) {
		DefaultDamagerRepairer damagerRepairer = new DefaultDamagerRepairer(scanner);
		reconciler.setDamager(damagerRepairer, contentType);
		reconciler.setRepairer(damagerRepairer, contentType);
	}

	@Override
	public IContentAssistant getContentAssistant(ISourceViewer sourceViewer) {
		ContentAssistant assistant = new ContentAssistant();
		assistant.setDocumentPartitioning(getConfiguredDocumentPartitioning(sourceViewer));
		// Registered only for code, so assist never opens inside comments, strings or quoted
		// identifiers.
		assistant.setContentAssistProcessor(sqlContentAssistProcessor, IDocument.DEFAULT_CONTENT_TYPE);
		assistant.enableAutoActivation(true);
		// Proposals open 500 ms after an activation character, the dot, is typed.
		assistant.setAutoActivationDelay(500);
		assistant.setProposalPopupOrientation(IContentAssistant.PROPOSAL_OVERLAY);
		assistant.setInformationControlCreator(getInformationControlCreator(sourceViewer));
		return assistant;
	}

	@Override
	public IAutoEditStrategy[] getAutoEditStrategies(ISourceViewer sourceViewer, String contentType) {
		// Keywords are upper-cased only in code, so strings and comments keep their case. The
		// indent strategy comes first, then the upper-casing.
		if (IDocument.DEFAULT_CONTENT_TYPE.equals(contentType)) {
			return new IAutoEditStrategy[] { new DefaultIndentLineAutoEditStrategy(),
					new KeywordUpperCaseStrategy() };
		}
		return super.getAutoEditStrategies(sourceViewer, contentType);
	}

	/**
	 * Colours the code partition: reserved words, types and constants of ISQLSyntax (matched
	 * ignoring case through SQLWordDetector), numbers, and other words in the plain colour.
	 */
	private static class SQLCodeScanner extends RuleBasedScanner {

		SQLCodeScanner() {
			IToken keyword = new Token(new TextAttribute(KEYWORD_COLOR, null, SWT.BOLD));
			IToken type = new Token(new TextAttribute(TYPE_COLOR));
			IToken constant = new Token(new TextAttribute(CONSTANT_COLOR));
			IToken number = new Token(new TextAttribute(NUMBER_COLOR));
			IToken other = new Token(new TextAttribute(IDENTIFIER_COLOR));

			// Words are matched ignoring case, and a word the detector reads that no list holds
			// gets the plain token.
			WordRule wordRule = new WordRule(new SQLWordDetector(), other, true);
			for (String word : ISQLSyntax.reservedwords) {
				wordRule.addWord(word, keyword);
			}
			for (String word : ISQLSyntax.types) {
				wordRule.addWord(word, type);
			}
			for (String word : ISQLSyntax.constants) {
				wordRule.addWord(word, constant);
			}
			// Names that do not start like a keyword are read whole, so a keyword inside them is
			// not coloured.
			WordRule nameRule = new WordRule(new IWordDetector() {
				public boolean isWordStart(char c) {
					return Character.isLetter(c) || c == '_';
				}

				public boolean isWordPart(char c) {
					return Character.isLetterOrDigit(c) || c == '_' || c == '$' || c == '#';
				}
			}, other);

			// Words are tried before numbers, so a name such as t1 is read whole and its digit is
			// not coloured as a number.
			setRules(new IRule[] { new WhitespaceRule(new SQLWhiteSpaceDetector()), wordRule,
					nameRule, new NumberRule(number) });
			// Operators and other characters that no rule matches get the plain colour.
			setDefaultReturnToken(other);
		}
	}

	/**
	 * Gives a whole comment, string or quoted identifier partition one colour.
	 */
	private static class SingleTokenScanner extends RuleBasedScanner {

		SingleTokenScanner(Color color) {
			// With no rules, every character of the partition gets this one token.
			setDefaultReturnToken(new Token(new TextAttribute(color)));
		}
	}

	/**
	 * When a character that ends a word is typed in code, upper-cases the reserved word just before
	 * it. Off when KEYWORD_AUTOUPPERCASE is off and for MySQL connections, which the editor's
	 * toggle does not cover.
	 */
	private class KeywordUpperCaseStrategy implements IAutoEditStrategy {

		public void customizeDocumentCommand(IDocument document, DocumentCommand command) {
			// Only typing that inserts text without replacing a selection is handled.
			if (!Settings.getInstance().KEYWORD_AUTOUPPERCASE || command.length != 0
					|| command.text == null || command.text.isEmpty()) {
				return;
			}
			Database database = sqlContentAssistProcessor.getDatabase();
			if (database != null && database.getDBInfo() != null
					&& "MySQL".equals(database.getDBInfo().getDbType())) {
				return;
			}
			char typed = command.text.charAt(0);
			// A typed name character extends the word, so the word is not finished yet. Only the
			// first typed character is checked.
			if (Character.isLetterOrDigit(typed) || typed == '_' || typed == '$' || typed == '#') {
				return;
			}
			try {
				int start = command.offset;
				// Unlike the assist processor's walk, this one stops at a dot.
				while (start > 0) {
					char c = document.getChar(start - 1);
					if (!Character.isLetterOrDigit(c) && c != '_' && c != '$' && c != '#') {
						break;
					}
					start--;
				}
				// A name written after a dot (schema.table) is never a keyword.
				if (start == command.offset || (start > 0 && document.getChar(start - 1) == '.')) {
					return;
				}
				String word = document.get(start, command.offset - start);
				String upperWord = word.toUpperCase();
				// A word already in upper case adds no second change.
				if (!upperWord.equals(word) && isReservedWord(upperWord)) {
					// The replacement has the same length as the word, so the typed text's offset
					// stays valid. "select" at 10 to 16 becomes "SELECT", and the space lands at
					// 16.
					command.addCommand(start, word.length(), upperWord, null);
					// A caret offset makes the viewer run both changes; it ends after the typed text.
					command.caretOffset = command.offset;
					command.shiftsCaret = true;
				}
			} catch (BadLocationException e) {
				// the command goes through unchanged
			}
		}

		private boolean isReservedWord(String word) {
			for (String reservedWord : ISQLSyntax.reservedwords) {
				// The comparison keeps case, so only list entries written in upper case can match.
				if (reservedWord.equals(word)) {
					return true;
				}
			}
			return false;
		}
	}
}
