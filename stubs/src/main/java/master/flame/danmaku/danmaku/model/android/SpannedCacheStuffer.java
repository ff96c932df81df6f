// Stand-in for DanmakuFlameMaster 0.9 (not served by any registry): lays the (possibly
// spanned) text out with a StaticLayout, and draws background, stroke and text.
package master.flame.danmaku.danmaku.model.android;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

public class SpannedCacheStuffer extends BaseCacheStuffer {

    @Override
    public void measure(BaseDanmaku danmaku, TextPaint paint, boolean fromWorkerThread) {
        CharSequence text = danmaku.text == null ? "" : danmaku.text;
        TextPaint own = new TextPaint(paint);
        int width = (int) Math.ceil(Layout.getDesiredWidth(text, own));
        StaticLayout layout = new StaticLayout(text, own, Math.max(width, 1), Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
        // Holds the layout itself; the library keeps a SoftReference to it in obj.
        danmaku.obj = layout;
        danmaku.paintWidth = width + 2 * danmaku.padding;
        danmaku.paintHeight = layout.getHeight() + 2 * danmaku.padding;
    }

    @Override
    public void drawDanmaku(BaseDanmaku danmaku, Canvas canvas, float left, float top, boolean fromWorkerThread,
                            AndroidDisplayer.DisplayerConfig displayerConfig) {
        // An unmeasured danmaku draws nothing here, while the library falls back to drawing its
        // text directly.
        if (!(danmaku.obj instanceof StaticLayout)) {
            return;
        }
        StaticLayout layout = (StaticLayout) danmaku.obj;
        drawBackground(danmaku, canvas, left, top);
        float textLeft = left + danmaku.padding, textTop = top + danmaku.padding;
        if (danmaku.textShadowColor != 0 && displayerConfig.hasStroke()) {
            Paint stroke = new Paint(layout.getPaint());
            stroke.setStyle(Paint.Style.STROKE);
            stroke.setStrokeWidth(displayerConfig.strokeWidth);
            stroke.setColor(danmaku.textShadowColor);
            for (int i = 0; i < layout.getLineCount(); i++) {
                String line = layout.getText().subSequence(layout.getLineStart(i), layout.getLineEnd(i)).toString();
                drawStroke(danmaku, line, canvas, textLeft + layout.getLineLeft(i), textTop + layout.getLineBaseline(i), stroke);
            }
        }
        drawText(danmaku, null, canvas, textLeft, textTop, layout.getPaint(), fromWorkerThread);
    }

    public void drawStroke(BaseDanmaku danmaku, String lineText, Canvas canvas, float left, float top, Paint paint) {
        canvas.drawText(lineText, left, top, paint);
    }

    public void drawText(BaseDanmaku danmaku, String lineText, Canvas canvas, float left, float top, TextPaint paint, boolean fromWorkerThread) {
        StaticLayout layout = (StaticLayout) danmaku.obj;
        layout.getPaint().setColor(danmaku.textColor);
        canvas.save();
        canvas.translate(left, top);
        layout.draw(canvas);
        canvas.restore();
    }

    public void drawBackground(BaseDanmaku danmaku, Canvas canvas, float left, float top) {
    }
}
