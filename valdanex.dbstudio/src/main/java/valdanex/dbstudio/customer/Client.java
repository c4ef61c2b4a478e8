/*
 * Declares an empty class with no fields or methods of its own.
 */
package valdanex.dbstudio.customer;

public class Client
{
}
