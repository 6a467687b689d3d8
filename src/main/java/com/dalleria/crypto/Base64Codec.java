/*
 * Converts between bytes and Base64 text using the alphabet A-Z, a-z, 0-9, '+', '/' with '='
 * padding. encode turns each 3 input bytes into 4 characters and pads the tail; decode sizes its
 * output from the trailing '=' signs, decodes every group except the last in a loop, and then
 * decodes the last group according to its padding. Null or empty input returns null.
 */
package com.dalleria.crypto;

public final class Base64Codec {

	public static final byte encodingTable[] = {
            (byte)'A', (byte)'B', (byte)'C', (byte)'D', (byte)'E', (byte)'F', (byte)'G',
            (byte)'H', (byte)'I', (byte)'J', (byte)'K', (byte)'L', (byte)'M', (byte)'N',
            (byte)'O', (byte)'P', (byte)'Q', (byte)'R', (byte)'S', (byte)'T', (byte)'U',
            (byte)'V', (byte)'W', (byte)'X', (byte)'Y', (byte)'Z', (byte)'a', (byte)'b',
            (byte)'c', (byte)'d', (byte)'e', (byte)'f', (byte)'g', (byte)'h', (byte)'i',
            (byte)'j', (byte)'k', (byte)'l', (byte)'m', (byte)'n', (byte)'o', (byte)'p',
            (byte)'q', (byte)'r', (byte)'s', (byte)'t', (byte)'u', (byte)'v', (byte)'w',
            (byte)'x', (byte)'y', (byte)'z', (byte)'0', (byte)'1', (byte)'2', (byte)'3',
            (byte)'4', (byte)'5', (byte)'6', (byte)'7', (byte)'8', (byte)'9', (byte)'+',
            (byte)'/'
    }; 

	/**
	 * The reverse of encodingTable, indexed by ASCII code; any code the static block does not
	 * fill, '=' among them, stays 0.
	 */
	private static final byte decodeTable[] = new byte[128];

	static {
		for (int i = 'A'; i <= 'Z'; i++)
			decodeTable[i] = (byte) (i - 'A');
		
		for (int i = 'a'; i <= 'z'; i++)
			decodeTable[i] = (byte)( i - 'a' + 26);
		
		for (int i = '0'; i <= '9'; i++)
			decodeTable[i] = (byte)( i - '0' + 52);
			
		decodeTable['+'] = 62;
		decodeTable['/'] = 63;	
	}	

	public static byte[] decode(String data) {
		
		// getBytes uses the platform default charset, which gives the same bytes as ASCII for
		// Base64 characters.
		if (data == null || data.length() <= 0) return null;
		
		byte bytes[] = data.getBytes();
		return decode(bytes);
	}
	

	public static byte[] decode(byte data[]) {
		
		if (data == null || data.length <= 0) return null;

		byte[] out;
		byte c1;
		byte c2;
		byte c3;
		byte c4;

		// output size depends on the trailing '=' padding
		if (data[data.length - 2] == '=') {
			out = new byte[((data.length / 4) - 1) * 3 + 1];
		} else if (data[data.length - 1] == '=') {
			out = new byte[((data.length / 4) - 1) * 3 + 2];
		} else {
			out = new byte[(data.length / 4) * 3];
		}

		// every full group except the last one
		for (int i = 0, j = 0; i < data.length - 4; i += 4, j += 3)
		{
			c1 = decodeTable[data[i]];
			c2 = decodeTable[data[i + 1]];
			c3 = decodeTable[data[i + 2]];
			c4 = decodeTable[data[i + 3]];
			out[j] = (byte) ((c1 << 2) | (c2 >> 4));
			out[j + 1] = (byte) ((c2 << 4) | (c3 >> 2));
			out[j + 2] = (byte) ((c3 << 6) | c4);
		}

		// For "TWE=": T=19, W=22, E=4 give (19 << 2) | (22 >> 4) = 77 and (22 << 4) | (4 >> 2) =
		// 353, which truncates to the byte 97, so the result is "Ma".
		if (data[data.length - 2] == '=') {
			c1 = decodeTable[data[data.length - 4]];
			c2 = decodeTable[data[data.length - 3]];
			out[out.length - 1] = (byte) ((c1 << 2) | (c2 >> 4));
		} else if (data[data.length - 1] == '=') {
			c1 = decodeTable[data[data.length - 4]];
			c2 = decodeTable[data[data.length - 3]];
			c3 = decodeTable[data[data.length - 2]];
			out[out.length - 2] = (byte) ((c1 << 2) | (c2 >> 4));
			out[out.length - 1] = (byte) ((c2 << 4) | (c3 >> 2));
		} else {
			c1 = decodeTable[data[data.length - 4]];
			c2 = decodeTable[data[data.length - 3]];
			c3 = decodeTable[data[data.length - 2]];
			c4 = decodeTable[data[data.length - 1]];
			out[out.length - 3] = (byte) ((c1 << 2) | (c2 >> 4));
			out[out.length - 2] = (byte) ((c2 << 4) | (c3 >> 2));
			out[out.length - 1] = (byte) ((c3 << 6) | c4);
		}
		return out;
	}

	
	public static byte[] encode(byte data[]) {
		
		if (data == null || data.length <= 0) return null;
		
		// Each started 3-byte group becomes 4 characters: 6 bytes give 8, and 5 bytes also give 8,
		// the last one '='.
		int modulus = data.length % 3;
		byte[] out;

		if (modulus == 0) {
			out = new byte[4 * data.length / 3];
		} else {
			out = new byte[4 * ((data.length / 3) + 1)];
		}

		int dataLength = (data.length - modulus);
		int a1;
		int a2;
		int a3;

		// dataLength leaves out the 1 or 2 leftover bytes, so the loop reads only complete groups;
		// & 0xff makes signed bytes 0..255 before shifting.
		for (int i = 0, j = 0; i < dataLength; i += 3, j += 4)
		{
			a1 = data[i] & 0xff;
			a2 = data[i + 1] & 0xff;
			a3 = data[i + 2] & 0xff;
			out[j] = encodingTable[(a1 >>> 2) & 0x3f];
			out[j + 1] = encodingTable[((a1 << 4) | (a2 >>> 4)) & 0x3f];
			out[j + 2] = encodingTable[((a2 << 2) | (a3 >>> 6)) & 0x3f];
			out[j + 3] = encodingTable[a3 & 0x3f];
		}
		
		// Leftover bytes fill the last 4 slots: "Ma" (77, 97) gives the indexes 19, 22 and (97 <<
		// 2) & 0x3f = 4, then '=', which is "TWE=".
		switch (modulus) {
		case 0: /* nothing left to do */
			break;
		case 1: /* one input byte remaining */
			a1 = data[data.length - 1] & 0xff;
			out[out.length - 4] = encodingTable[(a1 >>> 2) & 0x3f];
			out[out.length - 3] = encodingTable[(a1 << 4) & 0x3f];
			out[out.length - 2] = (byte) '=';
			out[out.length - 1] = (byte) '=';
			break;

		case 2: /* two input bytes remaining */
			a1 = data[data.length - 2] & 0xff;
			a2 = data[data.length - 1] & 0xff;
			out[out.length - 4] = encodingTable[(a1 >>> 2) & 0x3f];
			out[out.length - 3] = encodingTable[((a1 << 4) | (a2 >>> 4)) & 0x3f];
			out[out.length - 2] = encodingTable[(a2 << 2) & 0x3f];
			out[out.length - 1] = (byte) '=';
			break;
		}
		return out;
	}
	
}
