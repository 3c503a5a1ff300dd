/*
 * Parses the stream block by block onto one shared canvas: graphic control extensions stage the
 * next image's delay, disposal and transparency in fields, and readImage LZW-decodes each image,
 * applies the previous image's disposal, paints its opaque pixels and stores a Bitmap of the
 * canvas with its delay. decodePixels and readCode share the bit reader fields, which are reset
 * for every image.
 */
package com.sollero.toozoo.util;

import android.graphics.Bitmap;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Decodes a GIF (87a or 89a) into full-size ARGB frames, each drawn over the frames before it as
 * the file's disposal methods ask, with its delay in milliseconds.
 */
public class GifDecoder {

	private InputStream in;
	private int width;
	private int height;
	private int[] globalTable;
	private int[] image;
	/**
	 * Canvas copy taken before drawing an image whose disposal is 3, and restored before the next
	 * image.
	 */
	private int[] saved;
	private ArrayList<Bitmap> frames = new ArrayList<Bitmap>();
	private ArrayList<Integer> delays = new ArrayList<Integer>();

	// graphic control of the next image
	private int delay;
	private int dispose;
	private boolean transparent;
	private int transIndex;

	// disposal of the last image drawn
	private int lastDispose;
	private int lastX, lastY, lastW, lastH;

	// sub-block bit reader
	private byte[] block = new byte[256];
	private int blockLength;
	private int blockPos;
	private int bitBuffer;
	private int bitCount;
	/**
	 * Set at the zero-length terminator, so decodePixels knows the sub-blocks are already
	 * consumed.
	 */
	private boolean blocksEnded;

	/**
	 * Reads the whole stream and closes nothing. Reading stops at the trailer, at the end of the
	 * stream or at the first broken part; the frames decoded up to there are kept.
	 */
	public void read(InputStream is) {
		in = new BufferedInputStream(is);
		try {
			if (readByte() != 'G' || readByte() != 'I' || readByte() != 'F') {
				return;
			}
			for (int i = 0; i < 3; i++) {
				readByte();
			}
			width = readShort();
			height = readShort();
			int packed = readByte();
			readByte(); // background colour index
			readByte(); // pixel aspect ratio
			if ((packed & 0x80) != 0) {
				// The size field n gives 2 << n entries, e.g. 7 gives 256.
				globalTable = readColorTable(2 << (packed & 7));
			}
			image = new int[width * height];
			while (true) {
				int code = readByte();
				if (code == 0x2C) {
					readImage();
				} else if (code == 0x21) {
					readExtension();
				} else if (code == 0x3B || code == -1) {
					break;
				} else if (code != 0) {
					break;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public int getFrameCount() {
		return frames.size();
	}

	public Bitmap getFrame(int n) {
		return frames.get(n);
	}

	public int getDelay(int n) {
		return delays.get(n);
	}

	private void readExtension() throws IOException {
		int label = readByte();
		if (label == 0xF9) {
			readByte(); // block size, always 4
			int packed = readByte();
			// Disposal is bits 2 to 4; the delay is in hundredths of a second, so 5 gives 50 ms.
			dispose = (packed & 0x1C) >> 2;
			transparent = (packed & 1) != 0;
			delay = readShort() * 10;
			transIndex = readByte();
			readByte(); // terminator
		} else {
			skipBlocks();
		}
	}

	private void readImage() throws IOException {
		int x = readShort();
		int y = readShort();
		int w = readShort();
		int h = readShort();
		int packed = readByte();
		boolean interlaced = (packed & 0x40) != 0;
		int[] table = globalTable;
		if ((packed & 0x80) != 0) {
			table = readColorTable(2 << (packed & 7));
		}
		if (table == null) {
			throw new IOException("GIF image without colour table");
		}
		byte[] pixels = decodePixels(w * h);

		// undo the previous image as its disposal asks
		if (lastDispose == 2) {
			fill(lastX, lastY, lastW, lastH);
		} else if (lastDispose == 3 && saved != null) {
			System.arraycopy(saved, 0, image, 0, image.length);
		}
		// The snapshot is taken after the undo and before drawing, so the next image returns to
		// this state.
		if (dispose == 3) {
			saved = image.clone();
		}

		// Interlaced rows come in four passes: every eighth row from 0, every eighth from 4, every
		// fourth from 2, every second from 1; for h = 5 the lines are 0, 4, 2, 1, 3.
		int pass = 0;
		int step = 8;
		int row = 0;
		for (int i = 0; i < h; i++) {
			int line = i;
			if (interlaced) {
				// A loop, not an if, because a pass may have no rows when h is small, e.g. h = 2
				// skips passes 1 and 2.
				while (row >= h) {
					pass++;
					row = pass == 1 ? 4 : pass == 2 ? 2 : 1;
					step = pass == 1 ? 8 : pass == 2 ? 4 : 2;
				}
				line = row;
				row += step;
			}
			int dy = y + line;
			if (dy >= height) {
				continue;
			}
			for (int j = 0; j < w; j++) {
				int dx = x + j;
				if (dx >= width) {
					break;
				}
				// The source row is i, in file order, while the target is the de-interlaced line.
				int index = pixels[i * w + j] & 0xFF;
				if ((transparent && index == transIndex) || index >= table.length) {
					continue;
				}
				image[dy * width + dx] = table[index];
			}
		}
		frames.add(Bitmap.createBitmap(image, width, height, Bitmap.Config.ARGB_8888));
		// a zero delay is shown as 100 ms, as browsers do
		delays.add(delay > 0 ? delay : 100);

		lastDispose = dispose;
		lastX = x;
		lastY = y;
		lastW = w;
		lastH = h;
		// Reset so an image without its own control extension gets no delay, disposal 0 and no
		// transparency.
		delay = 0;
		dispose = 0;
		transparent = false;
	}

	private void fill(int x, int y, int w, int h) {
		for (int i = y; i < y + h && i < height; i++) {
			for (int j = x; j < x + w && j < width; j++) {
				image[i * width + j] = 0;
			}
		}
	}

	/**
	 * LZW: a table entry is an earlier entry plus one byte, so each code's string is written from
	 * its last byte back to its first.
	 */
	private byte[] decodePixels(int count) throws IOException {
		byte[] pixels = new byte[count];
		int minSize = readByte();
		if (minSize < 1 || minSize > 11) {
			throw new IOException("bad LZW code size " + minSize);
		}
		// For minSize 8: clear is 256, end 257, the first new entry 258, and codes start 9 bits
		// wide.
		int clear = 1 << minSize;
		int end = clear + 1;
		int[] prefix = new int[4096];
		byte[] suffix = new byte[4096];
		byte[] first = new byte[4096];
		int[] length = new int[4096];
		for (int i = 0; i < clear; i++) {
			prefix[i] = -1;
			suffix[i] = (byte) i;
			first[i] = (byte) i;
			length[i] = 1;
		}
		int next = clear + 2;
		int size = minSize + 1;
		int previous = -1;
		int out = 0;
		blockLength = 0;
		blockPos = 0;
		bitBuffer = 0;
		bitCount = 0;
		blocksEnded = false;
		while (out < count) {
			int code = readCode(size);
			// A negative code means the data ran out; the image keeps the indices decoded so far,
			// the rest stay index 0.
			if (code < 0 || code == end) {
				break;
			}
			if (code == clear) {
				next = clear + 2;
				size = minSize + 1;
				previous = -1;
				continue;
			}
			if (previous == -1) {
				if (code >= clear) {
					break;
				}
				out = writeCode(pixels, out, code, prefix, suffix, length);
				previous = code;
				continue;
			}
			// A code above next is corrupt; a code equal to next is the case where the string is
			// previous plus its own first byte.
			if (code > next || (code == next && next >= 4096)) {
				break;
			}
			if (next < 4096) {
				prefix[next] = previous;
				suffix[next] = code < next ? first[code] : first[previous];
				first[next] = first[previous];
				length[next] = length[previous] + 1;
				next++;
				// Codes widen when next reaches 2^size, capped at 12 bits, e.g. 9 bits until next
				// reaches 512, then 10.
				if (next == (1 << size) && size < 12) {
					size++;
				}
			}
			out = writeCode(pixels, out, code, prefix, suffix, length);
			previous = code;
		}
		if (!blocksEnded) {
			skipBlocks();
		}
		return pixels;
	}

	private int writeCode(byte[] pixels, int out, int code, int[] prefix, byte[] suffix, int[] length) {
		int count = length[code];
		// Writes from the string's last byte back to its first; bytes past the end are dropped but
		// out still advances, ending the loop.
		int pos = out + count - 1;
		while (code != -1) {
			if (pos < pixels.length) {
				pixels[pos] = suffix[code];
			}
			pos--;
			code = prefix[code];
		}
		return out + count;
	}

	private int readCode(int size) throws IOException {
		while (bitCount < size) {
			if (blockPos == blockLength) {
				if (blocksEnded) {
					return -1;
				}
				blockLength = readByte();
				if (blockLength <= 0) {
					blocksEnded = true;
					return -1;
				}
				readFully(block, blockLength);
				blockPos = 0;
			}
			// GIF packs codes lowest bit first, so each new byte goes above the bits already held.
			bitBuffer |= (block[blockPos++] & 0xFF) << bitCount;
			bitCount += 8;
		}
		int code = bitBuffer & ((1 << size) - 1);
		bitBuffer >>>= size;
		bitCount -= size;
		return code;
	}

	private int[] readColorTable(int entries) throws IOException {
		byte[] rgb = new byte[entries * 3];
		readFully(rgb, rgb.length);
		int[] table = new int[entries];
		for (int i = 0; i < entries; i++) {
			table[i] = 0xFF000000 | ((rgb[i * 3] & 0xFF) << 16) | ((rgb[i * 3 + 1] & 0xFF) << 8)
					| (rgb[i * 3 + 2] & 0xFF);
		}
		return table;
	}

	private void skipBlocks() throws IOException {
		int size;
		while ((size = readByte()) > 0) {
			readFully(block, size);
		}
	}

	private void readFully(byte[] buffer, int count) throws IOException {
		int done = 0;
		while (done < count) {
			int n = in.read(buffer, done, count - done);
			if (n < 0) {
				throw new IOException("GIF ends early");
			}
			done += n;
		}
	}

	private int readByte() throws IOException {
		return in.read();
	}

	private int readShort() throws IOException {
		int low = readByte();
		int high = readByte();
		if (high < 0) {
			throw new IOException("GIF ends early");
		}
		return low | (high << 8);
	}
}
