// Stand-in for a SoundTouch-style voice changer: writes a copy of a 16-bit PCM WAV file with its
// tempo, pitch and rate changed. Obfuscated names as the app uses them.
package org.tecunhuman.a_2;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

public class a {

	/**
	 * tempo and rate are changes in percent (0 = unchanged), pitch in semitones. Tempo changes the
	 * speed alone, pitch the pitch alone, rate both, as playing the sound faster would. A file that
	 * cannot be read or written is reported and no copy is made.
	 */
	public static void a(String inWav, String outWav, float tempo, float pitch, float rate) {
		double tempoFactor = 1 + tempo / 100.0;
		double rateFactor = 1 + rate / 100.0;
		if (tempoFactor <= 0 || rateFactor <= 0) {
			throw new IllegalArgumentException("tempo and rate must stay above -100%");
		}
		double pitchFactor = Math.pow(2, pitch / 12.0);
		try {
			byte[] wav = readFile(inWav);
			ByteBuffer in = ByteBuffer.wrap(wav).order(ByteOrder.LITTLE_ENDIAN);
			if (wav.length < 12 || !text(wav, 0).equals("RIFF") || !text(wav, 8).equals("WAVE")) {
				throw new IOException("not a WAV file: " + inWav);
			}
			int format = 0, channels = 0, sampleRate = 0, bits = 0, dataStart = -1, dataLength = 0;
			for (int pos = 12; pos + 8 <= wav.length; ) {
				String id = text(wav, pos);
				int size = in.getInt(pos + 4);
				if (id.equals("fmt ") && pos + 24 <= wav.length) {
					format = in.getShort(pos + 8);
					channels = in.getShort(pos + 10);
					sampleRate = in.getInt(pos + 12);
					bits = in.getShort(pos + 22);
				} else if (id.equals("data")) {
					dataStart = pos + 8;
					int rest = wav.length - dataStart;
					// a recording that was not closed properly may give no or a wrong size
					dataLength = size <= 0 || size > rest ? rest : size;
					break;
				}
				if (size < 0) {
					break;
				}
				pos += 8 + size + (size & 1);
			}
			if (format != 1 || bits != 16 || channels < 1 || sampleRate < 1 || dataStart < 0) {
				throw new IOException("not a 16-bit PCM WAV file: " + inWav);
			}

			int frames = dataLength / (2 * channels);
			int window = Math.max(64, sampleRate / 25 / 2 * 2); // 40 ms
			float[][] out = new float[channels][];
			for (int c = 0; c < channels; c++) {
				float[] x = new float[frames];
				for (int f = 0; f < frames; f++) {
					x[f] = in.getShort(dataStart + (f * channels + c) * 2);
				}
				// stretch so that resampling by the pitch and rate factors gives the tempo asked
				float[] stretched = stretch(x, pitchFactor / tempoFactor, window);
				out[c] = resample(stretched, pitchFactor * rateFactor);
			}
			writeWav(outWav, out, sampleRate);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Overlap-add of Hann windows: length times factor, same pitch. Each window is taken near where
	 * the factor puts it, shifted to the place that best continues the previous one (WSOLA), so
	 * the overlapping parts stay in phase.
	 */
	private static float[] stretch(float[] x, double factor, int window) {
		if (Math.abs(factor - 1) < 1e-9) {
			return x;
		}
		int hop = window / 2;
		int tolerance = hop / 2;
		int length = (int) (x.length * factor);
		float[] y = new float[length];
		float[] weight = new float[length];
		int previous = -1;
		for (int start = 0; start < length; start += hop) {
			int from = (int) Math.round(start / factor);
			int natural = previous + hop;
			if (previous >= 0 && natural + hop <= x.length) {
				int best = from;
				double bestScore = Double.NEGATIVE_INFINITY;
				for (int c = Math.max(0, from - tolerance); c <= from + tolerance && c + hop <= x.length; c++) {
					double score = 0;
					for (int i = 0; i < hop; i++) {
						score += x[c + i] * x[natural + i];
					}
					if (score > bestScore) {
						bestScore = score;
						best = c;
					}
				}
				from = best;
			}
			for (int i = 0; i < window && start + i < length && from + i < x.length; i++) {
				float w = (float) (0.5 - 0.5 * Math.cos(2 * Math.PI * (i + 0.5) / window));
				y[start + i] += x[from + i] * w;
				weight[start + i] += w;
			}
			previous = from;
		}
		for (int i = 0; i < length; i++) {
			if (weight[i] > 1e-3f) {
				y[i] /= weight[i];
			}
		}
		return y;
	}

	/** Reads x step samples at a time (linear interpolation): pitch and speed times step. */
	private static float[] resample(float[] x, double step) {
		int length = x.length == 0 ? 0 : (int) ((x.length - 1) / step) + 1;
		float[] y = new float[length];
		for (int j = 0; j < length; j++) {
			double p = j * step;
			int i = (int) p;
			double t = p - i;
			float next = i + 1 < x.length ? x[i + 1] : x[i];
			y[j] = (float) (x[i] * (1 - t) + next * t);
		}
		return y;
	}

	private static void writeWav(String path, float[][] channels, int sampleRate) throws IOException {
		int frames = channels[0].length;
		int dataBytes = frames * channels.length * 2;
		ByteBuffer b = ByteBuffer.allocate(44 + dataBytes).order(ByteOrder.LITTLE_ENDIAN);
		b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + dataBytes);
		b.put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16);
		b.putShort((short) 1).putShort((short) channels.length).putInt(sampleRate);
		b.putInt(sampleRate * channels.length * 2).putShort((short) (channels.length * 2)).putShort((short) 16);
		b.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(dataBytes);
		for (int f = 0; f < frames; f++) {
			for (float[] c : channels) {
				b.putShort((short) Math.max(-32768, Math.min(32767, Math.round(c[f]))));
			}
		}
		OutputStream os = new FileOutputStream(path);
		try {
			os.write(b.array());
		} finally {
			os.close();
		}
	}

	private static byte[] readFile(String path) throws IOException {
		File file = new File(path);
		byte[] bytes = new byte[(int) file.length()];
		DataInputStream is = new DataInputStream(new FileInputStream(file));
		try {
			is.readFully(bytes);
		} finally {
			is.close();
		}
		return bytes;
	}

	private static String text(byte[] b, int pos) {
		return new String(b, pos, 4, StandardCharsets.US_ASCII);
	}
}
