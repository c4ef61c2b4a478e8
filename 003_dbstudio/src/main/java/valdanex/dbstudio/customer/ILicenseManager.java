package valdanex.dbstudio.customer;

/**
 * Marker interface with no methods.
 */
public interface ILicenseManager
{
}
