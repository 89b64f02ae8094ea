/*
 * Binds each StickDisplay banner page into one shared layout holding three groups: a single
 * headset image, a left-right-case image row, and a looping headset-and-case animation. bindData
 * picks the visible group from getType and loads only the images that group needs. Since every
 * page uses the same layout, visibility is set on each bind rather than chosen by view type.
 */
package cn.galvito.andpodsop.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.entity.HttpUrl;
import cn.galvito.andpodsop.entity.StickDisplay;
import cn.galvito.andpodsop.util.ImageLoadUtil;

import com.zhpan.bannerview.BaseBannerAdapter;
import com.zhpan.bannerview.BaseViewHolder;

public class StickDisplayAdapter extends BaseBannerAdapter<StickDisplay> {

    /**
     * Values matched against StickDisplay.getType: a normal headset or a TWS set, each as still
     * images or an animation.
     */
    public final static int NORMAL_STATIC = 0;
    public final static int NORMAL_ANIMATION = 1;
    public final static int TWS_STATIC = 2;
    public final static int TWS_ANIMATION = 3;

    @Override
    public void bindData(BaseViewHolder<StickDisplay> holder, StickDisplay data, int position, int pageSize) {
        ImageView ivLeft = holder.findViewById(R.id.ivLeft),ivRight = holder.findViewById(R.id.ivRight),ivCase = holder.findViewById(R.id.ivCase);
        ImageView ivCaseLooper = holder.findViewById(R.id.ivCaseLooper),ivHeadsetLooper = holder.findViewById(R.id.ivHeadsetLooper),ivHeadset = holder.findViewById(R.id.ivHeadset);
        LinearLayout llImage = holder.findViewById(R.id.llImage),llAnimation = holder.findViewById(R.id.llAnimation);
        // Each case sets all three visibilities because banner pages are reused; a type outside 0
        // to 3 matches no case and leaves the views as the previous bind left them.
        switch (data.getType()) {
            case NORMAL_STATIC:
                llImage.setVisibility(View.GONE);
                ivHeadset.setVisibility(View.VISIBLE);
                llAnimation.setVisibility(View.GONE);
                ImageLoadUtil.loadImage(data.getHeadsetImage(), ivHeadset);
                break;
            // The animated normal case loads the headset GIF into the single ivHeadset view rather
            // than using the looping group.
            case NORMAL_ANIMATION:
                llImage.setVisibility(View.GONE);
                ivHeadset.setVisibility(View.VISIBLE);
                llAnimation.setVisibility(View.GONE);
                ImageLoadUtil.loadEncryptGif(new HttpUrl(data.getHeadsetGif()),ivHeadset,new ImageLoadUtil.OnImageLoadListener() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onFail() {

                    }
                });

                break;
            case TWS_STATIC:
                llImage.setVisibility(View.VISIBLE);
                ivHeadset.setVisibility(View.GONE);
                llAnimation.setVisibility(View.GONE);
                ImageLoadUtil.loadImage(data.getLeftImage(), ivLeft);
                ImageLoadUtil.loadImage(data.getRightImage(), ivRight);
                ImageLoadUtil.loadImage(data.getCaseImage(), ivCase);
                break;
            // Loads two GIFs, headset and case, into the looper views; neither load's result
            // changes the layout.
            case TWS_ANIMATION:
                llImage.setVisibility(View.GONE);
                ivHeadset.setVisibility(View.GONE);
                llAnimation.setVisibility(View.VISIBLE);
                ImageLoadUtil.loadEncryptGif(new HttpUrl(data.getHeadsetGif()),ivHeadsetLooper,new ImageLoadUtil.OnImageLoadListener() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onFail() {

                    }
                });
                ImageLoadUtil.loadEncryptGif(new HttpUrl(data.getCaseGif()),ivCaseLooper,new ImageLoadUtil.OnImageLoadListener() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onFail() {

                    }
                });
                break;
        }
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.layout_item_stick_display;
    }
}
