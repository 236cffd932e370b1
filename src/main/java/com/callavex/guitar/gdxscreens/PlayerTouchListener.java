/*
 * Touch listener on the notes group that handles each press by mode. In beginner mode a touch
 * plays the oldest pending note. In other modes it consumes the screen's notePlayed flag or, if
 * that flag is clear, hit-tests the strings in order.
 */
package com.callavex.guitar.gdxscreens;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.callavex.guitar.gamewidgets.NotesActor;

import java.util.Iterator;

class PlayerTouchListener extends InputListener {
    final GuitarPlayerScreen screen;
    final boolean beginnerMode;

    PlayerTouchListener(GuitarPlayerScreen screen, boolean beginnerMode) {
        this.screen = screen;
        this.beginnerMode = beginnerMode;
    }



    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
      if(beginnerMode){
          // poll removes the head of the queue, so each tap consumes one pending note; an empty
          // queue gives null and the tap does nothing.
          NotesActor actor = screen.pendingNotes.poll();
          if (actor != null) {
              actor.handleTouchEvent();
          }
      }else{
          // When a note or chord has set notePlayed since the last touch, the flag is cleared and
          // string hit-testing is skipped for this touch.
          if(screen.notePlayed){
              screen.notePlayed = false;
          }else{
              // stop at the first string that is hit by the touch
              Iterator<Actor> i=screen.stringsGroup.getChildren().iterator();
              while(i.hasNext()){
                  if(i.next().hit(x, y,true)!=null){
                      break;
                  }
              }
          }
      }
      // Returning true claims the touch, so this listener also receives that pointer's later drag
      // and up events.
      return true;
    }
}
