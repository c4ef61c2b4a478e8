/*
 * Checks that encrypting with the DBSTUDIO_PASSWORD key gives the same text each time, only
 * upper-case hex, and decrypts back to the input.
 */
package valdanex.encrypt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class AESTest
{
	@Test
	void roundTripIsDeterministicAndJsonSafe()
	{
		// Quotes, non-Latin letters and a space show that any Unicode text survives and that the
		// hex result needs no JSON escaping.
		String password = "pä$$\"wörd 密码";
		String first = AES.encrypt(password, AES.DBSTUDIO_PASSWORD);
		String second = AES.encrypt(password, AES.DBSTUDIO_PASSWORD);

		assertEquals(first, second);
		assertTrue(first.matches("[0-9A-F]+"), first);
		assertEquals(password, AES.decrypt(first, AES.DBSTUDIO_PASSWORD));
		// A text stored under another key fails with an unchecked exception (LicenseManager catches it).
		assertThrows(RuntimeException.class, () -> AES.decrypt(first, "another key"));
	}
}
