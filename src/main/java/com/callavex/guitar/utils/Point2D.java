package com.callavex.guitar.utils;

/**
 * Point2D is a utility object to hold a set of (x,y) coordinates along with a width and a height.
 */
public class Point2D {

    /**
     * Cartesian coordinates and size
     */
    private float posX, posY, height, width;

    // ---------------------------------------------
    // METHODS
    // ---------------------------------------------

    /**
     * <p/>
     * Empty constructor to initialize the object of the class and set the position to (0,0).
     */
    public Point2D() {
        // No constructor sets height or width; they stay 0 until their setters run.
        posX = 0;
        posY = 0;
    }

    /**
     * <p/>
     * Constructor to initialize the object of the class and set both coordinates to the given
     * position.
     */
    public Point2D(float position) {
        // Both axes take the same value: Point2D(5) is (5, 5).
        posX = posY = position;
    }

    /**
     * <p/>
     * Constructor to initialize the object of the class and set the position to (x,y).
     *
     * @param x Cartesian X coordinate
     * @param y Cartesian Y coordinate
     */
    public Point2D(float x, float y) {
        posX = x;
        posY = y;
    }

    /**
     * Changes this point in place; width and height are left untouched.
     */
    public void add(Point2D point) {
        posX += point.posX;
        posY += point.posY;
    }

    public float getHeight() {
        return height;
    }

    public float getWidth() {
        return width;
    }

    /**
     * <p/>
     * Method to retrieve the X coordinate.
     *
     * @return float - Cartesian X coordinate
     */
    public float getX() {
        return posX;
    }

    /**
     * <p/>
     * Method to retrieve the Y coordinate.
     *
     * @return float - Cartesian Y coordinate
     */
    public float getY() {
        return posY;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    /**
     * <p/>
     * Method for the setting the X coordinate without changing the Y coordinate.
     *
     * @param x Cartesian X coordinate
     */
    public void setX(float x) {
        posX = x;
    }

    /**
     * Method for the setting the Y coordinate without changing the X coordinate.
     *
     * @param y Cartesian Y coordinate
     */
    public void setY(float y) {
        posY = y;
    }

    /**
     * Subtracts in place: (5, 3) minus (2, 1) leaves (3, 2).
     */
    public void sub(Point2D point) {
        posX -= point.posX;
        posY -= point.posY;
    }
}
