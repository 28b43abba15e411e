/*
 * A TextView that, after each layout, shrinks its text size one pixel at a time until an estimate
 * of the wrapped text's height fits the view's height, stopping at 10 px. getLines supplies that
 * estimate as a line count for the text's measured width, which is multiplied by the font height.
 */
package com.jalreza.common;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import java.nio.charset.Charset;

public class ResizeTextView extends TextView {

    public ResizeTextView(Context context) {
        super(context);
    }

    public ResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        this.resize();
    }

    private void resize() {
        int blankHeight     = this.getHeight();
        float textSize      = this.getTextSize();
        Paint paint         = new Paint();
        paint.setTextSize(textSize);

        Paint.FontMetrics fontMetrics       = paint.getFontMetrics();
        float fontHeight = Math.abs( fontMetrics.top ) + Math.abs( fontMetrics.descent );
        float textWidth = paint.measureText( getText().toString() );
        float lines     = fontHeight * getLines( getText().toString(),"\n",textWidth );


        // Sizes only go down by whole pixels; a size of 10 or less that still doesn't fit is set
        // to exactly 10, which can raise a smaller size.
        while(blankHeight < lines){
            if( 10 >= textSize) {
                textSize = 10;
                break;
            }

            textSize --;
            paint.setTextSize(textSize);
            fontMetrics = paint.getFontMetrics();

            fontHeight = Math.abs( fontMetrics.top ) + Math.abs( fontMetrics.descent );
            textWidth = paint.measureText( getText().toString() );
            lines = fontHeight * getLines( getText().toString(),"\n",textWidth );

        }

        this.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

    }

    /**
     * Splits on separator and gives each piece a share of textWidth in proportion to its byte
     * count, then counts 1 line plus round(share / view width) when the share overflows. E.g. one
     * piece measuring 250 px in a 100 px view gives round(2.5) = 3 extra, so 4 lines. Empty text
     * yields 1, since 0/0 is NaN and never exceeds the width.
     */
    int getLines( String text, String separator, float textWidth ) {

        String[] lines      = text.split( separator );
        int startOffset     = 0;

        for( String item : lines ){
            startOffset += item.getBytes(Charset.defaultCharset()).length;
        }
        int retLine     = 0;
        for(String item : lines ){
            float lineWidth = ( textWidth / startOffset )  * item.getBytes(Charset.defaultCharset()).length;
            if( lineWidth > this.getWidth() ){
                retLine += Math.round( lineWidth / this.getWidth() );
            }
            retLine++;
        }

        return retLine;
    }
}
