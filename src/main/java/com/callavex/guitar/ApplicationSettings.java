package com.callavex.guitar;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * Settings of the libGDX game, shared by its screens and widgets: the mode and difficulty, the
 * song's timing, the positions worked out from the screen size and the textures of the atlas.
 */
public class ApplicationSettings {

    /**
     * Where the strings are laid out: the first three hang left of STRING_END_POSITION and the
     * other three right of STRING_START_POSITION, STRING_DISTANCE apart. Set by
     * calculateFirstStringXPosition for the screen width.
     */
    public static float STRING_START_POSITION;
    public static float STRING_END_POSITION;
    public static int STRING_DISTANCE;

    private static ApplicationSettings instance;

    private boolean previewMode;
    private boolean learnThisSongMode;
    private DifficultyLevel difficultyLevel = DifficultyLevel.BEGINNER;
    private boolean needToStopNotes;
    private long songLength;
    private float noteVelocity;
    private float timingHitThreshold;
    private float linePosition;
    private float stopPosition;
    private int noteHeight;
    private float scaleFactor = 1f;
    private TextureAtlas worldAtlas;
    private String texturesPath;

    public static synchronized ApplicationSettings getInstance() {
        if (instance == null) {
            instance = new ApplicationSettings();
        }
        return instance;
    }

    public boolean isPreviewMode() {
        return previewMode;
    }

    public void setPreviewMode(boolean previewMode) {
        this.previewMode = previewMode;
    }

    public boolean isLearnThisSongMode() {
        return learnThisSongMode;
    }

    public void setLearnThisSongMode(boolean learnThisSongMode) {
        this.learnThisSongMode = learnThisSongMode;
    }

    public DifficultyLevel getDifficultyLevel() {
        return difficultyLevel;
    }

    public void setDifficultyLevel(DifficultyLevel difficultyLevel) {
        this.difficultyLevel = difficultyLevel;
    }

    /**
     * When true, each note stops at the stop position and waits to be played.
     */
    public boolean needToStopNotes() {
        return needToStopNotes;
    }

    public void setNeedToStopNotes(boolean needToStopNotes) {
        this.needToStopNotes = needToStopNotes;
    }

    /**
     * In milliseconds.
     */
    public long getSongLength() {
        return songLength;
    }

    public void setSongLength(long songLength) {
        this.songLength = songLength;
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

    /**
     * Distance in pixels between a note's centre and the line within which a hit is on time.
     */
    public float getTimingHitThreshold() {
        return timingHitThreshold;
    }

    public void setTimingHitThreshold(float timingHitThreshold) {
        this.timingHitThreshold = timingHitThreshold;
    }

    public float getScaleFactor() {
        return scaleFactor;
    }

    public void setScaleFactor(float scaleFactor) {
        this.scaleFactor = scaleFactor;
    }

    public int getNoteHeight() {
        return noteHeight;
    }

    public void setNoteHeight(int noteHeight) {
        this.noteHeight = noteHeight;
    }

    /**
     * Centres the six strings on the screen, STRING_DISTANCE apart.
     */
    public void calculateFirstStringXPosition() {
        float stringWidth = getFirstStringTexture().getRegionWidth();
        float center = Gdx.graphics.getWidth() / 2f;
        STRING_DISTANCE = Gdx.graphics.getWidth() / 10;
        STRING_END_POSITION = center - STRING_DISTANCE / 2f + stringWidth / 2;
        STRING_START_POSITION = center + STRING_DISTANCE / 2f - stringWidth / 2;
    }

    /**
     * The line notes are played on runs through the middle of the ray, which lies at a quarter of
     * the screen height.
     */
    public void setLinePosition() {
        linePosition = Gdx.graphics.getHeight() * 0.25f + getRayTexture().getRegionHeight() / 2f;
    }

    public float getLinePosition() {
        return linePosition;
    }

    /**
     * A stopped note waits with its centre on the line.
     */
    public void setStopPosition() {
        stopPosition = linePosition - noteHeight / 2f;
    }

    public float getStopPosition() {
        return stopPosition;
    }

    public void setWorldAtlas(TextureAtlas worldAtlas) {
        this.worldAtlas = worldAtlas;
    }

    public void setTexturesPath(String texturesPath) {
        this.texturesPath = texturesPath;
    }

    /**
     * Loads a texture file that lies beside the atlas.
     */
    public Texture getTexture(String file) {
        return new Texture(Gdx.files.internal(texturesPath + file));
    }

    public Texture getBackgroundTexture() {
        return getTexture("background.png");
    }

    public TextureRegion getSingleNoteTexture() {
        return worldAtlas.findRegion("note");
    }

    public TextureRegion getMiddleNoteTexture() {
        return worldAtlas.findRegion("note_middle");
    }

    public TextureRegion getChordTexture() {
        return worldAtlas.findRegion("chord");
    }

    public TextureRegion getMiddleChordTexture() {
        return worldAtlas.findRegion("chord_middle");
    }

    public TextureRegion getLeftBarTexture() {
        return worldAtlas.findRegion("bar_left");
    }

    public TextureRegion getRightBarTexture() {
        return worldAtlas.findRegion("bar_right");
    }

    public TextureRegion getRayTexture() {
        return worldAtlas.findRegion("ray");
    }

    public TextureRegion getProgressTexture() {
        return worldAtlas.findRegion("progress");
    }

    public TextureRegion getFirstStringTexture() {
        return worldAtlas.findRegion("string1");
    }

    public TextureRegion getSecondStringTexture() {
        return worldAtlas.findRegion("string2");
    }

    public TextureRegion getThirdStringTexture() {
        return worldAtlas.findRegion("string3");
    }

    public TextureRegion getFourthStringTexture() {
        return worldAtlas.findRegion("string4");
    }

    public TextureRegion getFifthStringTexture() {
        return worldAtlas.findRegion("string5");
    }

    public TextureRegion getSixthStringTexture() {
        return worldAtlas.findRegion("string6");
    }

    public TextureRegion getFirstBlurredStringTexture() {
        return worldAtlas.findRegion("string1_blurred");
    }

    public TextureRegion getSecondBlurredStringTexture() {
        return worldAtlas.findRegion("string2_blurred");
    }

    public TextureRegion getThirdBlurredStringTexture() {
        return worldAtlas.findRegion("string3_blurred");
    }

    public TextureRegion getFourthBlurredStringTexture() {
        return worldAtlas.findRegion("string4_blurred");
    }

    public TextureRegion getFifthBlurredStringTexture() {
        return worldAtlas.findRegion("string5_blurred");
    }

    public TextureRegion getSixthBlurredStringTexture() {
        return worldAtlas.findRegion("string6_blurred");
    }
}
