/*
 * Draws over the normal ImageView content a disc filling the shorter side in the primary colour,
 * with the stored letter upper-cased and centred on it. setLetter changes the letter and asks for
 * a redraw.
 */
package com.xk.android.app.xpoem.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.xk.android.app.xquote.R;

/**
 * The favourites row's image: the first letter of the quote, in white on a coloured disc.
 */
public class LetterImageView extends ImageView {
    private char letter = ' ';
    private Paint discPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LetterImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        discPaint.setColor(getResources().getColor(R.color.colorPrimary));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setLetter(char letter) {
        this.letter = letter;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // For a 100 x 80 view the radius is 40, so the disc touches the top and bottom edges and
        // the letter is drawn at 40 px.
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, discPaint);
        textPaint.setTextSize(radius);
        // ascent is negative, so subtracting half of ascent plus descent moves the baseline down
        // until the middle of the glyph sits on the view's centre.
        float baseline = getHeight() / 2f - (textPaint.ascent() + textPaint.descent()) / 2f;
        canvas.drawText(String.valueOf(Character.toUpperCase(letter)), getWidth() / 2f, baseline, textPaint);
    }
}
