/*
 * Pages theme plaza fragments, one per plaza tag, in tag order. Each page is created with the
 * current headset config, its tag's id and the current level string. The setters replace those
 * shared values and call notifyDataSetChanged, and fragments created after that receive the new
 * values.
 */
package cn.galvito.andpodsop.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import cn.galvito.andpodsop.activity.fragment.PopupPlazaPagerFragment;
import cn.galvito.andpodsop.entity.HeadsetDataConfig;
import cn.galvito.andpodsop.entity.PlazaTag;

import java.util.List;

public class ThemePlazaPagerAdapter extends FragmentStateAdapter {

    private HeadsetDataConfig mHeadsetConfig;
    /**
     * The level starts as an empty string until setLevel is called.
     */
    private String level = "";
    private List<PlazaTag> plazaTagList;

    public ThemePlazaPagerAdapter(@NonNull FragmentActivity fragmentActivity, HeadsetDataConfig headsetConfig, List<PlazaTag> plazaTagList) {
        super(fragmentActivity);
        mHeadsetConfig = headsetConfig;
        this.plazaTagList = plazaTagList;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // The position indexes the tag list directly, so page order follows tag order.
        return PopupPlazaPagerFragment.newInstance(mHeadsetConfig, plazaTagList.get(position).getId(), level);
    }

    @Override
    public int getItemCount() {
        // The tag list is held by reference, so the page count follows that list's current size.
        return plazaTagList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    public void setHeadsetConfig(HeadsetDataConfig headsetConfig) {
        mHeadsetConfig = headsetConfig;
        notifyDataSetChanged();
    }
    public void setLevel(String level) {
        this.level = level;
        notifyDataSetChanged();
    }
}
