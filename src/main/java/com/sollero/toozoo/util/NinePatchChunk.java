package com.sollero.toozoo.util;

import android.graphics.Rect;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Reads the padding out of a bitmap's 9-patch chunk (Bitmap.getNinePatchChunk()).
 */
public class NinePatchChunk {

	public final Rect padding = new Rect();

	/**
	 * The chunk starts with four count bytes and the two div offsets; the padding follows as
	 * left, right, top and bottom ints in the device's byte order.
	 */
	public static NinePatchChunk deserialize(byte[] data) {
		ByteBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.nativeOrder());
		NinePatchChunk chunk = new NinePatchChunk();
		buffer.position(12);
		chunk.padding.left = buffer.getInt();
		chunk.padding.right = buffer.getInt();
		chunk.padding.top = buffer.getInt();
		chunk.padding.bottom = buffer.getInt();
		return chunk;
	}
}
