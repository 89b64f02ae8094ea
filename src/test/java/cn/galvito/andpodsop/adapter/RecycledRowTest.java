package cn.galvito.andpodsop.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.entity.HeadsetStyleEnum;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A list row that RecyclerView binds again for another item shows that item only. */
@RunWith(RobolectricTestRunner.class)
public class RecycledRowTest {

    /** The headset-style picker of a non-member: the VIP row's holder, bound again for a free style. */
    @Test
    public void vipTagLeavesARowBoundAgainForAFreeItem() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HChooseItemAdapter adapter = new HChooseItemAdapter();
        adapter.setEnableTag(true);
        adapter.setChooseItems(Arrays.asList(HeadsetStyleEnum.values()));
        HChooseItemAdapter.BaseViewHolder row = adapter.onCreateViewHolder(new FrameLayout(activity), 0);
        adapter.onBindViewHolder(row, HeadsetStyleEnum.ANIMATION.ordinal());
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.vipTag).getVisibility());
        adapter.onBindViewHolder(row, HeadsetStyleEnum.STATIC.ordinal());
        assertEquals(View.GONE, row.itemView.findViewById(R.id.vipTag).getVisibility());
    }
}
