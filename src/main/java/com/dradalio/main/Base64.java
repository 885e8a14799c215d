/*
 * Standard Base64 with the + and / alphabet and = padding. The static block fills a 128-entry
 * decode table, where -1 marks any character outside the alphabet, and a 64-entry encode table.
 * encode packs every three bytes into 24 bits and writes four 6-bit symbols, padding a short last
 * group. decode drops spaces, tabs and line breaks, needs a multiple of four characters, and
 * returns null on a bad character or bad padding.
 */
package com.dradalio.main;

final class Base64 {
	private static final byte[] decodeTable = new byte[128];
	private static final char[] encodeTable = new char[64];

	static {
		for (int i = 0; i < decodeTable.length; i++)
			decodeTable[i] = -1;
		for (int i = 'Z'; i >= 'A'; i--)
			decodeTable[i] = (byte) (i - 'A');
		for (int i = 'z'; i >= 'a'; i--)
			decodeTable[i] = (byte) (i - 'a' + 26);
		for (int i = '9'; i >= '0'; i--)
			decodeTable[i] = (byte) (i - '0' + 52);
		decodeTable['+'] = 62;
		decodeTable['/'] = 63;
		for (int i = 0; i <= 25; i++)
			encodeTable[i] = (char) ('A' + i);
		for (int i = 26, j = 0; i <= 51; i++, j++)
			encodeTable[i] = (char) ('a' + j);
		for (int i = 52, j = 0; i <= 61; i++, j++)
			encodeTable[i] = (char) ('0' + j);
		encodeTable[62] = '+';
		encodeTable[63] = '/';
	}

	public static String encode(byte[] data) {
		// Each started group of three bytes gives four characters, e.g. 4 bytes give (4+2)/3*4 =
		// 8.
		StringBuilder out = new StringBuilder((data.length + 2) / 3 * 4);
		for (int i = 0; i < data.length; i += 3) {
			// Masking with 0xFF stops negative bytes from sign-extending; e.g. "Ma" packs to
			// 0x4D6100, whose 6-bit groups 19, 22 and 4 give "TWE" plus one "=".
			int b = (data[i] & 0xFF) << 16;
			if (i + 1 < data.length)
				b |= (data[i + 1] & 0xFF) << 8;
			if (i + 2 < data.length)
				b |= data[i + 2] & 0xFF;
			out.append(encodeTable[b >> 18 & 0x3F]).append(encodeTable[b >> 12 & 0x3F]);
			out.append(i + 1 < data.length ? encodeTable[b >> 6 & 0x3F] : '=');
			out.append(i + 2 < data.length ? encodeTable[b & 0x3F] : '=');
		}
		return out.toString();
	}

	private static boolean isPadding(char c) {
		return (c == '=');
	}

	private static boolean isBase64Char(char c) {
		// The range check comes first so that a character above 127 never indexes past the table.
		return c < decodeTable.length && decodeTable[c] != -1;
	}

	public static byte[] decode(String s) {
		if (s == null)
			return null;
		char[] chars = s.toCharArray();
		// drop whitespace in place, keeping the count of remaining chars
		int len = 0;
		if (chars != null) {
			for (int i = 0; i < chars.length; i++) {
				char cc = chars[i];
				if (cc != ' ' && cc != '\r' && cc != '\n' && cc != '\t')
					chars[len++] = chars[i];
			}
		}

		// Counted after whitespace removal; any other length is rejected with null.
		if (len % 4 != 0)
			return null;
		int groups = len / 4;
		// Empty or whitespace-only input gives an empty array, not null.
		if (groups == 0)
			return new byte[0];

		// Sized for full groups; the last group's padding later shrinks the result into a shorter
		// copy.
		byte[] out = new byte[groups * 3];
		int j = 0;
		int outIx = 0;
		int group = 0;
		char c0;
		char c1;
		char c2;
		char c3;
		// Every group but the last must be four alphabet characters, so padding is only accepted
		// at the very end.
		for (; group < groups - 1; group++) {
			if (!isBase64Char(c0 = chars[j++]) || !isBase64Char(c1 = chars[j++])
					|| !isBase64Char(c2 = chars[j++])
					|| !isBase64Char(c3 = chars[j++]))
				return null;
			byte b0 = decodeTable[c0];
			byte b1 = decodeTable[c1];
			byte b2 = decodeTable[c2];
			byte b3 = decodeTable[c3];
			out[outIx++] = (byte) (b0 << 2 | b1 >> 4);
			out[outIx++] = (byte) ((b1 & 0xF) << 4 | b2 >> 2 & 0xF);
			out[outIx++] = (byte) (b2 << 6 | b3);
		}

		// The last group is handled apart, as it may end in one or two padding characters.
		if (!isBase64Char(c0 = chars[j++]) || !isBase64Char(c1 = chars[j++]))
			return null;
		byte b0 = decodeTable[c0];
		byte b1 = decodeTable[c1];
		c2 = chars[j++];
		c3 = chars[j];
		if (isBase64Char(c2) && isBase64Char(c3)) {
			byte b2 = decodeTable[c2];
			byte b3 = decodeTable[c3];
			out[outIx++] = (byte) (b0 << 2 | b1 >> 4);
			out[outIx++] = (byte) ((b1 & 0xF) << 4 | b2 >> 2 & 0xF);
			out[outIx] = (byte) (b2 << 6 | b3);
			return out;
		}
		// Two pads give one byte, and the low four bits of the second symbol must be zero; e.g.
		// "TQ==" decodes to the byte 77, while "TR==" is rejected.
		if (isPadding(c2) && isPadding(c3)) {
			if ((b1 & 0xF) != 0)
				return null;
			// Here group equals groups - 1, so the copy keeps the earlier full groups plus one
			// byte.
			byte[] tmp = new byte[group * 3 + 1];
			System.arraycopy(out, 0, tmp, 0, group * 3);
			tmp[outIx] = (byte) (b0 << 2 | b1 >> 4);
			return tmp;
		}
		// One pad gives two bytes, and the low two bits of the third symbol must be zero.
		if (!isPadding(c2) && isPadding(c3)) {
			byte b2 = decodeTable[c2];
			if ((b2 & 3) != 0)
				return null;
			byte[] tmp = new byte[group * 3 + 2];
			System.arraycopy(out, 0, tmp, 0, group * 3);
			tmp[outIx++] = (byte) (b0 << 2 | b1 >> 4);
			tmp[outIx] = (byte) ((b1 & 0xF) << 4 | b2 >> 2 & 0xF);
			return tmp;
		}
		// Padding followed by a data character, such as "TQ=A", is rejected here.
		return null;
	}
}
