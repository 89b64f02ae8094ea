/*
 * Shows a list of gift orders in one of two modes, chosen by comparing orderType with two string
 * resources. initData, pull-to-refresh and load-more all ask the presenter for data:
 * giftList(pageNum) in the gift-order mode and getHistoryList() in the my-order mode. The
 * presenter answers through getGiftListSuc or getListSuc, which pass the rows to the adapter. A
 * pageNum of zero makes the adapter replace its rows; any other value adds to them.
 */
package cn.galvito.andpodsop.activity.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.adapter.MemberOrderAdapter;
import cn.galvito.andpodsop.app.AppContext;
import cn.galvito.andpodsop.entity.GiftListEntry;
import cn.galvito.andpodsop.entity.GiftOrderItem;
import cn.galvito.andpodsop.entity.net.AccountInfo;
import cn.galvito.andpodsop.presenter.PMemberOrderFt;
import cn.galvito.andpodsop.view.IMemberOrderFt;
import cn.galvito.andpodsop.widget.GetGiftPopup;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

import me.jingbin.library.ByRecyclerView;

//礼品订单fragment
public class MemberOrderFragment extends BaseTypeFragment<IMemberOrderFt.IVMemberOrderFt, PMemberOrderFt> implements IMemberOrderFt.IVMemberOrderFt, ByRecyclerView.OnRefreshListener, ByRecyclerView.OnLoadMoreListener {

    /**
     * Picks the mode and the page name. It is kept in the arguments too, so a fragment that the
     * system rebuilds with the no-argument constructor reads it back in initView.
     */
    private String orderType;
    private MemberOrderAdapter adapter;
    private View emptyView;
    private ByRecyclerView recyclerView;
    /**
     * Only created in the my-order mode, so it is null in the gift-order mode.
     */
    private GetGiftPopup getGiftPopup;
    private AccountInfo accountInfo;

    public MemberOrderFragment(String orderType) {
        this.orderType = orderType;
        Bundle bundle = new Bundle();
        bundle.putString("orderType", orderType);
        setArguments(bundle);
    }

    public MemberOrderFragment() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_srl_rv;
    }

    @Override
    public PMemberOrderFt initPresenter() {
        return new PMemberOrderFt(this);
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        orderType = requireArguments().getString("orderType");
        emptyView = LayoutInflater.from(requireActivity()).inflate(R.layout.empty_view, null);
        recyclerView = view.findViewById(R.id.recyclerView);
        adapter = new MemberOrderAdapter(orderType, getAccountInfo().getId());
        recyclerView.setLayoutManager(new LinearLayoutManager(requireActivity()));
        recyclerView.setAdapter(adapter);
        recyclerView.setRefreshEnabled(true);
        recyclerView.setOnRefreshListener(this);
        // getHistoryList takes no page number, so the my-order mode turns load-more off and
        // prepares the popup, while gift orders page through onLoadMore.
        if (AppContext.getString(R.string.text_my_order).equals(orderType)) {
            //我的领取
            recyclerView.setLoadMoreEnabled(false);
            getGiftPopup = new GetGiftPopup(requireActivity());
        } else {
            //礼品触发的订单
            recyclerView.setLoadMoreEnabled(true);
            recyclerView.setOnLoadMoreListener(this);
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        getGiftList();
    }


    @Override
    public void initListener(View view) {
        recyclerView.setOnItemClickListener((view1, position) -> {
            if (AppContext.getString(R.string.text_my_order).equals(orderType)) {
                // Only an item whose receiver uid is non-null and equals the current account id
                // opens the popup; taps on other items, or any tap in the gift-order mode, do
                // nothing.
                if (adapter.getData().get(position).getReceiveUid() != null && Objects.equals(adapter.getData().get(position).getReceiveUid(), getAccountInfo().getId())) {
                    if (getGiftPopup != null) {
                        getGiftPopup.setData(Collections.singletonList(adapter.getData().get(position)), false, false);
                        getGiftPopup.showPopupWindow();
                    }
                }
            }

        });
    }


    @Override
    public void onLoadMore() {
        // Incremented before the request, so the first load-more after a refresh asks for page 1
        // and getGiftListSuc then sees a non-zero page and appends.
        pageNum += 1;
        if (AppContext.getString(R.string.text_gift_order).equals(orderType)) {
            presenter.giftList(pageNum);
        }
    }

    @Override
    public void onRefresh() {
        if (recyclerView.isLoadingMore()) {
            recyclerView.setRefreshing(false);
            return;
        }
        // Resetting to zero makes the next success callback replace the adapter's rows instead of
        // appending them.
        pageNum = 0;
        if (AppContext.getString(R.string.text_gift_order).equals(orderType)) {
            presenter.giftList(pageNum);
        }
        if (AppContext.getString(R.string.text_my_order).equals(orderType)) {
            presenter.getHistoryList();
        }
    }

    @Override
    public void getGiftList() {
        if (AppContext.getString(R.string.text_gift_order).equals(orderType)) {
            presenter.giftList(pageNum);
        }
        if (AppContext.getString(R.string.text_my_order).equals(orderType)) {
            presenter.getHistoryList();
        }
    }

    @Override
    public void getGiftListSuc(GiftListEntry giftListEntry) {
        // For example, after a refresh pageNum is 0 and the content replaces the list; after two
        // load-mores it is 2 and the content is added to the end.
        adapter.setPageData(pageNum == 0, giftListEntry.getContent(), emptyView);
    }

    @Override
    public void getListSuc(List<GiftOrderItem> list) {
        // Load-more is off in this mode and onRefresh resets pageNum to zero, so after a refresh
        // the history list replaces the old rows.
        adapter.setPageData(pageNum == 0, list, emptyView);
    }

    @Override
    public String getPageName() {
        // The mode string itself serves as the page name.
        return orderType;
    }
}
