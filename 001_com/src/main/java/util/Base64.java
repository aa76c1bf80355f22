/*
 * Decodes Base64 bytes through a reverse lookup table built once from the standard alphabet, and
 * skips any byte outside that alphabet instead of failing.
 */
package util;

import java.util.Arrays;

/**
 * Utility class for decoding Base64 Strings.
 */
public class Base64 {

	private static final char[] CA = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"
			.toCharArray();
	
	private static final int[] IA = new int[256];
	
	static {
		Arrays.fill(IA, -1);
		for (int i = 0, iS = CA.length; i < iS; i++)
			IA[CA[i]] = i;
		// Padding decodes as zero bits inside the final group.
		IA['='] = 0;
	}
	
	/** Decodes a byte array from Base64 format. */
	public static final byte[] decode(byte[] ibuf) {

		int l = ibuf.length;
		int invalid_count = 0;
		for (int n = 0; n < l; n++) {
			if (IA[ibuf[n] & 0xff] < 0) {
				invalid_count++;
			}
		}
		// The valid characters must fill whole four-character groups, or the method returns null.
		if ((l - invalid_count) % 4 != 0) {
			return null;
		}
		int padding = 0;
		for (int n = l; n > 1; n--) {
			if (IA[ibuf[n - 1] & 0xff] > 0) {
				break;
			}
			if (ibuf[n - 1] == '=') {
				padding++;
			}
		}

		// Each valid character carries six bits, so "TQ==" gives 4*6/8 = 3 bytes, minus 2 for
		// padding, for 1 byte.
		int osize = (l - invalid_count) * 6 >> 3;
		osize -= padding;
		byte[] obuf = new byte[osize];

		int ip = 0;
		int op = 0;
		while (op < osize) {
			// gather 24 bits from the next four valid characters, skipping invalid ones
			int bits = 0;
			for (int j = 0; j < 4; j++) {
				int c = IA[ibuf[ip++] & 0xff];
				if (c >= 0) {
					bits |= c << 18 - j * 6;
				} else {
					// Retry this slot, so a skipped byte never counts toward the group.
					j--;
				}
			}
			obuf[op++] = (byte) (bits >> 16);
			if (op < osize) {
				obuf[op++] = (byte) (bits >> 8);
			}
			if (op < osize) {
				obuf[op++] = (byte) bits;
			}
		}

		return obuf;
	}
}
