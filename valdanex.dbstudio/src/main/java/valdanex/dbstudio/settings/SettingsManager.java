/*
 * Reads and writes the shared Settings as JSON in the settings file with Gson. load parses the
 * file and installs the result as the shared instance; save serializes the current instance,
 * reformats the text and writes it back to the same file.
 */
package valdanex.dbstudio.settings;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import valdanex.dbstudio.Files;
import valdanex.dbstudio.Logger;
import valdanex.util.FileUtil;
import valdanex.util.JSONUtil;

public class SettingsManager {

	public static void load() {
 
		Logger.debug("Load File",Files.SETTINGS_FILE);

		final String fileName = Files.SETTINGS_FILE;
		Type type = new TypeToken<Settings>(){}.getType();
		final Gson gson = new Gson();
		
		final String json = FileUtil.readFile(fileName);
		final Object object = gson.fromJson(json, type);
		// Gson returns null for empty input, so an empty file leaves the current instance and its
		// defaults in place rather than installing null.
		if (object != null) {
			Settings.setInstance(	(Settings)object );
		}

	}
	
	public static void save(){
		final Gson gson = new Gson();
		String json = gson.toJson( Settings.getInstance());
		// Only the layout of the text changes here; the field values written are those from
		// toJson.
		json = JSONUtil.formatJson(json);
		FileUtil.saveFile(json, Files.SETTINGS_FILE);
	}

}
