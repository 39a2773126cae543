package hello;

import java.io.UnsupportedEncodingException;

/**
 * Encodes a text for a URL query, as CLDC has no java.net: the text's bytes in the named encoding,
 * letters, digits and "-_.*" kept, a space as '+', every other byte as %XX.
 */
public class URLEncoder {

	public static String encode(String s, String enc) throws UnsupportedEncodingException {
		String hex = "0123456789ABCDEF";
		byte[] bytes = s.getBytes(enc);
		StringBuffer out = new StringBuffer();
		for (int i = 0; i < bytes.length; i++) {
			int b = bytes[i] & 0xff;
			if ((b >= 'a' && b <= 'z') || (b >= 'A' && b <= 'Z') || (b >= '0' && b <= '9') || "-_.*".indexOf(b) >= 0) {
				out.append((char) b);
			} else if (b == ' ') {
				out.append('+');
			} else {
				out.append('%').append(hex.charAt(b >> 4)).append(hex.charAt(b & 15));
			}
		}
		return out.toString();
	}
}
