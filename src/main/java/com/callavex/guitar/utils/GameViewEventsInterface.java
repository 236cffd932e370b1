/*
 * Callbacks a game view raises for play, pause, song end and a tapped note.
 */
package com.callavex.guitar.utils;

import com.leff.mid.event.NoteOn;

public  interface GameViewEventsInterface {
    public void onPlay();
    public void onPause(); 
    public void onSongFinished();   
    public void onNoteClicked(NoteOn note);
}
