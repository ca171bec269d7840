/*
 * Draws TextView text itself, line by line, and spreads the characters of wrapped lines across the
 * view width. onDraw walks the lines of the view's Layout, advancing the shared baseline field.
 * Each wrapped line other than the last goes to drawJustifiedLine, which places one character at a
 * time with equal extra spacing. Lines ending in '\n' and the final line are drawn unchanged from
 * x = 0. A wrapped line starting with two spaces keeps them as an indent before the spread-out
 * characters.
 */
package com.solvano.retailer.tataretailerapp;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

public class JustifyTextView extends TextView {
    /**
     * The text's base line measured from the top of the view.
     */
    private int baseline;
    /**
     * Read again on every draw and used as the target width when spreading characters.
     */
    private int measuredWidth;

    public JustifyTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected void onLayout(final boolean changedSize, final int left, final int top, final int right, final int bottom) {
        super.onLayout(changedSize, left, top, right, bottom);
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        final TextPaint mTextPaint = getPaint();
        mTextPaint.setColor(getCurrentTextColor());
        mTextPaint.drawableState = getDrawableState();


        measuredWidth = getMeasuredWidth();
        // Concatenating with "" turns any CharSequence, including styled text, into a plain
        // String, so spans are not drawn.
        final String textContent = getText() + "";
        baseline = 0;
        // The first baseline sits one text size below the top; each later line adds
        // getLineHeight().
        baseline += getTextSize();

        final Layout textLayout = getLayout();


        for (int lineNumber = 0; lineNumber < textLayout.getLineCount(); lineNumber++) {
            final int lineStart = textLayout.getLineStart(lineNumber);
            final int lineEnd = textLayout.getLineEnd(lineNumber);
            final String lineString = textContent.substring(lineStart, lineEnd);


            // The line's natural width; the gap between it and measuredWidth is what gets spread
            // out.
            final float lineWidth = StaticLayout.getDesiredWidth(textContent, lineStart, lineEnd, getPaint());

            // A line that does not end in '\n' is treated as wrapped and is justified. A line that
            // ends in '\n', an empty line, or the last line is drawn as it is.
            if (lineNumber < textLayout.getLineCount() - 1 && isSoftWrapped(lineString)) {
                drawJustifiedLine(canvas, lineStart, lineString, lineWidth);
            } else {
                // Drawn at x = 0 with the text paint, so view padding is not applied.
                canvas.drawText(lineString, 0, baseline, mTextPaint);
            }
            baseline += getLineHeight();
        }
    }

    private void drawJustifiedLine(final Canvas canvas, final int
            lineStart, final String rawLine, final float lineWidth) {
        float drawPosition = 0;
        String lineString = rawLine;
        if (hasLeadingIndent(lineStart, lineString)) {
            /*
            * Handle leading indent
            */
            canvas.drawText("  ", 0, baseline, getPaint());
            // The indent's width moves the starting x before the remaining characters are placed.
            drawPosition += StaticLayout.getDesiredWidth("  ", getPaint());
            /*starting surfix skip*/
            lineString = lineString.substring(2);
        }

        // Worked numbers: measuredWidth 300, lineWidth 240 and 20 characters give 60 / 20 = 3,
        // then minus 1, so 2 extra pixels follow each character.
        final float extraBlankSpace = (measuredWidth - lineWidth) / (lineString.length()) - 1;
        for (int charIndex = 0; charIndex < lineString.length(); charIndex++) {
            final String character = String.valueOf(lineString.charAt(charIndex));

            /*
            * Justify character widths
            */
            final float characterWidth = StaticLayout.getDesiredWidth(character, getPaint());
            canvas.drawText(character, drawPosition, baseline, getPaint());
            // Each character advances x by its own width plus the same extra space.
            drawPosition += characterWidth + extraBlankSpace;
        }
    }

    private boolean hasLeadingIndent(final int lineStart, final String lineString) {
        // Needs more than three characters, so "  x" is not treated as indented while "  xy" is.
        return lineString.length() > 3 && lineString.charAt(0) == ' ' && lineString.charAt(1) == ' ';
    }

    private boolean isSoftWrapped(final String lineString) {
        // An empty line returns false, so it is drawn as is rather than justified.
        return lineString.length() != 0 && lineString.charAt(lineString.length() - 1) != '\n';
    }
}
