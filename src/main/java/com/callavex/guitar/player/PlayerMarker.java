/*
 * Empty package-private class with no fields or methods.
 */
package com.callavex.guitar.player;

class PlayerMarker {
}
