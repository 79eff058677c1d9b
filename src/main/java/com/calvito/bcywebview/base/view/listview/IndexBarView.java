/*
 * Draws a column of index symbols in equal rows and reports to a listener which symbol the finger
 * is over. dispatchTouchEvent turns the touch y into a row index: DOWN reports the symbol, MOVE
 * reports only when the row changes, and UP, CANCEL or a touch outside the rows reports a release.
 * selectedIndex holds the current row between events.
 */
package com.calvito.bcywebview.base.view.listview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.garnomex.biz.base.R;
import com.garnomex.lib.base.utils.UIUtils;
import com.bytedance.hotfix.PatchProxy;
import com.bytedance.hotfix.PatchProxyResult;
import com.bytedance.hotfix.base.ChangeQuickRedirect;

public class IndexBarView extends View {

    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Row i is drawn in row i and touch row i maps back to the same entry, so order and count
     * drive both drawing and hit testing.
     */
    private String[] indexLetters = {"*", "♥", "A", "B", "C", "D", "E", "F",
            "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T",
            "U", "V", "W", "X", "Y", "Z", "#"};// 索引字母组
    private Paint paint;
    /**
     * -1 means no row is under the finger.
     */
    private int selectedIndex = -1;
    private Context context;

    public IndexBarView(Context context) {
        super(context);
        paint = new Paint();
        this.context = context;
    }

    public IndexBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint = new Paint();
        this.context = context;
    }

    public IndexBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        this.context = context;

    }


    /**
     * 制定一个接口来把触屏事件，传给activity，然后传给textview显示
     */
    private OnLetterTouchListener assortListener;

    public interface OnLetterTouchListener {
        void onLetterChanged(String letter);

        void onTouchReleased();
    }

    public void setOnTouchAssortListener(OnLetterTouchListener listener) {
        this.assortListener = listener;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (PatchProxy.proxy(new Object[]{canvas}, this, changeQuickRedirect, false, 263).isSupported) {
            return;
        }
        super.onDraw(canvas);
        int height = getHeight();// 获取对应高度
        int width = getWidth(); // 获取对应宽度
        // Integer division leaves the remainder unused below the last row; example: height 590
        // over 29 symbols gives 20 px rows and 10 px spare.
        int singleHeight = height / indexLetters.length;// 获取每一个字母的高度

        for (int i = 0; i < indexLetters.length; i++) {

            // The paint is set up again on each pass because reset at the end of the loop clears
            // it.
            paint.setAntiAlias(true); //设置抗锯齿
            paint.setTypeface(Typeface.DEFAULT_BOLD); //黑体
            paint.setTextSize(UIUtils.dip2px(11, context));
            paint.setColor(context.getResources().getColor(R.color.D_P50));

            // x坐标等于中间-字符串宽度的一半.
            float xPos = width / 2 - paint.measureText(indexLetters[i]) / 2;
            // The baseline sits at the bottom of row i, so row 0 draws at singleHeight and the
            // text rises above it.
            float yPos = singleHeight * i + singleHeight;
            canvas.drawText(indexLetters[i], xPos, yPos, paint);
            paint.reset();// 重置画笔
        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 261);
        if (patchProxyResult.isSupported) {
            return (boolean) patchProxyResult.result;
        }

        final float y = event.getY();// 点击y坐标
        // Uses the exact fraction rather than singleHeight, so rows can differ slightly from the
        // drawn ones; example: y 45 on height 580 gives 45 / 580 * 29 = 2.25, index 2, "A". A y
        // just above the top truncates to 0.
        final int index = (int) (y / getHeight() * indexLetters.length);// 点击y坐标所占总高度的比例*索引数组的长度就等于点击的索引.
        if (index >= 0 && index < indexLetters.length) {
            switch (event.getAction()) {

                case MotionEvent.ACTION_DOWN:
                    selectedIndex = index;
                    if (assortListener != null) {
                        assortListener.onLetterChanged(indexLetters[index]);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (selectedIndex != index) {
                        selectedIndex = index;
                        if (assortListener != null) {
                            assortListener.onLetterChanged(indexLetters[index]);
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (assortListener != null) {
                        assortListener.onTouchReleased();
                    }
                    selectedIndex = -1;
                    break;
            }
        } else {
            selectedIndex = -1;
            if (assortListener != null) {
                assortListener.onTouchReleased();
            }
        }

        invalidate();// 刷新界面
        // Super is never called, so the gesture's events all end here and the view's default click
        // handling does not run.
        return true;// 表示当前事件已经被消费
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{event}, this, changeQuickRedirect, false, 262);
        if (patchProxyResult.isSupported) {
            return (boolean) patchProxyResult.result;
        }
        return super.onTouchEvent(event);
    }

}
