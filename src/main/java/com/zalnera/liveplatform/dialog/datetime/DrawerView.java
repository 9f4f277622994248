/*
 * Draws a pointer bitmap rotated about a fixed centre to show a seconds value. drawChanged stores
 * the value and requests a redraw with postInvalidate, which may be called from any thread; onDraw
 * turns the value into an angle.
 */
package com.zalnera.liveplatform.dialog.datetime;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.zalnera.liveplatform.R;

public class DrawerView extends View {

    Bitmap mBmpSecond = null;

    BitmapDrawable bmdSecond = null;
    /**
     * Fixed at 100dp each way in the constructor, so the centre does not follow the view's
     * measured size.
     */
    int availableHeight = 0;
    int availableWidth = 0;

    int centerX = 0;
    int centerY = 0;

    int mTempWidth, mTempHeigh;

    int second = 0;

    public DrawerView(Context context) {
        this(context, null);
    }

    public DrawerView(Context context, AttributeSet attr) {
        super(context, attr);

        mBmpSecond = BitmapFactory.decodeResource(getResources(),
                R.drawable.date_time_pointer);
        bmdSecond = new BitmapDrawable(getResources(), mBmpSecond);

        availableHeight = dip2px(100);
        availableWidth = dip2px(100);
        centerX = availableWidth / 2;
        centerY = availableHeight / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        boolean saved = false;
        // Six degrees per second: 15 gives 90, and 60 wraps to 0.
        float secondRotate = second * 6.0f % 360;
        mTempWidth = bmdSecond.getIntrinsicWidth();
        mTempHeigh = bmdSecond.getIntrinsicHeight();
        canvas.translate(centerX, centerY);
        canvas.rotate(secondRotate);
        // Puts the bitmap's bottom centre on the pivot, so before rotation it points straight up
        // from the centre.
        bmdSecond.setBounds(-mTempWidth / 2, -mTempHeigh, mTempWidth / 2, 0);
        bmdSecond.draw(canvas);
        if (saved) {
            canvas.restore();
        }
    }

    public void drawChanged(int second) {
        this.second = second;
        postInvalidate();
    }

    public int dip2px(float dip) {
        float density = getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel; for example, 3dp at density 1.5 gives 4.5 + 0.5
        // = 5.
        int px = (int) (dip * density + 0.5f);
        Log.d("drawerView", "px: " + px);
        return px;
    }

}
