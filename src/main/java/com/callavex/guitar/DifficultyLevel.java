package com.callavex.guitar;

/**
 * The levels a song is played at. Ordinals index the pause menu's level names and the stop-notes
 * settings, so the order matters.
 */
public enum DifficultyLevel {
    BEGINNER, INTERMEDIATE, ADVANCED
}
