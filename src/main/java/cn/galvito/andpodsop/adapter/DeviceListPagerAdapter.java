/*
 * Serves a fixed list of fragments as ViewPager2 pages; the page count is the list size, and
 * position n returns the nth fragment.
 */
package cn.galvito.andpodsop.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.List;

public class DeviceListPagerAdapter extends FragmentStateAdapter {
    private final List<? extends Fragment> fragments;

    public DeviceListPagerAdapter(@NonNull FragmentActivity fragmentActivity, List<? extends Fragment> fragments) {
        super(fragmentActivity);
        this.fragments = fragments;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // Returns the instance held in the list instead of building a new one.
        return fragments.get(position);
    }

    @Override
    public int getItemCount() {
        return fragments.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }
}
