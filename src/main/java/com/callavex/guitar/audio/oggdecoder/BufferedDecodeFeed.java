/*
 * Feeds an input stream to the Vorbis decoder and writes decoded samples to a file as
 * little-endian 16-bit values. The decoder calls start to validate the stream and open the file,
 * then writePCMData for each block, then stop, which closes the file, sets the decoded flag and
 * signals the waiting thread through the supplied lock and condition.
 */
package com.callavex.guitar.audio.oggdecoder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.nio.channels.FileChannel;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;

import org.xiph.vorbis.decoder.DecodeFeed;
import org.xiph.vorbis.decoder.DecodeStreamInfo;

public class BufferedDecodeFeed implements DecodeFeed {

	private FileChannel channel;
	private File outputFile;
	private FileOutputStream outputStream;
	private InputStream inputStream;
	/**
	 * Set only in stop, while the lock is held.
	 */
	private boolean decoded;
	private Lock lock;
	private Condition condition;

	public BufferedDecodeFeed(final InputStream inputStream, final String outputPath,
			Lock lock, Condition condition) {
		if (inputStream == null) {
			throw new IllegalArgumentException(
					"Stream to decode must not be null.");
		}
		this.outputFile = new File(outputPath);
		this.inputStream = inputStream;
		this.condition = condition;
		this.lock = lock;
	}

	public boolean isDecoded() {
		return this.decoded;
	}

	@Override
	public int readVorbisData(final byte[] buffer, final int amountToRead) {
		int amountRead;
		try {
			// Read errors and end of stream both come back as 0.
			amountRead = this.inputStream.read(buffer, 0, amountToRead);
		} catch (final IOException e) {
			amountRead = 0;
		}
		if (amountRead != -1) {
			return amountRead;
		}
		return 0;
	}

	@Override
	public void start(final DecodeStreamInfo info) {
		// Only mono or stereo streams are accepted; a rejection happens before any output file is
		// opened.
		if ((info.getChannels() != 1) && (info.getChannels() != 2)) {
			throw new IllegalArgumentException(
					"Channels can only be one or two");
		}
		if (info.getSampleRate() <= 0) {
			throw new IllegalArgumentException(
					"Invalid sample rate, must be above 0");
		}
		try {
			// The output file is created only once the stream info is valid. If opening fails,
			// the exception goes back into the decoder.
			this.outputStream = new FileOutputStream(this.outputFile);
			this.channel = this.outputStream.getChannel();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			throw new IllegalArgumentException(
					"Output file cannot be opened", e);
		}
	}

	@Override
	public void startReadingHeader() {
	}

	@Override
	public void stop() {
		// Without a lock and condition, stop returns at once: the flag stays false and the output
		// stays open.
		if (lock == null || condition == null)
			return;
		lock.lock();

		try {
			this.decoded = true;
			this.outputStream.close();
			this.channel.close();
		} catch (final Throwable e) {
			e.printStackTrace();
		} finally {
			// Signalling in the finally block wakes the waiter even when closing fails.
			condition.signal();
			lock.unlock();
		}
	}

	@Override
	public void writePCMData(final short[] pcmData, final int amountToWrite) {
		if ((pcmData != null) && (amountToWrite > 0)) {
			try {
				// Two bytes per sample, so 512 samples need a 1024-byte buffer. The short view
				// shares that buffer and leaves its position at 0, so the write sends all of it.
				final ByteBuffer buffer = ByteBuffer.allocate(amountToWrite * 2);
				buffer.order(ByteOrder.LITTLE_ENDIAN);
				final ShortBuffer outputBuffer = buffer.asShortBuffer();
				outputBuffer.put(pcmData, 0, amountToWrite);
				this.channel.write(buffer);
			} catch (final Throwable e) {
				// A failed write prints the error and drops that block.
				e.printStackTrace();
			}
		}
	}
}
