/*
 * Adds nothing to DefaultMappingFactory; its constructor only forwards the unicode-conversion
 * flag.
 */
package valdanex.dbstudio.database.model.mapping;

public class SymfowareMappingFactory extends DefaultMappingFactory implements IMappingFactory {

	public SymfowareMappingFactory(boolean convertUnicode) {
		super(convertUnicode);
	}

}
