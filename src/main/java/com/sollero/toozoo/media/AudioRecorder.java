/*
 * Records from the microphone at 16000 Hz, 16-bit mono, into a WAV file. start writes a 44-byte
 * placeholder header, starts AudioRecord and launches a writer thread that appends raw PCM. stop
 * clears the flag, waits for that thread, releases the recorder and rewrites the header with the
 * real data length. The recording flag is volatile because the caller's thread writes it and the
 * writer thread reads it.
 */
package com.sollero.toozoo.media;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.sollero.toozoo.util.AppEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 麦克风录音，录成 16 位单声道 PCM 的 WAV 文件（AudioRecord，变声处理读取这种文件）。
 */
public class AudioRecorder {

	private static final int SAMPLE_RATE = 16000;

	private String path;
	private AudioRecord audioRecord;
	private Thread writer;
	private volatile boolean recording = false;

	/** 调用者都传 false（不压缩），录成 WAV */
	public static AudioRecorder create(boolean compressed) {
		return new AudioRecorder();
	}

	/** 录到音频目录下以当前时间命名的文件 */
	public void start() {
		// Falls back to the cache directory when no audio directory is set.
		String dir = AppEnvironment.audioDir != null ? AppEnvironment.audioDir : AppEnvironment.cacheDir;
		start(dir, System.currentTimeMillis() + ".wav");
	}

	public void start(String dir, String fileName) {
		path = new File(dir, fileName).getAbsolutePath();
		try {
			// At least 4096 bytes even when the device minimum is smaller; getMinBufferSize
			// returns a negative error code for unsupported settings, and max turns that into 4096
			// too.
			int bufferSize = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE,
					AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT), 4096);
			audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
					AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
			final FileOutputStream out = new FileOutputStream(path);
			// 文件头先占位，停止后写入数据长度
			try {
				out.write(wavHeader(0));
				audioRecord.startRecording();
			} catch (Exception e) {
				out.close();
				// The stream is closed here because the writer thread that would close it never
				// starts; rethrowing sends control to the outer handler, which releases the
				// recorder.
				throw e;
			}
			recording = true;
			final byte[] buffer = new byte[bufferSize];
			writer = new Thread(new Runnable() {
				@Override
				public void run() {
					long startTime = System.currentTimeMillis();
					long written = 0;
					try {
						while (recording) {
							// 读取的数据不超过已录音时长对应的量
							long due = (System.currentTimeMillis() - startTime) * SAMPLE_RATE * 2 / 1000;
							// due is the byte count for the elapsed time at 2 bytes per sample:
							// 500 ms gives 500 × 16000 × 2 / 1000 = 16000. size is capped at the
							// buffer length, and & ~1 rounds it down to even so no sample is
							// split.
							int size = (int) Math.min(buffer.length, due - written) & ~1;
							if (size <= 0) {
								Thread.sleep(10);
								continue;
							}
							int n = audioRecord.read(buffer, 0, size);
							// Only a positive count is written; a zero or negative return from
							// read is skipped and the loop tries again.
							if (n > 0) {
								out.write(buffer, 0, n);
								written += n;
							}
						}
					} catch (IOException e) {
						e.printStackTrace();
					} catch (InterruptedException e) {
						e.printStackTrace();
					} finally {
						try {
							// The writer thread closes the stream on every exit path, so once stop
							// has joined it the file can be reopened to rewrite the header.
							out.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			});
			writer.start();
		} catch (Exception e) {
			e.printStackTrace();
			// After a failure no writer runs; stop then skips the header rewrite and just returns
			// the path.
			recording = false;
			if (audioRecord != null) {
				audioRecord.release();
				audioRecord = null;
			}
		}
	}

	/** 停止录音，返回录音文件的路径 */
	public String stop() {
		recording = false;
		if (writer != null) {
			try {
				// Joining before stopping AudioRecord lets the writer finish its last write and
				// close the file before the header is rewritten.
				writer.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			writer = null;
		}
		if (audioRecord != null) {
			audioRecord.stop();
			audioRecord.release();
			audioRecord = null;
			try {
				RandomAccessFile file = new RandomAccessFile(path, "rw");
				// RandomAccessFile starts at offset 0, so only the header is overwritten. The data
				// length is the file size minus the 44 header bytes, so a 32044-byte file gives
				// 32000 bytes, which is one second.
				file.write(wavHeader((int) file.length() - 44));
				file.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return path;
	}

	/** 44 字节的 WAV 文件头（小端） */
	private static byte[] wavHeader(int dataLength) {
		// Bytes per second for mono 16-bit audio: 16000 × 2 = 32000.
		int byteRate = SAMPLE_RATE * 2;
		byte[] h = new byte[44];
		putText(h, 0, "RIFF");
		// The RIFF size counts everything after this field: the 36 remaining header bytes plus the
		// data.
		putInt(h, 4, 36 + dataLength);
		putText(h, 8, "WAVE");
		putText(h, 12, "fmt ");
		putInt(h, 16, 16);
		// Format 1 is PCM and the next field is one channel, followed by block align 2 and 16 bits
		// per sample.
		putShort(h, 20, 1);
		putShort(h, 22, 1);
		putInt(h, 24, SAMPLE_RATE);
		putInt(h, 28, byteRate);
		putShort(h, 32, 2);
		putShort(h, 34, 16);
		putText(h, 36, "data");
		putInt(h, 40, dataLength);
		return h;
	}

	private static void putText(byte[] b, int pos, String s) {
		// Copies exactly four characters as single bytes, so s must hold at least four ASCII
		// characters.
		for (int i = 0; i < 4; i++) {
			b[pos + i] = (byte) s.charAt(i);
		}
	}

	private static void putInt(byte[] b, int pos, int v) {
		for (int i = 0; i < 4; i++) {
			// Least significant byte first, as WAV requires.
			b[pos + i] = (byte) (v >> (8 * i));
		}
	}

	private static void putShort(byte[] b, int pos, int v) {
		b[pos] = (byte) v;
		b[pos + 1] = (byte) (v >> 8);
	}
}
