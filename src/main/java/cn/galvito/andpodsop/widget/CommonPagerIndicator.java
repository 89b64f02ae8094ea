/*
 * A MagicIndicator pager indicator that paints one drawable behind the selected title. The
 * drawable spans the whole title box, is setDrawableHeight tall and vertically centred in the
 * strip (the full strip height when no height is set). While a page scrolls it slides and
 * stretches from the current title's box to the next one, following the scroll offset.
 */
package cn.galvito.andpodsop.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.List;

public class CommonPagerIndicator extends View implements IPagerIndicator {

    private Drawable mIndicatorDrawable;
    private float mDrawableHeight;
    private List<PositionData> mPositionDataList;
    private float mLeft;
    private float mRight;

    public CommonPagerIndicator(Context context) {
        super(context);
    }

    public void setDrawableHeight(float drawableHeight) {
        mDrawableHeight = drawableHeight;
        invalidate();
    }

    public void setIndicatorDrawable(Drawable indicatorDrawable) {
        mIndicatorDrawable = indicatorDrawable;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mIndicatorDrawable == null || mRight <= mLeft) {
            return;
        }
        float height = mDrawableHeight > 0 ? Math.min(mDrawableHeight, getHeight()) : getHeight();
        int top = (int) ((getHeight() - height) / 2);
        mIndicatorDrawable.setBounds((int) mLeft, top, (int) mRight, (int) (top + height));
        mIndicatorDrawable.draw(canvas);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mPositionDataList == null || mPositionDataList.isEmpty()) {
            return;
        }
        PositionData current = positionAt(position);
        PositionData next = positionAt(position + 1);
        mLeft = current.mLeft + (next.mLeft - current.mLeft) * positionOffset;
        mRight = current.mRight + (next.mRight - current.mRight) * positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPositionDataProvide(List<PositionData> dataList) {
        mPositionDataList = dataList;
    }

    /**
     * The box of the title at index; an index past either end gets the end box moved by one
     * title width, so the drawable slides out evenly.
     */
    private PositionData positionAt(int index) {
        int last = mPositionDataList.size() - 1;
        if (index >= 0 && index <= last) {
            return mPositionDataList.get(index);
        }
        PositionData edge = mPositionDataList.get(index < 0 ? 0 : last);
        int offset = index < 0 ? index * edge.width() : (index - last) * edge.width();
        PositionData result = new PositionData();
        result.mLeft = edge.mLeft + offset;
        result.mTop = edge.mTop;
        result.mRight = edge.mRight + offset;
        result.mBottom = edge.mBottom;
        return result;
    }
}
