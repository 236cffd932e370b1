/*
 * Static audio helpers: scale 16-bit samples down to signed bytes, copy a file through a memory
 * map, and turn a raw PCM file into a ".wav" copy carrying a fixed WaveHeader, then remove the raw
 * file.
 */
package com.callavex.guitar.audio.oggdecoder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

public class AudioUtils {

	public static byte[] MyShortToByte(final short[] value) {

		float close = 0.0f;
		float far = 0.0f;

		final float[] floatsamples = new float[value.length];
		for (int i = 0; i < floatsamples.length; i++) {
			floatsamples[i] = value[i];
			if (floatsamples[i] > far) {
				far = floatsamples[i];
			}
			if (floatsamples[i] < close) {
				close = floatsamples[i];
			}
		}

		float diff;// full range between the lowest and highest sample
		diff = far - close;
		// For full-range input (-32768 to 32767), diff is 65535 and mid is about 257, so 32767
		// maps to 127 and -32768 to -127. All-zero input gives mid 1 and leaves every sample 0.
		final float mid = 1.0f + (diff / 256); // divisor that scales the range into a byte

		final ByteBuffer bb = ByteBuffer.allocate(value.length);
		for (int i = 0; i < value.length; i++) {
			final float newsample = floatsamples[i] / mid;
			// The cast truncates toward zero.
			final byte finalvalue = (byte) newsample; // chop the float sample
			bb.put(finalvalue);
		}
		return bb.array();
	}

	public static void copy(final File origin, final File destination)
			throws IOException {
		// Creates the destination if missing and does nothing if it already exists.
		destination.createNewFile();
		final RandomAccessFile f = new RandomAccessFile(origin, "r");
		try {
		final RandomAccessFile t = new RandomAccessFile(destination, "rw");
		try {
		final FileChannel chi = f.getChannel();
		final FileChannel cho = t.getChannel();

		// Maps the whole origin file and writes it to the destination in one call.
		final MappedByteBuffer b = chi.map(FileChannel.MapMode.READ_ONLY, 0, origin.length());
		cho.write(b);

		} finally {
		t.close();
		}
		} finally {
		f.close();
		}
	}

	public static void packPCMtoWAV(final String fileName) {
		final File inFile = new File(fileName);
		final File outFile = new File(fileName + ".wav");

		if (outFile.exists()) {
			outFile.delete();
		}

		try {
			AudioUtils.copy(inFile, outFile);

			final RandomAccessFile randomAccessFile = new RandomAccessFile(
					outFile, "rws");

			// A 1,000,044-byte file gives a data size of 1,000,000.
			final int size = (int) outFile.length() - 44; // file size without the 44-byte header
			// Format 1, two channels, 44100 Hz and 16 bits are fixed, whatever the decoded stream
			// actually contained.
			final WaveHeader header = new WaveHeader((short) 1,
					(short) 2, 44100, (short) 16, size);
			header.write(randomAccessFile);

			randomAccessFile.close();

			// The raw input is deleted only when copying and writing the header succeeded.
			inFile.delete();

		} catch (final FileNotFoundException e) {
			e.printStackTrace();
		} catch (final IOException e) {
			e.printStackTrace();
		}

	}

}
