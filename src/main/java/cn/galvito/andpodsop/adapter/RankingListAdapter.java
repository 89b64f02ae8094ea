/*
 * Binds one ranking block per RankEntry: a title image and text, five cover images that take
 * clicks, and up to three level badges. isUserMake picks the cover source, either nested RankEntry
 * items, whose ids become the view tags, or ResourceInfo items, stored whole as tags. Clicks on
 * the five covers and the more button are registered with the holder, so the code handling them
 * reads the tag to know the chosen item and must expect either type.
 */
package cn.galvito.andpodsop.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.entity.RankListEntry;
import cn.galvito.andpodsop.entity.net.ResourceInfo;
import cn.galvito.andpodsop.util.ImageLoadUtil;

import me.jingbin.library.adapter.BaseRecyclerAdapter;
import me.jingbin.library.adapter.BaseByViewHolder;

import java.util.List;

public class RankingListAdapter extends BaseRecyclerAdapter<RankListEntry.RankEntry> {

    public RankingListAdapter() {
        super(R.layout.item_theme_rank_list);
    }

    @Override
    public void bindView(BaseByViewHolder<RankListEntry.RankEntry> holder, RankListEntry.RankEntry data, int position) {
        ImageView imgTitle = holder.getView(R.id.img_title);
        ImageView imgLevel1 = holder.getView(R.id.img_level1);
        ImageView imgLevel2 = holder.getView(R.id.img_level2);
        ImageView imgLevel3 = holder.getView(R.id.img_level3);
        ImageView imgNum1 = holder.getView(R.id.img_num1);
        ImageView imgNum2 = holder.getView(R.id.img_num2);
        ImageView imgNum3 = holder.getView(R.id.img_num3);
        ImageView imgNum4 = holder.getView(R.id.img_num4);
        ImageView imgNum5 = holder.getView(R.id.img_num5);
        imgTitle.setImageResource(data.getTitleRes());
        holder.setText(R.id.tv_title, data.getTitle());
        // All badges start hidden on every bind so a recycled row never keeps an earlier entry's
        // badges; each returns only when its matching cover string is non-empty.
        imgLevel1.setVisibility(View.GONE);
        imgLevel2.setVisibility(View.GONE);
        imgLevel3.setVisibility(View.GONE);
        if (!data.isUserMake()) {
            // Needs at least five nested entries, since indexes 0 to 4 are read directly and fewer
            // make get throw IndexOutOfBoundsException.
            List<RankListEntry.RankEntry> entry = data.getEntry();
            ImageLoadUtil.loadImagePlaceHolder(entry.get(0).getRsCover(), imgNum1);
            ImageLoadUtil.loadImagePlaceHolder(entry.get(1).getRsCover(), imgNum2);
            ImageLoadUtil.loadImagePlaceHolder(entry.get(2).getRsCover(), imgNum3);
            ImageLoadUtil.loadImagePlaceHolder(entry.get(3).getRsCover(), imgNum4);
            ImageLoadUtil.loadImagePlaceHolder(entry.get(4).getRsCover(), imgNum5);
            imgNum1.setTag(entry.get(0).getId());
            imgNum2.setTag(entry.get(1).getId());
            imgNum3.setTag(entry.get(2).getId());
            imgNum4.setTag(entry.get(3).getId());
            imgNum5.setTag(entry.get(4).getId());
            // Badges follow only the first three covers; an empty or null cover keeps its badge
            // hidden while its image still goes through the placeholder loader.
            if (!TextUtils.isEmpty(entry.get(0).getRsCover())) {
                imgLevel1.setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(entry.get(1).getRsCover())) {
                imgLevel2.setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(entry.get(2).getRsCover())) {
                imgLevel3.setVisibility(View.VISIBLE);
            }
        } else {
            // Same layout fed from ResourceInfo items, which also need at least five entries; the
            // tag here is the whole object rather than an id.
            List<ResourceInfo> entry = data.getResEntry();
            ImageLoadUtil.loadImagePlaceHolder(entry.get(0).getCoverImage(), imgNum1);
            ImageLoadUtil.loadImagePlaceHolder(entry.get(1).getCoverImage(), imgNum2);
            ImageLoadUtil.loadImagePlaceHolder(entry.get(2).getCoverImage(), imgNum3);
            ImageLoadUtil.loadImagePlaceHolder(entry.get(3).getCoverImage(), imgNum4);
            ImageLoadUtil.loadImagePlaceHolder(entry.get(4).getCoverImage(), imgNum5);
            imgNum1.setTag(entry.get(0));
            imgNum2.setTag(entry.get(1));
            imgNum3.setTag(entry.get(2));
            imgNum4.setTag(entry.get(3));
            imgNum5.setTag(entry.get(4));
            if (!TextUtils.isEmpty(entry.get(0).getCoverImage())) {
                imgLevel1.setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(entry.get(1).getCoverImage())) {
                imgLevel2.setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(entry.get(2).getCoverImage())) {
                imgLevel3.setVisibility(View.VISIBLE);
            }
        }

        // Registered for all five covers even when a cover string is empty, so clicks on blank
        // slots still arrive with that slot's tag.
        holder.addOnClickListener(R.id.img_num1);
        holder.addOnClickListener(R.id.img_num2);
        holder.addOnClickListener(R.id.img_num3);
        holder.addOnClickListener(R.id.img_num4);
        holder.addOnClickListener(R.id.img_num5);
        holder.addOnClickListener(R.id.img_more);
    }
}
