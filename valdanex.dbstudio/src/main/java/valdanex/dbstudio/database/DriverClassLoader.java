/*
 * Loads a class from the one jar set on it through a fresh URLClassLoader for each call, and
 * returns null, without throwing, when no jar is set or the path cannot form a URL.
 */
package valdanex.dbstudio.database;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;

import valdanex.dbstudio.Logger;

public class DriverClassLoader extends ClassLoader {
	private String jarFile="";

	public String getJarFile() {
		return jarFile;
	}

	public void setJarFile(String jarFile) {
		this.jarFile = jarFile;
	}
	
	@Override
	public Class<?> loadClass(String className) throws ClassNotFoundException {
		if(getJarFile().isEmpty()) return null;
		
		try {
			URL url = new File(getJarFile()).toURI().toURL();
			URLClassLoader urlCL = URLClassLoader.newInstance(new URL[]{url});
			
			return urlCL.loadClass(className);
		} catch (MalformedURLException e) {
			Logger.error(e);
		}
		
		return null;
	}
}
