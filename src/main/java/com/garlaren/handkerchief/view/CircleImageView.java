/*
 * Draws its drawable as a centre-cropped circle with an optional ring. onDraw turns the drawable
 * into a bitmap, then scales and centres it through a shader matrix so it covers the circle. It
 * paints the circle and, if a border width is set, a stroked ring whose outer edge meets the
 * circle's edge.
 */
package com.garlaren.handkerchief.view;

import android.content.Context;
import android.content.res.TypedArray;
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

import com.garlaren.handkerchief.R;

/** An ImageView drawn as a circle with an optional border (attributes border_width, border_color). */
public class CircleImageView extends ImageView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int borderWidth;

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView);
        borderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_border_width, 0);
        borderPaint.setColor(a.getColor(R.styleable.CircleImageView_border_color, 0xFF000000));
        a.recycle();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable d = getDrawable();
        int w = getWidth(), h = getHeight();
        // Nothing is drawn until there is a drawable and a laid-out size.
        if (d == null || w == 0 || h == 0) return;
        Bitmap bmp;
        if (d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap() != null) {
            bmp = ((BitmapDrawable) d).getBitmap();
        } else {
            // Non-bitmap drawables, such as colours, are rasterised at the view's size on each
            // draw.
            bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            d.setBounds(0, 0, w, h);
            d.draw(new Canvas(bmp));
        }
        float r = Math.min(w, h) / 2f;
        // Centre-crop scale: a 200×100 view (r = 50) with a 400×300 bitmap gives max(0.25, 0.33) =
        // 0.33, so 133×100 covers the circle.
        float scale = Math.max(2 * r / bmp.getWidth(), 2 * r / bmp.getHeight());
        Matrix m = new Matrix();
        m.setScale(scale, scale);
        m.postTranslate((w - bmp.getWidth() * scale) / 2, (h - bmp.getHeight() * scale) / 2);
        BitmapShader shader = new BitmapShader(bmp, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(m);
        paint.setShader(shader);
        canvas.drawCircle(w / 2f, h / 2f, r - borderWidth, paint);
        // The stroke is centred on its path: with r = 50 and border 4 the image radius is 46 and
        // the ring spans 46 to 50.
        if (borderWidth > 0) canvas.drawCircle(w / 2f, h / 2f, r - borderWidth / 2f, borderPaint);
    }
}
