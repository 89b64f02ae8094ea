/*
 * Binds ResourceInfo entries into popup-theme cards showing cover, title, author or download
 * count, audit state, and badges for rank, free or super popups, animation, audio and opening
 * animation. Two flags fixed at construction decide what a card shows: showRank puts rank images
 * on the first three positions, and showDownloader swaps the author block for the download block.
 * Each bound card attaches its ResourceInfo as the clicked view's tag and forwards taps to one
 * shared listener. Text and layer colors follow the theme in the item's popup config, except that
 * a failed audit turns the audit text red.
 */
package cn.galvito.andpodsop.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.entity.ThemeEnum;
import cn.galvito.andpodsop.entity.net.ResourceInfo;
import cn.galvito.andpodsop.util.ImageLoadUtil;
import cn.galvito.andpodsop.util.SystemUtil;

import me.jingbin.library.adapter.BaseByRecyclerViewAdapter;
import me.jingbin.library.adapter.BaseByViewHolder;

import java.util.Locale;

public class PopupPlazaAdapter extends BaseByRecyclerViewAdapter {

    /**
     * 是否展示排名
     */
    private boolean showRank;
    /**
     * 是否展示下载数量
     */
    private boolean showDownloader;

    /**
     * Both flags stay false, so there is no rank handling and the author block is shown.
     */
    public PopupPlazaAdapter() {
    }

    public void setOnItemClickListener(View.OnClickListener onItemClickListener) {
        this.mOnClickListener = onItemClickListener;
    }

    private View.OnClickListener mOnClickListener;

    /**
     * Only the rank flag is set, so the download block stays hidden.
     */
    public PopupPlazaAdapter(boolean showRank) {
        this.showRank = showRank;
    }

    @NonNull
    @Override
    public BaseByViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(parent, R.layout.item_popup_theme_cl);
    }


    public class ViewHolder extends BaseByViewHolder<ResourceInfo> {

        public ViewHolder(ViewGroup parent, int layoutId) {
            super(parent, layoutId);
        }

        /**
         * Field initializers run right after super(parent, layoutId) returns, so these lookups see
         * the itemView that the parent constructor set up from layoutId.
         */
        private CardView cvContent = itemView.findViewById(R.id.cvContent);
        private ImageView ivBackground = itemView.findViewById(R.id.ivBackground);
        private TextView tvName = itemView.findViewById(R.id.tvName);
        private ImageView ivAnimationBack = itemView.findViewById(R.id.ivAnimationBack);
        private ImageView ivPopupAudio = itemView.findViewById(R.id.ivPopupAudio);
        private ImageView ivOpenVideo = itemView.findViewById(R.id.ivOpenVideo);
        private ImageView ivRank = itemView.findViewById(R.id.ivRank);
        private TextView tvAuthorName = itemView.findViewById(R.id.tvAuthorName);
        private ImageView ivAuthor = itemView.findViewById(R.id.ivAuthor);
        private View vLayer = itemView.findViewById(R.id.vLayer);
        private TextView tvDownloadNum = itemView.findViewById(R.id.tvDownloadNum);
        private TextView tvAuditState = itemView.findViewById(R.id.tvAuditState);

        private RelativeLayout rlDownloadView = itemView.findViewById(R.id.rlDownloadView);
        private RelativeLayout rlAuthorView = itemView.findViewById(R.id.rlAuthorView);


        private ImageView ivDownload = itemView.findViewById(R.id.ivDownload);
        private ImageView ivSuperPopup = itemView.findViewById(R.id.ivSuperPopup);

        /**
         * The dark theme picks the dark layer drawable and the dark text color for the download
         * count, the author name and the download icon tint; every other theme value takes the
         * light set.
         */
        private void setupTheme(ThemeEnum te) {
            Context context = itemView.getContext();
            if (te == ThemeEnum.DARK) {
                vLayer.setBackground(context.getResources().getDrawable(R.drawable.shape_popup_background_layer_dark));
                tvDownloadNum.setTextColor(context.getResources().getColor(R.color.mainTextColorDark));
                tvAuthorName.setTextColor(context.getResources().getColor(R.color.mainTextColorDark));
                ivDownload.setImageTintList(ColorStateList.valueOf(
                        context.getResources().getColor(R.color.mainTextColorDark)));
            } else {
                vLayer.setBackground(context.getResources().getDrawable(R.drawable.shape_popup_background_layer_light));
                tvDownloadNum.setTextColor(context.getResources().getColor(R.color.mainTextColorLight));
                tvAuthorName.setTextColor(context.getResources().getColor(R.color.mainTextColorLight));
                ivDownload.setImageTintList(ColorStateList.valueOf(
                        context.getResources().getColor(R.color.mainTextColorLight)));
            }
        }

        @Override
        public void onBaseBindView(BaseByViewHolder<ResourceInfo> holder, ResourceInfo info, int position) {
            // The corner radius is scaled from the cached popup config: a radius of 20 gives 20 *
            // 0.46 = 9.2, truncated to 9.
            float radius = SystemUtil.getCacheConfig().getPopupConfig().getRoundRadius();
            cvContent.setRadius((int) (radius * 0.46F));
            // Positions 0 to 2 get the first, second and third rank images, and later positions
            // hide the view. When showRank is false, the rank view keeps whatever visibility the
            // layout gives it.
            if (showRank) {
                ivRank.setVisibility(View.VISIBLE);
                if (position == 0)
                    ivRank.setImageResource(R.drawable.ic_rank_1);
                else if (position == 1)
                    ivRank.setImageResource(R.drawable.ic_rank_2);
                else if (position == 2)
                    ivRank.setImageResource(R.drawable.ic_rank_3);
                else
                    ivRank.setVisibility(View.GONE);
            }

            if (showDownloader) {
                rlAuthorView.setVisibility(View.GONE);
                rlDownloadView.setVisibility(View.VISIBLE);
            } else {
                rlAuthorView.setVisibility(View.VISIBLE);
                rlDownloadView.setVisibility(View.GONE);
            }

            // Level 0 takes precedence over type 3: an item with level 0 and type 3 shows the
            // limit-free tip, while type 3 at any other level shows the super popup tip.
            if (info.getLevel() == 0 || info.getType() == 3) {
                ivSuperPopup.setVisibility(View.VISIBLE);
                if (info.getLevel() == 0) {
                    ivSuperPopup.setImageResource(R.drawable.ic_limit_free_tip);
                } else {
                    ivSuperPopup.setImageResource(R.mipmap.ic_super_popup_tips);
                }
            } else {
                ivSuperPopup.setVisibility(View.GONE);
            }
            ThemeEnum themeEnum = info.getPopupOtherConfig().getThemeEnum();
            tvDownloadNum.setText(info.getShareCount());
            // Starts as the theme's main text color and is replaced by red only for audit value 2.
            // Audit values outside -1..2 leave the text empty and keep the theme color.
            int co;
            if (themeEnum == ThemeEnum.DARK) {
                co = itemView.getContext().getResources().getColor(R.color.mainTextColorDark);
            } else {
                co = itemView.getContext().getResources().getColor(R.color.mainTextColorLight);
            }
            int audit = info.getAudit();
            String s = "";
            switch (audit) {
                case -1:
                    s = itemView.getContext().getString(R.string.audit_only_share);
                    break;
                case 0:
                    s = itemView.getContext().getString(R.string.audit_todo);
                    break;
                case 1:
                    s = itemView.getContext().getString(R.string.audit_pass);
                    break;
                case 2:
                    co = itemView.getContext().getResources().getColor(R.color.red);
                    s = itemView.getContext().getString(R.string.audit_failed);
                    break;
                default:
            }
            tvAuditState.setText(s);
            tvAuditState.setTextColor(co);
            // Runs after the audit state is set so the theme colors go to the other views.
            // setupTheme doesn't touch tvAuditState, so a red audit text stays red.
            setupTheme(themeEnum);
            tvName.setText(info.getTitle());
            // Locale.ROOT keeps lowercasing independent of the device language, so "GIF" always
            // compares equal to "gif".
            String type = info.getPop().getType().toLowerCase(Locale.ROOT);
            if (type.equals("gif")) {
                ImageLoadUtil.loadGifWithPlaceHolder(info.getCoverImage(), ivBackground);
            } else {
                ImageLoadUtil.loadImageWithPlaceHolder(info.getCoverImage(), ivBackground);
            }
            tvAuthorName.setText(info.getAuthor());
            ImageLoadUtil.loadCircleImage(info.getHeadImgUrl(), ivAuthor);
            boolean hasAudio = info.getPop().isHasAudio();
            // Gif and video covers both count as animated and show the animation marker.
            if (type.equals("gif") || type.equals("video")) {
                ivAnimationBack.setVisibility(View.VISIBLE);
            } else {
                ivAnimationBack.setVisibility(View.GONE);
            }

            if (hasAudio) {
                ivPopupAudio.setVisibility(View.VISIBLE);
            } else {
                ivPopupAudio.setVisibility(View.GONE);
            }
            if (info.hasOpenAnimation()) {
                ivOpenVideo.setVisibility(View.VISIBLE);
            } else {
                ivOpenVideo.setVisibility(View.GONE);
            }
            // The tag is set at tap time so the shared listener can read this card's ResourceInfo
            // via getTag; with no listener set, taps do nothing.
            itemView.setOnClickListener(v -> {
                if (mOnClickListener != null) {
                    v.setTag(info);
                    mOnClickListener.onClick(v);
                }
            });
        }


    }

    /**
     * @param showRank        是否用于展示排名
     * @param showDownloader 是否展示下载数量
     */
    public PopupPlazaAdapter(boolean showRank, boolean showDownloader) {
        this.showDownloader = showDownloader;
        this.showRank = showRank;
    }
}
