package com.dalleria.crypto;

/**
 * Unsigned big integers as int words, least significant word first (the order OctetConverter.OS2IP
 * gives), for the PKCS#12 key derivation's I = (I + B + 1) step.
 */
public final class BigNumber {
	// result of the last add
	public int[] words;

	// words = a + b; returns the number of result words (one more than the longer operand).
	public int add(int[] a, int aLen, int[] b, int bLen) {
		int n = Math.max(aLen, bLen);
		words = new int[n + 1];
		long carry = 0;
		for (int i = 0; i < n; i++) {
			long sum = carry;
			if (i < aLen) sum += a[i] & 0xFFFFFFFFL;
			if (i < bLen) sum += b[i] & 0xFFFFFFFFL;
			words[i] = (int) sum;
			carry = sum >>> 32;
		}
		words[n] = (int) carry;
		return words.length;
	}

	// x + 1, same word count as x (a carry out of the top word is dropped).
	public int[] increments(int[] x) {
		int[] r = new int[x.length];
		System.arraycopy(x, 0, r, 0, x.length);
		for (int i = 0; i < r.length; i++) {
			if (++r[i] != 0) break;
		}
		return r;
	}

	// Byte length of the first len words of x.
	public static int getByteLength(int[] x, int len) {
		return len * 4;
	}
}
