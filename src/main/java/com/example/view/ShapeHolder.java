/*
 * Holds a ShapeDrawable with an x/y position and a paint so a caller can move and resize it.
 * Width, height and size are not stored here: they are read from or written to the drawable's own
 * Shape.
 */
package com.example.view;

import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;

public class ShapeHolder {
    private float x = 0, y = 0;
    private ShapeDrawable shape;
    private float scale = 1f;
    private Paint paint;

    public ShapeHolder(ShapeDrawable shape) {
        this.shape = shape;
    }

    public void setPaint(Paint value) {
        paint = value;
    }

    public void setX(float value) {
        x = value;
    }

    public float getX() {
        return x;
    }

    public void setY(float value) {
        y = value;
    }

    public float getY() {
        return y;
    }

    public ShapeDrawable getShape() {
        return shape;
    }

    public float getWidth2() {
        return shape.getShape().getWidth();
    }

    public float getHeight2() {
        return shape.getShape().getHeight();
    }

    public void setSize(float width, float height) {
        // Resizing changes the Shape inside the drawable, so anything else holding the same
        // drawable sees the new size too.
        shape.getShape().resize(width, height);
    }

}
