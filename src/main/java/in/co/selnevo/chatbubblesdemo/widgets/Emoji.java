package in.co.selnevo.chatbubblesdemo.widgets;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ReplacementSpan;

/**
 * Draws the emoji in a text at a fixed size, so they line up with the text around them.
 */
public class Emoji {

    /**
     * Returns the text with each emoji wrapped in a span that draws it size pixels wide, lined up
     * with fontMetrics; a null or empty text is returned as it is.
     */
    public static CharSequence replaceEmoji(CharSequence text, Paint.FontMetricsInt fontMetrics, int size) {
        if (text == null || text.length() == 0) {
            return text;
        }
        SpannableString s = new SpannableString(text);
        int i = 0;
        while (i < text.length()) {
            int codePoint = Character.codePointAt(text, i);
            int end = i + Character.charCount(codePoint);
            if (isEmoji(codePoint)) {
                // Variation selectors, keycaps, skin tones, a flag's second letter and the parts
                // joined by a zero width joiner belong to the same emoji.
                while (end < text.length()) {
                    int next = Character.codePointAt(text, end);
                    if (next == 0xFE0F || next == 0x20E3 || (next >= 0x1F3FB && next <= 0x1F3FF)
                            || (isRegionalIndicator(codePoint) && isRegionalIndicator(next) && end == i + 2)) {
                        end += Character.charCount(next);
                    } else if (next == 0x200D && end + 1 < text.length()) {
                        end += 1 + Character.charCount(Character.codePointAt(text, end + 1));
                    } else {
                        break;
                    }
                }
                s.setSpan(new EmojiSpan(fontMetrics, size), i, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            i = end;
        }
        return s;
    }

    private static boolean isEmoji(int codePoint) {
        return (codePoint >= 0x1F000 && codePoint <= 0x1FAFF)
                || (codePoint >= 0x2600 && codePoint <= 0x27BF)
                || (codePoint >= 0x2B00 && codePoint <= 0x2BFF);
    }

    private static boolean isRegionalIndicator(int codePoint) {
        return codePoint >= 0x1F1E6 && codePoint <= 0x1F1FF;
    }

    /**
     * Draws the emoji characters it covers in a size by size box on the text's baseline.
     */
    public static class EmojiSpan extends ReplacementSpan {

        private final Paint.FontMetricsInt fontMetrics;
        private final int size;

        public EmojiSpan(Paint.FontMetricsInt fontMetrics, int size) {
            this.fontMetrics = fontMetrics;
            this.size = size;
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            if (fm != null && fontMetrics != null) {
                fm.ascent = fontMetrics.ascent;
                fm.descent = fontMetrics.descent;
                fm.top = fontMetrics.top;
                fm.bottom = fontMetrics.bottom;
            }
            return size;
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
            Paint emojiPaint = new Paint(paint);
            emojiPaint.setTextSize(size);
            float width = emojiPaint.measureText(text, start, end);
            if (width > size) {
                emojiPaint.setTextSize(size * size / width);
            }
            canvas.drawText(text, start, end, x, y, emojiPaint);
        }
    }
}
