package valrovio.utils;

import java.util.Base64;

/**
 * Base64 text for binary data, such as an agent's image in its register message.
 */
public class Base64Coder {
	public static char[] encode(byte[] bytes) {
		return Base64.getEncoder().encodeToString(bytes).toCharArray();
	}

	public static byte[] decode(String text) {
		return Base64.getDecoder().decode(text);
	}
}
