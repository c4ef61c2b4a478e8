package valdanex.encrypt;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HexFormat;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES encryption of short texts such as saved connection passwords. The 128-bit key is the first
 * half of the SHA-256 hash of the password string, so a text encrypted in one run decrypts in the
 * next; the result is upper-case hex, safe to store in JSON. Failures throw
 * IllegalArgumentException.
 */
public class AES
{
	/** Password of the key for connection passwords stored in connections.json. */
	public static final String DBSTUDIO_PASSWORD = "valdanex.dbstudio.connections"; //$NON-NLS-1$

	/**
	 * With no IV, the same text and password always give the same hex. PKCS5 padding rounds up to
	 * 16-byte blocks: 5 bytes give 32 hex characters, and 16 bytes give 64.
	 */
	private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding"; //$NON-NLS-1$

	public static String encrypt(String text, String password)
	{
		try
		{
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.ENCRYPT_MODE, key(password));
			// The text is encrypted as UTF-8. A null text throws NullPointerException, not
			// IllegalArgumentException.
			return HexFormat.of().withUpperCase().formatHex(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
		}
		catch (GeneralSecurityException e)
		{
			throw new IllegalArgumentException(e);
		}
	}

	public static String decrypt(String hex, String password)
	{
		try
		{
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.DECRYPT_MODE, key(password));
			// Surrounding whitespace is trimmed. Odd-length or non-hex input throws
			// IllegalArgumentException from parseHex. A wrong password usually fails the padding
			// check, but it can instead yield garbage text.
			return new String(cipher.doFinal(HexFormat.of().parseHex(hex.trim())), StandardCharsets.UTF_8);
		}
		catch (GeneralSecurityException e)
		{
			throw new IllegalArgumentException(e);
		}
	}

	private static SecretKeySpec key(String password) throws GeneralSecurityException
	{
		byte[] hash = MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8)); //$NON-NLS-1$
		// The first 16 of the 32 hash bytes give a 128-bit key.
		return new SecretKeySpec(Arrays.copyOf(hash, 16), "AES"); //$NON-NLS-1$
	}
}
