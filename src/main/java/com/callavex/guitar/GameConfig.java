package com.callavex.guitar;

/**
 * What the game is built from: the song's length and mode, the device's density and the timing
 * of the notes.
 */
public class GameConfig {

    private long songLength;
    private boolean tutorialMode;
    private boolean tablet;
    private float notesDistanceFactor;
    private float noteVelocity;
    private int density;
    private String densityResourcePath;
    private boolean previewMode;
    private int notesThreshold;

    public long getSongLength() {
        return songLength;
    }

    public void setSongLength(long songLength) {
        this.songLength = songLength;
    }

    public boolean isTutorialMode() {
        return tutorialMode;
    }

    public void setTutorialMode(boolean tutorialMode) {
        this.tutorialMode = tutorialMode;
    }

    public void setTablet(boolean tablet) {
        this.tablet = tablet;
    }

    public void setNotesDistanceFactor(float notesDistanceFactor) {
        this.notesDistanceFactor = notesDistanceFactor;
    }

    /**
     * Seconds a note takes from the top of its string to below the screen.
     */
    public float getNoteVelocity() {
        return noteVelocity;
    }

    public void setNoteVelocity(float noteVelocity) {
        this.noteVelocity = noteVelocity;
    }

    public int getDensity() {
        return density;
    }

    public void setDensity(int density) {
        this.density = density;
    }

    /**
     * The folder under assets/textures that holds the atlas for this density.
     */
    public String getDensityResourcePath() {
        return densityResourcePath;
    }

    public void setDensityResourcePath(String densityResourcePath) {
        this.densityResourcePath = densityResourcePath;
    }

    public boolean isPreviewMode() {
        return previewMode;
    }

    public void setPreviewMode(boolean previewMode) {
        this.previewMode = previewMode;
    }

    /**
     * Distance in pixels at 320 dpi between a note and the line within which a hit is on time.
     */
    public int getNotesThreshold() {
        return notesThreshold;
    }

    public void setNotesThreshold(int notesThreshold) {
        this.notesThreshold = notesThreshold;
    }
}
