/*
 * Supplies a RecyclerView with previews of home-screen widget layouts, one row per
 * AppWidgetTypeEnum in the list. getItemViewType returns the enum ordinal, and onCreateViewHolder
 * turns that ordinal back into the enum. From it, onCreateViewHolder picks a layout, a fixed pixel
 * size, the margins and a holder subclass, and wraps the inflated view in a FrameLayout.
 * onBindViewHolder then calls the holder's setData, which fills images, battery rings and text
 * from the shared headsetDataConfig and themeEnum fields and from the phone's own battery reading.
 * setHeadsetEnum must run before any row is bound, because every holder's setData reads
 * headsetDataConfig without a null check.
 */
package cn.galvito.andpodsop.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.entity.AppWidgetTypeEnum;
import cn.galvito.andpodsop.entity.HeadsetDataConfig;
import cn.galvito.andpodsop.entity.ThemeEnum;
import cn.galvito.andpodsop.util.AppUtil;
import cn.galvito.andpodsop.util.BitmapDrawUtil;
import cn.galvito.andpodsop.util.DataGenerateUtil;
import cn.galvito.andpodsop.util.HeadsetUtil;
import cn.galvito.andpodsop.util.ImageLoadUtil;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.utils.AutoSizeUtils;

/**
 * The holders are inner, non-static classes, so they read mContext, themeEnum, headsetDataConfig,
 * bitmapDrawUtil and onItemClickListener directly. Changing any of these fields affects the next
 * bind of every row.
 */
public class AppWidgetAdapter extends RecyclerView.Adapter<AppWidgetAdapter.AppWidgetViewHolder> {


    private final Context mContext;
    /**
     * Starts empty, so getItemCount returns 0 until a list is given. The two-argument constructor
     * and setWidgetList store the caller's reference as it is, so later edits to that list show up
     * on the next bind.
     */
    private List<AppWidgetTypeEnum> widgetList = new ArrayList<>();
    private View.OnClickListener onItemClickListener;
    /**
     * Defaults to LIGHT. It is read when a holder is created, for the background, and again on
     * each bind, for text colors, icons and ring drawing.
     */
    private ThemeEnum themeEnum = ThemeEnum.LIGHT;

    /**
     * Null until setHeadsetEnum is called. Every holder's setData dereferences it, so it must be
     * set before the first bind.
     */
    private HeadsetDataConfig headsetDataConfig;
    /**
     * A single drawer shared by every holder. It produces the battery ring bitmaps from a level, a
     * charging flag and the theme.
     */
    private final BitmapDrawUtil bitmapDrawUtil;

    public AppWidgetAdapter(Context context) {
        this.mContext = context;
        bitmapDrawUtil = new BitmapDrawUtil(mContext);
    }

    @Override
    public int getItemCount() {
        return widgetList.size();
    }

    @NonNull
    @Override
    public AppWidgetViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // The wrapper carries the outer margins, plus the background and elevation the holder
        // constructor sets, while the inflated layout keeps its own fixed size inside it.
        FrameLayout rootContainer = new FrameLayout(mContext);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The same layoutParams object is kept and changed by the switch below, so the margins set
        // later still apply to the wrapper without another setLayoutParams call.
        rootContainer.setLayoutParams(layoutParams);
        // viewType is the view type from getItemViewType, that is, an AppWidgetTypeEnum ordinal,
        // and values()[viewType] maps it back. Both methods must keep using ordinals, or this
        // lookup picks the wrong type or throws ArrayIndexOutOfBoundsException.
        AppWidgetTypeEnum type = AppWidgetTypeEnum.values()[viewType];

        // Passing viewGroup as root with attachToRoot false gives rootView layout params generated
        // by the RecyclerView, without attaching it. That is why getLayoutParams below is not null
        // and can be resized in place.
        View rootView = LayoutInflater.from(viewGroup.getContext())
                .inflate(type.getLayoutId(), viewGroup, false);
        switch (type) {
            case WIDGET_CLASSIC_CIRCLE_2x2:
                ViewGroup.LayoutParams params = rootView.getLayoutParams();
                // dp2px scales by the screen density. At a density factor of 3, for example, the
                // 150 dp square becomes 450 px per side.
                params.height = AutoSizeUtils.dp2px(mContext, 150);
                params.width = AutoSizeUtils.dp2px(mContext, 150);
                layoutParams.setMargins(AutoSizeUtils.dp2px(mContext, 10), AutoSizeUtils.dp2px(mContext, 10),
                        AutoSizeUtils.dp2px(mContext, 10), AutoSizeUtils.dp2px(mContext, 10));
                rootContainer.addView(rootView);
                // Both classic circle sizes share IOS14ViewHolder, which looks up the same four
                // ivCircle/ivItem/tvBatteryText id groups in either layout.
                return new IOS14ViewHolder(rootContainer);

            case WIDGET_CLASSIC_CIRCLE_4x2:
                params = rootView.getLayoutParams();
                params.height = AutoSizeUtils.dp2px(mContext, 150);
                params.width = AutoSizeUtils.dp2px(mContext, 320);
                layoutParams.setMargins(AutoSizeUtils.dp2px(mContext, 10), AutoSizeUtils.dp2px(mContext, 10),
                        AutoSizeUtils.dp2px(mContext, 10), AutoSizeUtils.dp2px(mContext, 10));
                rootContainer.addView(rootView);
                return new IOS14ViewHolder(rootContainer);

            case WIDGET_CLASSIC_CIRCLE_4x1:
                params = rootView.getLayoutParams();
                params.height = AutoSizeUtils.dp2px(mContext, 75);
                params.width = AutoSizeUtils.dp2px(mContext, 320);
                layoutParams.gravity = Gravity.CENTER;
                // This strip is 75 dp tall instead of 150, and its top margin is 47 dp where the
                // other rows use 10 dp.
                layoutParams.setMargins(AutoSizeUtils.dp2px(mContext, 10), AutoSizeUtils.dp2px(mContext, 47),
                        AutoSizeUtils.dp2px(mContext, 10), AutoSizeUtils.dp2px(mContext, 10));
                // R.id.ll must exist in this layout, because setPadding is called without a null
                // check. It gets 6 dp of inner padding on every side.
                LinearLayout llContainer = rootView.findViewById(R.id.ll);
                llContainer.setPadding(
                        AutoSizeUtils.dp2px(mContext, 6),
                        AutoSizeUtils.dp2px(mContext, 6),
                        AutoSizeUtils.dp2px(mContext, 6),
                        AutoSizeUtils.dp2px(mContext, 6)
                );
                rootContainer.addView(rootView);
                // Uses IOS41ViewHolder, which fills the same id groups but leaves the percentage
                // text hidden.
                return new IOS41ViewHolder(rootContainer);

            case WIDGET_POPULAR_HEADSET_2X2:
                params = rootView.getLayoutParams();
                params.height = AutoSizeUtils.dp2px(mContext, 150);
                params.width = AutoSizeUtils.dp2px(mContext, 150);
                layoutParams.setMargins(AutoSizeUtils.dp2px(mContext, 10), AutoSizeUtils.dp2px(mContext, 10),
                        AutoSizeUtils.dp2px(mContext, 10), AutoSizeUtils.dp2px(mContext, 10));
                // Only this type raises the inflated view itself, by 10 dp, on top of the 6 dp
                // elevation the holder constructor gives the wrapper.
                rootView.setElevation(AutoSizeUtils.dp2px(mContext, 10));
                rootContainer.addView(rootView);
                return new PopularSmallViewHolder(rootContainer);
            case WIDGET_POPULAR_HEADSET_4X2:
                params = rootView.getLayoutParams();
                params.height = AutoSizeUtils.dp2px(mContext, 150);
                params.width = AutoSizeUtils.dp2px(mContext, 320);
                layoutParams.setMargins(AutoSizeUtils.dp2px(mContext, 10), AutoSizeUtils.dp2px(mContext, 10),
                        AutoSizeUtils.dp2px(mContext, 10), AutoSizeUtils.dp2px(mContext, 10));
                rootContainer.addView(rootView);
                return new PopularMiddleViewHolder(rootContainer);


            case WIDGET_POPULAR_LIST_4X2:
                params = rootView.getLayoutParams();
                params.height = AutoSizeUtils.dp2px(mContext, 150);
                params.width = AutoSizeUtils.dp2px(mContext, 320);
                layoutParams.setMargins(AutoSizeUtils.dp2px(mContext, 10), AutoSizeUtils.dp2px(mContext, 10),
                        AutoSizeUtils.dp2px(mContext, 10), AutoSizeUtils.dp2px(mContext, 10));
                rootContainer.addView(rootView);
                // The list layout shares DefaultViewHolder, so it must provide every podLeft,
                // podRight and podCase id that holder looks up.
                return new DefaultViewHolder(rootContainer);
            // Any other type falls back to the 320 x 150 dp size and DefaultViewHolder, with the
            // same id requirement.
            default:
                params = rootView.getLayoutParams();
                params.height = AutoSizeUtils.dp2px(mContext, 150);
                params.width = AutoSizeUtils.dp2px(mContext, 320);
                layoutParams.setMargins(AutoSizeUtils.dp2px(mContext, 10), AutoSizeUtils.dp2px(mContext, 10),
                        AutoSizeUtils.dp2px(mContext, 10), AutoSizeUtils.dp2px(mContext, 10));
                rootContainer.addView(rootView);
                return new DefaultViewHolder(rootContainer);
        }

    }

    @Override
    public void onBindViewHolder(@NonNull AppWidgetViewHolder appWidgetViewHolder, int position) {
        // All per-row work happens in the holder's setData. The holder's subclass was fixed at
        // creation from this same type, so the data passed matches its layout.
        appWidgetViewHolder.setData(widgetList.get(position));
    }

    /**
     * Same setup as the one-argument constructor, plus the initial list, stored without copying.
     */
    public AppWidgetAdapter(Context context, List<AppWidgetTypeEnum> widgetList) {
        this.mContext = context;
        bitmapDrawUtil = new BitmapDrawUtil(mContext);
        this.widgetList = widgetList;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the ordinal makes every AppWidgetTypeEnum its own view type, so rows of one
        // type only reuse holders built for that type.
        return widgetList.get(position).ordinal();
    }

    /**
     * Stores the headset config and rebinds every row, so images and the TWS or single-device
     * layouts follow the new device.
     */
    public void setHeadsetEnum(HeadsetDataConfig headsetDataConfig) {
        this.headsetDataConfig = headsetDataConfig;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(View.OnClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Does not notify the RecyclerView. Rows pick up the new theme on their next bind. Holder
     * backgrounds are set only in the holder constructor, so they change only for holders created
     * afterwards.
     */
    public void setThemeEnum(ThemeEnum themeEnum) {
        this.themeEnum = themeEnum;
    }

    /**
     * Replaces the list reference and rebinds everything. Passing null would make getItemCount
     * throw.
     */
    public void setWidgetList(List<AppWidgetTypeEnum> widgetList) {
        this.widgetList = widgetList;
        notifyDataSetChanged();
    }

    /**
     * The base holder hides the hint text, sets the elevation and the themed rounded background
     * once, and wires the click handler that every subclass gets through super.setData.
     */
    public class AppWidgetViewHolder extends RecyclerView.ViewHolder {
        private final View view;
        private final TextView tvHint;

        public AppWidgetViewHolder(@NonNull View itemView) {
            super(itemView);
            view = itemView;

            // Every layout used by this adapter must contain R.id.tvHint, because setVisibility is
            // called on it without a null check.
            tvHint = view.findViewById(R.id.tvHint);
            tvHint.setVisibility(View.GONE);
            itemView.setElevation(AutoSizeUtils.dp2px(mContext, 6));
            // Runs once per holder, so the background reflects themeEnum at creation time, not at
            // bind time.
            updateBgAndGetTextColor();
        }


        public void setData(AppWidgetTypeEnum data) {
            //设置统一项
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the field at click time, so a listener set after binding still
                    // receives clicks. Clicks are ignored while it is null.
                    if (onItemClickListener != null) {
                        v.setTag(data);
                        onItemClickListener.onClick(v);
                    }

                }
            });
        }

        /**
         * Builds a rounded rectangle using the widget_radius dimension. LIGHT and DARK each pick
         * their own background color; any other theme value leaves the fill color unset.
         */
        public void updateBgAndGetTextColor() {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setCornerRadius(mContext.getResources().getDimension(R.dimen.widget_radius));
            if (themeEnum == ThemeEnum.LIGHT) {
                drawable.setColor(mContext.getResources().getColor(R.color.widget_bg_color_light));
            } else if (themeEnum == ThemeEnum.DARK) {
                drawable.setColor(mContext.getResources().getColor(R.color.widget_bg_color_dark));
            }
            drawable.setGradientType(GradientDrawable.RECTANGLE);
            view.setBackground(drawable);
        }

    }

    /**
     * Fills four circle slots. Slot 1 is the phone. For a TWS headset, slots 2 to 4 are left,
     * right and case; otherwise slot 2 is the whole headset and slots 3 and 4 are empty rings.
     */
    public class IOS14ViewHolder extends AppWidgetViewHolder {
        private final int item1[];
        private final int item2[];
        private final int item3[];
        private final int item4[];

        public IOS14ViewHolder(@NonNull View itemView) {
            super(itemView);
            // Each array holds, in order, the ring ImageView, the item image, the status icon and
            // the percentage text. updateItemView reads index 0 for the ring, 1 for the image and
            // 3 for the text.
            item1 = new int[]{R.id.ivCircle1, R.id.ivItem1, R.id.ivBatteryStatus1, R.id.tvBatteryText1};
            item2 = new int[]{R.id.ivCircle2, R.id.ivItem2, R.id.ivBatteryStatus2, R.id.tvBatteryText2};
            item3 = new int[]{R.id.ivCircle3, R.id.ivItem3, R.id.ivBatteryStatus3, R.id.tvBatteryText3};
            item4 = new int[]{R.id.ivCircle4, R.id.ivItem4, R.id.ivBatteryStatus4, R.id.tvBatteryText4};
        }


        @Override
        public void setData(AppWidgetTypeEnum data) {
            super.setData(data);
            // The phone slot shows the live system battery. first is the level, and second is
            // passed on as the charging flag for the ring.
            Pair<Integer, Boolean> systemBattery = AppUtil.getSystemBattery(mContext);
            // The phone icon is the opposite of the theme: the dark icon on LIGHT, the light icon
            // on any other theme.
            updateItemView(item1, DataGenerateUtil.resTranslateUri(mContext, themeEnum == ThemeEnum.LIGHT ?
                            R.drawable.ic_phone_dark : R.drawable.ic_phone_light),
                    systemBattery.first, systemBattery.second);
            // TWS devices get fixed sample levels, 75 for each earbud and 100 for the case, none
            // charging. Their images come from the theme's flat widget image set.
            if (headsetDataConfig.getDeviceConfig().isTWS()) {

                updateItemView(item2, headsetDataConfig.getHeadsetImageItem()
                                .getAppWidgetImageFlat(themeEnum)
                                .getLeftImage(),
                        75, false);


                updateItemView(item3, headsetDataConfig.getHeadsetImageItem()
                                .getAppWidgetImageFlat(themeEnum)
                                .getRightImage(), 75,
                        false);

                updateItemView(item4, headsetDataConfig.getHeadsetImageItem()
                                .getAppWidgetImageFlat(themeEnum)
                                .getCaseImage(), 100,
                        false);

            } else {
                // A single headset fills slot 2 at level 100, charging. Slots 3 and 4 show only an
                // empty ring, drawn with level 0 and not charging.
                updateItemView(item2, headsetDataConfig.getHeadsetImageItem().getDisplayImage(), 100, true);
                ((ImageView) itemView.findViewById(item3[0])).setImageBitmap(bitmapDrawUtil.drawCircle(0, false, themeEnum));
                ((ImageView) itemView.findViewById(item4[0])).setImageBitmap(bitmapDrawUtil.drawCircle(0, false, themeEnum));
                clearItemView(item3);
                clearItemView(item4);
            }
        }

        private void clearItemView(int[] ids) {
            ((ImageView) itemView.findViewById(ids[1])).setImageDrawable(null);
            TextView textView = itemView.findViewById(ids[3]);
            if (textView != null) {
                textView.setVisibility(View.GONE);
            }
        }


        /**
         * Loads the image, writes the level through the battery_left string after turning the
         * number into a String, and redraws the ring for that level. A layout without the text id
         * just skips the text step, but the image and ring ids must exist.
         */
        public void updateItemView(int[] ids, String urlStr, int batteryLevel, boolean isCharging) {
            ImageLoadUtil.loadImage(urlStr,
                    (ImageView) itemView.findViewById(ids[1]));
            TextView textView = itemView.findViewById(ids[3]);
            if (textView != null) {
                textView.setVisibility(View.VISIBLE);
                textView.setText(mContext.getString(R.string.battery_left, batteryLevel + ""));
                updateTextColor(textView);
            }
            ((ImageView) itemView.findViewById(ids[0])).setImageBitmap(bitmapDrawUtil.drawCircle(batteryLevel, isCharging, themeEnum));
        }
    }

    /**
     * Fills the same slots as IOS14ViewHolder for the 4x1 strip. The difference is in
     * updateItemView, which keeps the percentage text hidden.
     */
    public class IOS41ViewHolder extends AppWidgetViewHolder {
        private final int item1[];
        private final int item2[];
        private final int item3[];
        private final int item4[];

        public IOS41ViewHolder(@NonNull View itemView) {
            super(itemView);

            item1 = new int[]{R.id.ivCircle1, R.id.ivItem1, R.id.ivBatteryStatus1, R.id.tvBatteryText1};
            item2 = new int[]{R.id.ivCircle2, R.id.ivItem2, R.id.ivBatteryStatus2, R.id.tvBatteryText2};
            item3 = new int[]{R.id.ivCircle3, R.id.ivItem3, R.id.ivBatteryStatus3, R.id.tvBatteryText3};
            item4 = new int[]{R.id.ivCircle4, R.id.ivItem4, R.id.ivBatteryStatus4, R.id.tvBatteryText4};
        }

        @Override
        public void setData(AppWidgetTypeEnum data) {
            super.setData(data);
            // As in the 2x2 and 4x2 holder, the phone slot uses the live battery pair and the
            // headset slots use fixed sample levels.
            Pair<Integer, Boolean> systemBattery = AppUtil.getSystemBattery(mContext);
            updateItemView(item1,
                    DataGenerateUtil.resTranslateUri(mContext,
                            themeEnum == ThemeEnum.LIGHT ? R.drawable.ic_phone_dark : R.drawable.ic_phone_light),
                    systemBattery.first, systemBattery.second);
            if (headsetDataConfig.getDeviceConfig().isTWS()) {

                updateItemView(item2,
                        headsetDataConfig.getHeadsetImageItem()
                                .getAppWidgetImageFlat(themeEnum)
                                .getLeftImage(), 75, false);


                updateItemView(item3, headsetDataConfig.getHeadsetImageItem()
                                .getAppWidgetImageFlat(themeEnum)
                                .getRightImage()
                        , 75, false);

                updateItemView(item4, headsetDataConfig.getHeadsetImageItem()
                                .getAppWidgetImageFlat(themeEnum)
                                .getCaseImage(), 100,
                        false);

            } else {
                updateItemView(item2, headsetDataConfig.getHeadsetImageItem().getDisplayImage(), 100, true);
                ((ImageView) itemView.findViewById(item3[0])).setImageBitmap(bitmapDrawUtil.drawCircle(0, false, themeEnum));
                ((ImageView) itemView.findViewById(item4[0])).setImageBitmap(bitmapDrawUtil.drawCircle(0, false, themeEnum));
                ((ImageView) itemView.findViewById(item3[1])).setImageDrawable(null);
                ((ImageView) itemView.findViewById(item4[1])).setImageDrawable(null);
            }
        }


        /**
         * The text is still filled and colored but set to GONE, so in this layout only the ring
         * shows the level.
         */
        public void updateItemView(int[] ids, String url, int batteryLevel, boolean pluggedIn) {
            ImageLoadUtil.loadImage(url,
                    (ImageView) itemView.findViewById(ids[1]));
            TextView textView = itemView.findViewById(ids[3]);
            if (textView != null) {
                textView.setVisibility(View.GONE);
                textView.setText(mContext.getString(R.string.battery_left, batteryLevel + ""));
                updateTextColor(textView);
            }
            ((ImageView) itemView.findViewById(ids[0])).setImageBitmap(bitmapDrawUtil.drawCircle(batteryLevel, pluggedIn, themeEnum));
        }

    }

    /**
     * Text coloring shared by all holders. LIGHT uses the widget_bg_color_dark color for text,
     * DARK uses widget_text_dark, and any other theme keeps the view's current color. It is called
     * on bind, so a theme change reaches existing rows.
     */
    public void updateTextColor(TextView textView) {
        if (themeEnum == ThemeEnum.LIGHT) {
            textView.setTextColor(mContext.getResources().getColor(R.color.widget_bg_color_dark));
        } else if (themeEnum == ThemeEnum.DARK) {
            textView.setTextColor(mContext.getResources().getColor(R.color.widget_text_dark));
        }
    }

    /**
     * Shows left, right and case blocks for TWS devices, or only the left block with the headset's
     * display image otherwise. It serves the 4x2 list type and the fallback type.
     */
    public class DefaultViewHolder extends AppWidgetViewHolder {
        private final ImageView podLeftImg;
        private final ImageView podRightImg;
        private final ImageView podCaseImg;
        private final TextView tvLeftName;
        private final TextView tvRightName;
        private final TextView tvCaseName;
        private final TextView tvBatteryTextLeft;
        private final TextView tvBatteryTextRight;
        private final TextView tvBatteryTextCase;
        private final View podLeft;
        private final ImageView ivLeft;
        private final ImageView ivRight;
        private final View podCase;
        private final View podRight;

        public DefaultViewHolder(@NonNull View itemView) {
            super(itemView);
            podLeft = itemView.findViewById(R.id.podLeft);
            podLeftImg = itemView.findViewById(R.id.podLeftImg);
            tvLeftName = itemView.findViewById(R.id.tvLeftName);
            tvBatteryTextLeft = itemView.findViewById(R.id.tvBatteryTextLeft);
            ivLeft = itemView.findViewById(R.id.ivLeft);
            ivRight = itemView.findViewById(R.id.ivRight);
            // These colors follow the theme at creation time. setData applies colors again on
            // every bind.
            updateTextColor(tvBatteryTextLeft);
            podRight = itemView.findViewById(R.id.podRight);
            podRightImg = itemView.findViewById(R.id.podRightImg);

            tvRightName = itemView.findViewById(R.id.tvRightName);
            tvBatteryTextRight = itemView.findViewById(R.id.tvBatteryTextRight);
            updateTextColor(tvBatteryTextRight);
            podCase = itemView.findViewById(R.id.podCase);
            podCaseImg = itemView.findViewById(R.id.podCaseImg);

            tvCaseName = itemView.findViewById(R.id.tvCaseName);
            tvBatteryTextCase = itemView.findViewById(R.id.tvBatteryTextCase);
            updateTextColor(tvBatteryTextCase);

        }

        @Override
        public void setData(AppWidgetTypeEnum data) {
            super.setData(data);
            // Each branch sets all three block visibilities. Rebinding the same holder after the
            // device type changes therefore restores the right layout.
            if (headsetDataConfig.getDeviceConfig().isTWS()) {
                podCase.setVisibility(View.VISIBLE);
                podLeft.setVisibility(View.VISIBLE);
                podRight.setVisibility(View.VISIBLE);

                ImageLoadUtil.loadImage(headsetDataConfig.getHeadsetImageItem().getLeftImage(), podLeftImg);
                ImageLoadUtil.loadImage(headsetDataConfig.getHeadsetImageItem().getRightImage(), podRightImg);
                ImageLoadUtil.loadImage(headsetDataConfig.getHeadsetImageItem().getCaseImage(), podCaseImg);
                // LIGHT tints ivLeft, ivRight and the names with widget_bg_color_dark and the
                // battery text with black_90. The else branch covers DARK and any other theme
                // value, using widget_text_dark and white_90.
                if (themeEnum == ThemeEnum.LIGHT) {
                    ivLeft.setColorFilter(mContext.getResources().getColor(R.color.widget_bg_color_dark));
                    ivRight.setColorFilter(mContext.getResources().getColor(R.color.widget_bg_color_dark));
                    tvLeftName.setTextColor(mContext.getResources().getColor(R.color.widget_bg_color_dark));
                    tvRightName.setTextColor(mContext.getResources().getColor(R.color.widget_bg_color_dark));
                    tvCaseName.setTextColor(mContext.getResources().getColor(R.color.widget_bg_color_dark));
                    tvBatteryTextLeft.setTextColor(mContext.getResources().getColor(R.color.black_90));
                    tvBatteryTextRight.setTextColor(mContext.getResources().getColor(R.color.black_90));
                    tvBatteryTextCase.setTextColor(mContext.getResources().getColor(R.color.black_90));
                } else {
                    tvLeftName.setTextColor(mContext.getResources().getColor(R.color.widget_text_dark));
                    tvRightName.setTextColor(mContext.getResources().getColor(R.color.widget_text_dark));
                    tvCaseName.setTextColor(mContext.getResources().getColor(R.color.widget_text_dark));

                    tvBatteryTextLeft.setTextColor(mContext.getResources().getColor(R.color.white_90));
                    tvBatteryTextRight.setTextColor(mContext.getResources().getColor(R.color.white_90));
                    tvBatteryTextCase.setTextColor(mContext.getResources().getColor(R.color.white_90));

                    ivLeft.setColorFilter(mContext.getResources().getColor(R.color.widget_text_dark));
                    ivRight.setColorFilter(mContext.getResources().getColor(R.color.widget_text_dark));

                }
                // updateTextColor then recolors each name by the same theme rule, and each name is
                // set to the pref_widget_pre string.
                if (tvLeftName != null) {
                    updateTextColor(tvLeftName);
                    tvLeftName.setText(mContext.getString(R.string.pref_widget_pre));
                }
                if (tvRightName != null) {
                    updateTextColor(tvRightName);
                    tvRightName.setText(mContext.getString(R.string.pref_widget_pre));
                }
                if (tvCaseName != null) {
                    updateTextColor(tvCaseName);
                    tvCaseName.setText(mContext.getString(R.string.pref_widget_pre));
                }

            } else {
                if (tvLeftName != null) {
                    updateTextColor(tvLeftName);
                    tvLeftName.setText(mContext.getString(R.string.pref_widget_pre));
                }
                // INVISIBLE, unlike GONE, keeps the space of the right and case blocks in the
                // layout while hiding them.
                podCase.setVisibility(View.INVISIBLE);
                podRight.setVisibility(View.INVISIBLE);
                podLeft.setVisibility(View.VISIBLE);

                // Non-TWS devices show the headset's single display image in the left slot.
                ImageLoadUtil.loadImage(headsetDataConfig.getHeadsetImageItem().getDisplayImage(), podLeftImg);
            }

        }
    }

    /**
     * 流行小尺寸
     */
    public class PopularSmallViewHolder extends AppWidgetViewHolder {
        /**
         * Shows the headset image and the pref_widget_pre name with a fixed full-battery sample:
         * the charging_100 icon and the text 100%, whatever the device type.
         */
        private final ImageView ivHeadset;
        private final TextView tvHeadsetName;
        private final ImageView ivBatteryHeadset;
        private final TextView tvBatteryHeadset;

        public PopularSmallViewHolder(@NonNull View itemView) {
            super(itemView);
            ivHeadset = itemView.findViewById(R.id.ivHeadset);
            tvHeadsetName = itemView.findViewById(R.id.tvHeadsetName);
            ivBatteryHeadset = itemView.findViewById(R.id.ivBatteryHeadset);
            tvBatteryHeadset = itemView.findViewById(R.id.tvBatteryHeadset);
        }

        @Override
        public void setData(AppWidgetTypeEnum data) {
            super.setData(data);
            if (tvHeadsetName != null) {
                tvHeadsetName.setText(mContext.getString(R.string.pref_widget_pre));
                updateTextColor(tvHeadsetName);
            }
            //设置初始值
            ivBatteryHeadset.setImageResource(R.mipmap.ic_battery_charging_100);
            tvBatteryHeadset.setText("100%");
            updateTextColor(tvBatteryHeadset);
            //设置头部展示图片
            ImageLoadUtil.loadImage(headsetDataConfig.getHeadsetImageItem().getDisplayImage(), ivHeadset);
        }
    }

    /**
     * Shows battery rows for left, right and case on TWS devices, with sample values 75%, 75% and
     * 100%, or a single 100% row otherwise. The headset picture comes from
     * HeadsetUtil.changeHeadsetView using the config.
     */
    public class PopularMiddleViewHolder extends AppWidgetViewHolder {

        private final TextView tvBatteryLeft;
        private final TextView tvBatteryRight;
        private final TextView tvBatteryCase;
        private final ImageView ivBatteryLeft;
        private final ImageView ivBatteryRight;
        private final ImageView ivBatteryCase;
        private final ImageView ivHeadset;
        private final TextView tvHeadsetName;

        public PopularMiddleViewHolder(@NonNull View itemView) {
            super(itemView);
            tvBatteryLeft = itemView.findViewById(R.id.tvBatteryTextLeft);
            tvBatteryRight = itemView.findViewById(R.id.tvBatteryTextRight);
            tvBatteryCase = itemView.findViewById(R.id.tvBatteryTextCase);
            ivBatteryLeft = itemView.findViewById(R.id.ivBatteryLeft);
            ivBatteryRight = itemView.findViewById(R.id.ivBatteryRight);
            ivBatteryCase = itemView.findViewById(R.id.ivBatteryCase);
            tvHeadsetName = itemView.findViewById(R.id.tvHeadsetName);
            ivHeadset = itemView.findViewById(R.id.ivHeadset);

        }

        @Override
        public void setData(AppWidgetTypeEnum data) {
            super.setData(data);

            // Text colors are applied on each bind, so a theme change reaches this row when it is
            // rebound.
            updateTextColor(tvBatteryLeft);
            updateTextColor(tvBatteryRight);
            updateTextColor(tvBatteryCase);
            if (tvHeadsetName != null) {
                tvHeadsetName.setText(mContext.getString(R.string.pref_widget_pre));
                updateTextColor(tvHeadsetName);
            }
            if (headsetDataConfig.getDeviceConfig().isTWS()) {
                // A recycled single-device row hid these; they are shown again.
                tvBatteryRight.setVisibility(View.VISIBLE);
                ivBatteryRight.setVisibility(View.VISIBLE);
                tvBatteryCase.setVisibility(View.VISIBLE);
                ivBatteryCase.setVisibility(View.VISIBLE);
                itemView.findViewById(R.id.llBatteryCase).setVisibility(View.VISIBLE);
                itemView.findViewById(R.id.llBatteryRight).setVisibility(View.VISIBLE);
                tvBatteryLeft.setText("75%");
                ivBatteryLeft.setImageResource(R.mipmap.ic_battery_charging_60);
                tvBatteryRight.setText("75%");
                ivBatteryRight.setImageResource(R.mipmap.ic_battery_charging_60);
                tvBatteryCase.setText("100%");
                ivBatteryCase.setImageResource(R.mipmap.ic_battery_charging_100);
            } else {
                // The single-device branch hides the right and case battery views and their
                // llBatteryRight and llBatteryCase containers. Both container ids must exist,
                // because their findViewById results are used without a null check.
                tvBatteryRight.setVisibility(View.GONE);
                ivBatteryRight.setVisibility(View.GONE);
                tvBatteryCase.setVisibility(View.GONE);
                ivBatteryCase.setVisibility(View.GONE);
                tvBatteryLeft.setText("100%");
                itemView.findViewById(R.id.llBatteryCase).setVisibility(View.INVISIBLE);
                itemView.findViewById(R.id.llBatteryRight).setVisibility(View.INVISIBLE);
                ivBatteryLeft.setImageResource(R.mipmap.ic_battery_charging_100);
            }
            // Runs last, after the battery rows, for both device types.
            HeadsetUtil.changeHeadsetView(headsetDataConfig, ivHeadset);
        }
    }


}
