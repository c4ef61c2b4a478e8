package valdanex.dbstudio.database;

import java.sql.Driver;
import java.sql.SQLException;

import org.apache.commons.dbcp.BasicDataSource;
import org.apache.commons.dbcp.ConnectionFactory;
import org.apache.commons.dbcp.DriverConnectionFactory;

/**
 * Connection pool whose JDBC driver is created from the driver class loader (a DriverClassLoader
 * over the driver jar). java.sql.DriverManager refuses a driver loaded from a jar outside the
 * caller's class path, so the pool connects through the driver object itself.
 */
public class VlxBasicDataSource extends BasicDataSource {

	@Override
	protected ConnectionFactory createConnectionFactory() throws SQLException {
		Class<?> driverClass = null;
		if (getDriverClassLoader() != null) {
			try {
				driverClass = getDriverClassLoader().loadClass(getDriverClassName());
			} catch (ClassNotFoundException e) {
				throw new SQLException("Cannot load JDBC driver class '" + getDriverClassName() + "'", e);
			}
		}
		// DriverClassLoader gives null when no jar is set: the driver is then looked up as usual.
		if (driverClass == null)
			return super.createConnectionFactory();

		Driver driver;
		try {
			// The driver class needs a no-argument constructor, and a class that is not a Driver
			// fails the cast; both end as SQLException.
			driver = (Driver) driverClass.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException | ClassCastException e) {
			throw new SQLException("Cannot create JDBC driver of class '" + getDriverClassName() + "'", e);
		}
		// Checked here so a URL meant for another driver fails at once with SQLState 08001, not on
		// the first borrowed connection.
		if (!driver.acceptsURL(getUrl()))
			throw new SQLException("No suitable driver for '" + getUrl() + "'", "08001");

		// As in BasicDataSource: connections cannot be tested without a validation query.
		if (getValidationQuery() == null) {
			setTestOnBorrow(false);
			setTestOnReturn(false);
			setTestWhileIdle(false);
		}
		// The driver reads user and password from these properties when it connects; a null value
		// is not put in.
		if (getUsername() != null)
			connectionProperties.put("user", getUsername());
		if (getPassword() != null)
			connectionProperties.put("password", getPassword());
		return new DriverConnectionFactory(driver, getUrl(), connectionProperties);
	}
}
