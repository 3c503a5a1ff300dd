/*
 * Returns a flag int with one zero-based bit set or cleared.
 */
package com.sollero.toozoo.util;

/**
 * 标志位操作
 */
public class BitFlags {

	public static int setBit(int flags, int bit) {
		return flags | (1 << bit);
	}

	public static int clearBit(int flags, int bit) {
		return flags & ~(1 << bit);
	}
}
