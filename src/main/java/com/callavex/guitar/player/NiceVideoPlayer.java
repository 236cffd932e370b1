/*
 * Plays a video file into a Surface through one of two backends chosen once in the constructor: a
 * MediaPlayer below API 18, or a MediaExtractor feeding a MediaCodec on a background DecoderThread
 * from API 18 up. On the codec path the calls must come in order: setDataSource opens the
 * extractor and selects the first video track, prepare creates the decoder and starts the thread,
 * setDisplay configures and starts the codec, and start lets the thread run. The thread reads
 * samples, queues them into the codec and releases decoded frames to the surface, pacing them
 * through SpeedControlCallback. pause only clears the thread's playing flag, while stop, restart
 * and release stop the thread before touching the codec or extractor.
 */
package com.callavex.guitar.player;

import android.annotation.SuppressLint;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaPlayer;
import android.os.Build;
import android.view.Surface;

import com.callavex.guitar.utils.YokeeLog;

import java.io.File;
import java.nio.ByteBuffer;

@SuppressWarnings("deprecation")
@SuppressLint("NewApi")
public class NiceVideoPlayer {

    private File sourceFile;
    private Surface surface;
    private MediaFormat trackFormat;
    private DecoderThread decoderThread;
    private int videoTrackIndex;
    private MediaPlayer mediaPlayer;
    /**
     * Filled on each output dequeue; only the decoder thread uses it.
     */
    private MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
    private MediaExtractor extractor = null;
    private MediaCodec codec = null;
    private SpeedControlCallback speedControl = null;
    /**
     * Set by stop and read by start and restart; once set, start must reconfigure the codec and
     * build a new thread.
     */
    private boolean codecStopped;


    public NiceVideoPlayer() {
        if (Build.VERSION.SDK_INT >= 18) {
            mediaPlayer = null;
            speedControl = new SpeedControlCallback();
        } else {
            mediaPlayer = new MediaPlayer();
        }
    }


    /**
     * Feeds extractor samples into the codec and releases decoded frames to the surface. While not
     * playing, or once the stream has ended, it idles in 5 ms sleeps.
     */
    private class DecoderThread extends Thread {
        /**
         * Volatile because callers set it from other threads while the decoder loop reads it.
         */
        private volatile boolean playing;

        public void setPlaying(boolean playing) {
            this.playing = playing;
        }

        @Override
        public void run() {
            try {
                ByteBuffer[] codecInputBuffers = null;

                // getInputBuffers throws until setDisplay has started the codec, so the thread
                // retries every 5 ms; an interrupt while sleeping ends the thread.
                while (codecInputBuffers == null) {
                    try {
                        codecInputBuffers = codec.getInputBuffers();
                    } catch (Throwable e) {
                        try {
                            Thread.sleep(5);
                        } catch (InterruptedException e1) {
                            return;
                        }
                    }
                }


                boolean outputDone = false;
                boolean inputDone = false;
                long startWhen = -1;

                // Each pass waits at most 10 ms for an input buffer and 10 ms for output, so an
                // interrupt is noticed within about one pass.
                while (!isInterrupted()) {
                    if (playing && !outputDone) {
                        if (!inputDone) {
                            int inputBufIndex = codec.dequeueInputBuffer(10000);
                            if (inputBufIndex >= 0) {
                                if (startWhen == -1) {
                                    startWhen = System.nanoTime();
                                }
                                ByteBuffer inputBuf = codecInputBuffers[inputBufIndex];
                                int chunkSize = extractor.readSampleData(inputBuf, 0);
                                // A negative size means the extractor has no more samples, so an
                                // empty end-of-stream buffer is queued and no more input is read.
                                if (chunkSize < 0) {
                                    codec.queueInputBuffer(inputBufIndex, 0, 0, 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                                    inputDone = true;
                                } else {
                                    int trackIndex = extractor.getSampleTrackIndex();
                                    int desiredTrack = videoTrackIndex;
                                    long presentationTimeUs;
                                    presentationTimeUs = extractor.getSampleTime();
                                    // The sample's presentation time travels with the buffer and
                                    // comes back in bufferInfo for pacing.
                                    codec.queueInputBuffer(inputBufIndex, 0, chunkSize, presentationTimeUs, 0);
                                    extractor.advance();
                                }
                            }
                        }

                        if (!outputDone) {
                            int decoderStatus = codec.dequeueOutputBuffer(bufferInfo, 10000);
                            // Try-again, buffers-changed and format-changed statuses need no
                            // action here; any other negative status ends the thread through the
                            // catch below.
                            if (decoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER) {
                            } else if (decoderStatus == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                            } else if (decoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                                MediaFormat newFormat = codec.getOutputFormat();
                            } else if (decoderStatus < 0) {
                                throw new RuntimeException(
                                        "unexpected result from decoder.dequeueOutputBuffer: " + decoderStatus);
                            } else {
                                boolean doRender = false;

                                if (startWhen != 0) {
                                    long nowNs = System.nanoTime();
                                    startWhen = 0;
                                }

                                // After end of stream the loop stops decoding and only sleeps
                                // until it is interrupted.
                                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                                    outputDone = true;
                                }

                                // Empty buffers are released without rendering; frames with data
                                // go to the surface, with speedControl told the frame's
                                // presentation time before release and called again after it.
                                doRender = (bufferInfo.size != 0);

                                if (doRender && (speedControl != null)) {
                                    speedControl.preRender(bufferInfo.presentationTimeUs);
                                }
                                codec.releaseOutputBuffer(decoderStatus, doRender);
                                if (doRender && (speedControl != null)) {
                                    speedControl.postRender();
                                }
                            }
                        }
                    } else {
                        // Idle state while paused or after end of stream.
                        try {
                            Thread.sleep(5);
                        } catch (InterruptedException e) {
                            break;
                        }
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Finds the video track, if any.
     *
     * @return the track index, or -1 if no video track is found.
     */
    private static int findVideoTrack(MediaExtractor extractor) {
        // The first track whose MIME type starts with "video/" wins.
        int numTracks = extractor.getTrackCount();
        for (int i = 0; i < numTracks; i++) {
            MediaFormat format = extractor.getTrackFormat(i);

            String mime = format.getString(MediaFormat.KEY_MIME);
            if (mime.startsWith("video/")) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Rethrows any throwable without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Interrupts the thread and waits for it to exit; if the waiting thread is interrupted, its
     * interrupt flag is set again instead of being lost.
     */
    private void stopDecoderThread() {
        if (decoderThread == null) {
            return;
        }
        decoderThread.interrupt();
        try {
            decoderThread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public void pause() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        } else {
            // On the codec path this needs prepare to have run; the codec keeps its state and the
            // thread just sleeps.
            decoderThread.setPlaying(false);
        }
    }

    public void prepare() {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.prepare();
            } else {
                // The decoder is created for the selected track's MIME type; the thread starts now
                // but waits until setDisplay starts the codec.
                codec = MediaCodec.createDecoderByType(trackFormat.getString(MediaFormat.KEY_MIME));
                decoderThread = new DecoderThread();
                decoderThread.start();
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * The decoder thread is stopped first, then the codec is stopped before it is released.
     */
    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
        } else {
            stopDecoderThread();
            if (codec != null) {
                codec.stop();
                codec.release();
                // Fields are nulled so a second release skips what is already freed.
                codec = null;
            }

            if (extractor != null) {
                extractor.release();
                extractor = null;
            }
        }
    }

    /**
     * Reopens the extractor on the same file from the start. Errors are printed, not thrown. The
     * codec is flushed and the decoder thread started again.
     */
    public void restart() {
        // Only the codec path does anything here; the playing state is kept so the new thread
        // continues as before.
        if (mediaPlayer == null) {
            boolean wasPlaying = decoderThread != null && decoderThread.playing;
            stopDecoderThread();
            try {
                if (extractor != null) {
                    extractor.release();
                }
                extractor = new MediaExtractor();
                extractor.setDataSource(sourceFile.toString());

                videoTrackIndex = findVideoTrack(extractor);
                if (videoTrackIndex < 0) {
                    throw new RuntimeException("No video track found in " + sourceFile);
                }
                extractor.selectTrack(videoTrackIndex);
                trackFormat = extractor.getTrackFormat(videoTrackIndex);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            // After stop the thread is not rebuilt here, since start reconfigures the codec and
            // builds a new thread itself.
            if (decoderThread != null && !codecStopped) {
                try {
                    codec.flush();
                } catch (IllegalStateException e) {
                    // Not started yet; setDisplay starts it.
                }
                speedControl.resetTimings();
                decoderThread = new DecoderThread();
                decoderThread.setPlaying(wasPlaying);
                decoderThread.start();
            }
        }
    }

    public void seekTo(int milliseconds) {
        if (mediaPlayer != null) {
            mediaPlayer.start();
            mediaPlayer.pause();
            // The MediaPlayer is started and paused before seeking, and it seeks 410 ms past the
            // requested position.
            mediaPlayer.seekTo(milliseconds + 410);
        } else {
            // The extractor seeks in microseconds to the sync sample at or before the target, then
            // advances until the first sample at or after it, or until the end, where
            // getSampleTime returns -1. Example: 2000 ms targets 2000000 µs; from a sync sample at
            // 1800000 µs it advances past the earlier samples.
            extractor.seekTo(milliseconds * 1000, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);

            long currentTime = extractor.getSampleTime();

            while (currentTime >= 0 && currentTime < milliseconds * 1000) {
                extractor.advance();
                currentTime = extractor.getSampleTime();
                YokeeLog.error("TEST", "current seek time: " + extractor.getSampleTime());
            }
            YokeeLog.error("TEST", "current seek time: " + extractor.getSampleTime());
        }
    }

    public void setDataSource(String absolutePath) {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.setDataSource(absolutePath);
            } else {
                // The file is kept so restart can reopen it; errors in this inner block are only
                // printed, which leaves trackFormat unset.
                sourceFile = new File(absolutePath);

                try {
                    extractor = new MediaExtractor();
                    extractor.setDataSource(sourceFile.toString());

                    videoTrackIndex = findVideoTrack(extractor);
                    if (videoTrackIndex < 0) {
                        throw new RuntimeException("No video track found in " + sourceFile);
                    }
                    extractor.selectTrack(videoTrackIndex);
                    trackFormat = extractor.getTrackFormat(videoTrackIndex);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * On the codec path prepare must have created the codec; the surface is kept so start can
     * reconfigure after a stop.
     */
    public void setDisplay(Surface surface) {
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        } else {
            this.surface = surface;

            codec.configure(trackFormat, this.surface, null, 0);
            codec.start();
        }
    }

    public void start() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
        } else {
            // Pacing timings are reset on every start; after a stop the codec is configured and
            // started again and a fresh thread is created.
            speedControl.resetTimings();
            if (codecStopped) {
                codecStopped = false;
                codec.configure(trackFormat, surface, null, 0);
                codec.start();
                decoderThread = new DecoderThread();
                decoderThread.start();
            }
            decoderThread.setPlaying(true);
        }
    }

    public void stop() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        } else {
            // The thread is stopped before the codec so it is no longer dequeuing buffers when the
            // codec stops.
            stopDecoderThread();
            codec.stop();
            codecStopped = true;
            speedControl.resetTimings();
            decoderThread.setPlaying(false);
        }
    }


    public interface FrameCallback {
        void loopReset();

        void preRender(long presentationTimeUsec);

        void postRender();
    }

}
