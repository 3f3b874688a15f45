package calvalia.widgets.droidpetwidgetlib.crypto;

import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import android.util.Base64;

/**
 * Reversible encryption of short texts: the coins kept in the preferences and the parameters sent
 * to the ranking server. AES-128 in CBC mode with PKCS#5 padding; the key is derived in code
 * (SHA-256 of a fixed passphrase, first 16 bytes), and every encryption draws a new random IV
 * that travels in front of the cipher text. The result is Base64 text, so it is safe in
 * SharedPreferences and in a form field.
 * 
 * The boolean of both methods picks the Base64 alphabet: true for the URL-safe alphabet
 * ('-' and '_', no padding), false for the standard one. Neither wraps lines. A text must be
 * decrypted with the same flag it was encrypted with.
 */
public class CryptoUtils
{
	private static final Charset UTF_8 = Charset.forName("UTF-8");
	private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
	private static final String PASSPHRASE = "pet-widget/coins+ranking/key-1";
	private static final int IV_LENGTH = 16;
	private static final SecureRandom RANDOM = new SecureRandom();
	private static SecretKeySpec key;

	/**
	 * @param plainText the text to encrypt (UTF-8)
	 * @param urlSafe true for URL-safe Base64 without padding, false for standard Base64
	 * @return Base64 of IV followed by the cipher text; null for a null text
	 */
	public static String encryptString(String plainText, boolean urlSafe)
	{
		if (plainText == null)
			return null;
		try
		{
			byte[] iv = new byte[IV_LENGTH];
			RANDOM.nextBytes(iv);
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.ENCRYPT_MODE, getKey(), new IvParameterSpec(iv));
			byte[] encrypted = cipher.doFinal(plainText.getBytes(UTF_8));

			byte[] out = new byte[iv.length + encrypted.length];
			System.arraycopy(iv, 0, out, 0, iv.length);
			System.arraycopy(encrypted, 0, out, iv.length, encrypted.length);
			return Base64.encodeToString(out, flags(urlSafe));
		}
		catch (GeneralSecurityException e)
		{
			// AES/CBC/PKCS5Padding is a cipher every JDK and Android runtime must provide.
			throw new IllegalStateException("AES is not available", e);
		}
	}

	/**
	 * @param encryptedText a text made by encryptString with the same urlSafe flag
	 * @param urlSafe true for URL-safe Base64, false for standard Base64
	 * @return the plain text, or null when the text is null or was not made by encryptString
	 */
	public static String decryptString(String encryptedText, boolean urlSafe)
	{
		if (encryptedText == null)
			return null;
		try
		{
			byte[] in = Base64.decode(encryptedText.trim(), flags(urlSafe));
			// At least the IV and one cipher block.
			if (in.length < IV_LENGTH * 2)
				return null;
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.DECRYPT_MODE, getKey(), new IvParameterSpec(Arrays.copyOfRange(in, 0, IV_LENGTH)));
			byte[] plain = cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH);
			return new String(plain, UTF_8);
		}
		catch (IllegalArgumentException e)
		{
			// Not Base64 of the chosen alphabet.
			return null;
		}
		catch (GeneralSecurityException e)
		{
			// Wrong length or padding: not made by encryptString.
			return null;
		}
	}

	private static synchronized SecretKeySpec getKey() throws GeneralSecurityException
	{
		if (key == null)
		{
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(PASSPHRASE.getBytes(UTF_8));
			key = new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
		}
		return key;
	}

	private static int flags(boolean urlSafe)
	{
		return urlSafe ? Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP : Base64.NO_WRAP;
	}
}
