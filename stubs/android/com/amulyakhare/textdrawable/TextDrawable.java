/*
 * Stand-in for the TextDrawable library, which no registry here serves: a tile of one colour
 * with a short text drawn in its middle. Only the builder chain that this app calls is here.
 */
package com.amulyakhare.textdrawable;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.RectShape;
import android.graphics.drawable.shapes.Shape;

public class TextDrawable extends ShapeDrawable {

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final String text;

    private TextDrawable(Builder builder, String text, int color) {
        super(builder.shape);
        getPaint().setColor(color);
        this.text = builder.upperCase ? text.toUpperCase() : text;
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(builder.fontSize);
        if (builder.font != null) {
            textPaint.setTypeface(builder.font);
        }
    }

    // no size of its own: an ImageView fits the tile to itself
    @Override
    public int getIntrinsicWidth() {
        return -1;
    }

    @Override
    public int getIntrinsicHeight() {
        return -1;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        Rect r = getBounds();
        canvas.drawText(text, r.exactCenterX(), r.exactCenterY() - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
    }

    public static IShapeBuilder builder() {
        return new Builder();
    }

    public interface IShapeBuilder {
        IConfigBuilder beginConfig();

        IBuilder round();
    }

    public interface IConfigBuilder {
        IConfigBuilder toUpperCase();

        IConfigBuilder useFont(Typeface font);

        IConfigBuilder fontSize(int size);

        IShapeBuilder endConfig();
    }

    public interface IBuilder {
        TextDrawable build(String text, int color);
    }

    private static class Builder implements IShapeBuilder, IConfigBuilder, IBuilder {
        private Shape shape = new RectShape();
        private boolean upperCase;
        private Typeface font;
        /**
         * Without fontSize(), text is drawn at 32 px in this stub, unlike the library, which then
         * sizes it to half the tile's smaller side.
         */
        private int fontSize = 32;

        public IConfigBuilder beginConfig() {
            return this;
        }

        public IBuilder round() {
            shape = new OvalShape();
            return this;
        }

        public IConfigBuilder toUpperCase() {
            upperCase = true;
            return this;
        }

        public IConfigBuilder useFont(Typeface font) {
            this.font = font;
            return this;
        }

        public IConfigBuilder fontSize(int size) {
            fontSize = size;
            return this;
        }

        public IShapeBuilder endConfig() {
            return this;
        }

        public TextDrawable build(String text, int color) {
            return new TextDrawable(this, text, color);
        }
    }
}
