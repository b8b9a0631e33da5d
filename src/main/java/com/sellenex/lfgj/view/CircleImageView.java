/*
 * Draws the image as a circle: the drawable becomes a bitmap, wrapped in a clamped BitmapShader
 * that is scaled to cover the padded content area and centred, and a circle filled with that
 * shader is painted. The shader is built in onDraw and cached with the drawable and content size
 * it was made for, so it is rebuilt only when one of them changes.
 */
package com.sellenex.lfgj.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像：图片按中心裁剪后画在圆内
 */
public class CircleImageView extends ImageView {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix matrix = new Matrix();
    private Drawable shaderDrawable;
    /**
     * Content size the cached shader was built for, compared on every draw.
     */
    private int shaderWidth, shaderHeight;

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        // Nothing is drawn without a drawable or while padding leaves no room.
        if (drawable == null || w <= 0 || h <= 0) {
            return;
        }
        // The cache key is the drawable instance plus the content size; otherwise the paint keeps
        // its shader between frames.
        if (drawable != shaderDrawable || w != shaderWidth || h != shaderHeight) {
            Bitmap bitmap = toBitmap(drawable, w, h);
            if (bitmap == null) {
                return;
            }
            BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            // Scales to cover, like centerCrop: a 200x100 bitmap in a 100x100 area takes max(0.5,
            // 1.0) = 1.0, and the translation below shifts it by (100 - 200) / 2 = -50, trimming
            // 50 pixels on each side.
            float scale = Math.max((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
            matrix.reset();
            matrix.setScale(scale, scale);
            matrix.postTranslate(getPaddingLeft() + (w - bitmap.getWidth() * scale) / 2f,
                    getPaddingTop() + (h - bitmap.getHeight() * scale) / 2f);
            shader.setLocalMatrix(matrix);
            paint.setShader(shader);
            shaderDrawable = drawable;
            shaderWidth = w;
            shaderHeight = h;
        }
        // The circle uses the shorter side, so a non-square view shows a centred circle, not an
        // oval.
        float radius = Math.min(w, h) / 2f;
        canvas.drawCircle(getPaddingLeft() + w / 2f, getPaddingTop() + h / 2f, radius, paint);
    }

    private Bitmap toBitmap(Drawable drawable, int w, int h) {
        // Uses the drawable's own bitmap when it has one, skipping a copy.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables without an intrinsic size, such as a plain color, are rendered at the view's
        // content size instead.
        int bw = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : w;
        int bh = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : h;
        Bitmap bitmap = Bitmap.createBitmap(bw, bh, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, bw, bh);
        drawable.draw(canvas);
        return bitmap;
    }
}
