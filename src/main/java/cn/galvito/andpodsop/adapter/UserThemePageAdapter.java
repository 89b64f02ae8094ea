/*
 * Backs a ViewPager2 with one UserThemeFragment page per PlazaTag, in list order. createFragment
 * builds each page from the shared headset config, that tag's id and the current level. It also
 * records each page in a map keyed by tag id, so other code can reach the pages through
 * getUserThemeFragments.
 */
package cn.galvito.andpodsop.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import cn.galvito.andpodsop.activity.fragment.UserThemeFragment;
import cn.galvito.andpodsop.entity.HeadsetDataConfig;
import cn.galvito.andpodsop.entity.PlazaTag;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserThemePageAdapter extends FragmentStateAdapter {

    private HeadsetDataConfig mHeadsetConfig;
    private List<PlazaTag> plazaTagList;
    private String level = "";
    /**
     * Keyed by tag id, so two tags with the same id leave only the fragment created later. Pages
     * not yet created have no entry.
     */
    private Map<Integer, UserThemeFragment> userThemeFragments;

    public UserThemePageAdapter(@NonNull FragmentActivity fragmentActivity, HeadsetDataConfig mHeadsetConfig, List<PlazaTag> plazaTagList) {
        super(fragmentActivity);
        this.mHeadsetConfig = mHeadsetConfig;
        this.plazaTagList = plazaTagList;
        userThemeFragments = new HashMap<>();
    }


    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // mHeadsetConfig and level are read only here, at creation time, so values passed to the
        // setters below shape only the fragments created after those setters run.
        UserThemeFragment frg = UserThemeFragment.newInstance(mHeadsetConfig, plazaTagList.get(position).getId(), level);
        userThemeFragments.put(plazaTagList.get(position).getId(), frg);
        return frg;
    }

    @Override
    public int getItemCount() {
        return plazaTagList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    public Map<Integer, UserThemeFragment> getUserThemeFragments() {
        return userThemeFragments;
    }

    public void setHeadsetConfig(HeadsetDataConfig headsetConfig) {
        this.mHeadsetConfig = headsetConfig;
        notifyDataSetChanged();
    }

    public void setLevel(String level) {
        this.level = level;
        notifyDataSetChanged();
    }
}
