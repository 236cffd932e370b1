/*
 * Decodes the app's raw ogg resources into ".wav" files in the application folder. The calling
 * thread holds the lock and waits on its condition until the decode feed reports completion, then
 * packs the PCM output into a WAV. The class also owns a DecodeRunnable thread with a pause flag
 * and pauseLock for that thread to use.
 */
package com.callavex.guitar.audio.oggdecoder;

import android.content.res.Resources;

import com.callavex.guitar.Constants;
import com.callavex.guitar.YokeeApplication;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.xiph.vorbis.decoder.VorbisDecoder;

public class OggDecoderManager {

    private final Lock lock = new ReentrantLock();
    private final Condition condition = lock.newCondition();
    /**
     * Overwritten by every decodeIfMissing call.
     */
    String decodedPath;
    File wavFile;
    boolean paused = false;
    Object pauseLock = new Object();
    private Thread decoderThread;

    public OggDecoderManager() {
        decoderThread = new Thread(new DecodeRunnable(this));
    }

    final void decodeRawResource(final int rId, final String fPath) {

        // The lock stays held for the whole decode; each await releases it so the feed's stop can
        // take it and signal.
        lock.lock();
        final InputStream rawStream = YokeeApplication.getInstance().getResources().openRawResource(rId);
        final BufferedDecodeFeed bdf = new BufferedDecodeFeed(rawStream, fPath, lock, condition);
        VorbisDecoder.startDecoding(bdf);

        while (!bdf.isDecoded()) {
            try {
                // The 5 ms timeout rechecks the flag, so a signal sent before the wait costs at
                // most a few milliseconds.
                condition.await(5, TimeUnit.MILLISECONDS);
            } catch (final InterruptedException e) {
                e.printStackTrace();
            }
        }

        try {
            rawStream.close();
        } catch (final IOException e) {
            e.printStackTrace();
        }
        // Packing still runs under the lock, so a concurrent decodeRawResource call waits until it
        // ends.
        AudioUtils.packPCMtoWAV(fPath);
        lock.unlock();
    }

    // Decodes the raw ogg resource of the given name unless a non-empty wav file already exists.
    void decodeIfMissing(final String name, final Resources resources, final String packageName) {
        decodedPath = Constants.GUITAR_APPLICATION_FOLDER + File.separator + name;
        wavFile = new File(decodedPath + ".wav");
        // A zero-length wav counts as missing and is decoded again.
        if (!wavFile.exists() || wavFile.length() == 0L) {
            // Android's getIdentifier returns 0 when no resource matches this name.
            decodeRawResource(resources.getIdentifier("raw/" + name, "raw", packageName), decodedPath);
        }
    }

    public boolean isDecoderRunning() {
        return decoderThread.isAlive();
    }

    /**
     * Only sets the flag; the waiting on pauseLock happens in the code that reads it.
     */
    public void pauseDecoder() {
        paused = true;
    }

    public void resumeDecoder() {
        synchronized (pauseLock) {
            paused = false;
            pauseLock.notify();
        }
    }

    public void runOggDecoder() {
        // The thread is built in the constructor and a Thread can start only once, so this works
        // once per manager.
        decoderThread.start();
    }

}
