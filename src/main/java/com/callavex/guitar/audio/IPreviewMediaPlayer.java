/*
 * Contract for a player that previews a song file by path and follows pause, resume and destroy
 * lifecycle calls.
 */
package com.callavex.guitar.audio;

public interface IPreviewMediaPlayer {

    void onDestroy();
    void onPause();
    boolean onResume(boolean prepareOnly);
    boolean play(String filePath);
    boolean prepareToPlay(String filePath);
    void stop();

}
