/*
 * Checks that the loader, once given a bundle and with encryption off, loads a class through that
 * bundle, and that with encryption on the same class name is not found.
 */
package valdanex.classloader;

import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.lang.reflect.Proxy;

import org.junit.jupiter.api.Test;
import org.osgi.framework.Bundle;

class VlxNativeClassLoaderTest
{
	/** Stands for valdanex.dbstudio.customer.Server in the application bundle. */
	public static class Server
	{
	}

	@Test
	void loadsClassThroughBundleAndFindsNoEncryptedClass() throws Exception
	{
		ClassLoader bundleLoader = getClass().getClassLoader();
		// The proxy answers only loadClass, by handing it to the test's own class loader; any
		// other Bundle method throws, so the test fails if the loader calls one.
		Bundle bundle = (Bundle) Proxy.newProxyInstance(bundleLoader, new Class<?>[] { Bundle.class }, (proxy, method, args) -> {
			if (method.getName().equals("loadClass"))
				return bundleLoader.loadClass((String) args[0]);
			throw new UnsupportedOperationException(method.getName());
		});
		VlxNativeClassLoader loader = VlxNativeClassLoader.getClassLoader();
		loader.setBundle(bundle);
		loader.setEncrypted(false);

		Object server = loader.loadClass(Server.class.getName()).getDeclaredConstructor().newInstance();
		assertSame(Server.class, server.getClass());

		loader.setEncrypted(true);
		try
		{
			assertThrows(ClassNotFoundException.class, () -> loader.loadClass(Server.class.getName()));
		}
		finally
		{
			// Runs even when the assertion fails, so the loader is left with encryption off.
			loader.setEncrypted(false);
		}
	}
}
