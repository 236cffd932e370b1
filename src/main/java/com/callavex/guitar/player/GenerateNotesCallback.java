/*
 * Receives each batch of notes from the MIDI player, hands it to the game for display and, once
 * playback nears the end of the song, asks the UI thread to start the video fade-out.
 */
package com.callavex.guitar.player;

import com.callavex.guitar.utils.OnGenerateNotesCallback;
import com.leff.mid.event.NoteOn;

import java.util.ArrayList;

class GenerateNotesCallback implements OnGenerateNotesCallback {
    
    final GuitarGameFragment fragment;
    
    GenerateNotesCallback(GuitarGameFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void generateNotes(ArrayList<NoteOn> notes, long timeMs) {
        fragment.game.onAddNotes(notes);
        // Example: songLength 180000 and timeMs 176000 leave 4000, under 5000, so the fade is
        // requested.
        if (fragment.songLength - timeMs < 5000L) {
            // The flag check keeps the fade from being posted again after FadeoutRunnable has set
            // it, and restarts clear it.
            if (!fragment.fadingOut) {
                fragment.runOnUiThread(new FadeoutRunnable(this));
            }
        }
    }
}
