/*
 * Shows popup themes in a two-column grid, chosen by the PopupThemeDO passed in the intent. Its
 * mTags value picks the source: "recently" loads one unpaged list, "ranking" pages through
 * themeRank, and any other value pages through themeList by type id and temporary tag id.
 * Load-more raises the inherited pageNum and refresh sets it back to 0. The adapter replaces its
 * data when pageNum is 0 and appends otherwise. Tapping an item opens that theme's detail page.
 */
package cn.galvito.andpodsop.activity;

import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.GridLayoutManager;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.adapter.ThemeListAdapter;
import cn.galvito.andpodsop.db.entity.PopupThemeDO;
import cn.galvito.andpodsop.entity.ThemeRootEntry;
import cn.galvito.andpodsop.presenter.PopupTypeListPresenter;
import cn.galvito.andpodsop.util.StrUtils;
import cn.galvito.andpodsop.view.IPopupTypeListAct;

import java.util.List;

import me.jingbin.library.ByRecyclerView;

public class ThemeListActivity extends BaseActivity<IPopupTypeListAct.IVPopupTypeListAct, PopupTypeListPresenter> implements IPopupTypeListAct.IVPopupTypeListAct, ByRecyclerView.OnLoadMoreListener, ByRecyclerView.OnRefreshListener {
    /**
     * Intent extra key for the PopupThemeDO. Only this class's intent method writes it.
     */
    private static final String TAG = "PopupTypeListActivity";
    private ByRecyclerView rvList;
    private ThemeListAdapter listAdapter;

    private PopupThemeDO popupThemeDO;
    public static final String RECENTLY = "recently";
    public static final String RANKING = "ranking";

    public static void intent(Context context, PopupThemeDO popupThemeDO) {
        Intent intent = new Intent(context, ThemeListActivity.class);
        intent.putExtra(TAG, popupThemeDO);
        context.startActivity(intent);
    }
    @Override
    public int getLayoutId() {
        return R.layout.activity_popup_type_list;
    }

    @Override
    public PopupTypeListPresenter initPresenter() {
        return new PopupTypeListPresenter(this);
    }

    @Override
    public String getPageName() {
        return null;
    }

    @Override
    public void initData() {
        // Null when the page was started without the extra.
        popupThemeDO = (PopupThemeDO) getIntent().getSerializableExtra(TAG);
        if (popupThemeDO != null) {
            // The title uses parentName first, then name, then "".
            setTvTitle(StrUtils.getStr(popupThemeDO.getParentName(), StrUtils.getStr(popupThemeDO.getName(),"")));
            if (RECENTLY.equals(popupThemeDO.getmTags())) {
                // The recent list has a single page, so load-more stays off.
                rvList.setLoadMoreEnabled(false);
                presenter.getRecentlyList();
            } else {
                if (RANKING.equals(popupThemeDO.getmTags())) {
                    rvList.setOnLoadMoreListener(this);
                    presenter.themeRank(popupThemeDO.getListType(),pageNum);
                } else {
                    rvList.setOnLoadMoreListener(this);
                    presenter.themeList(popupThemeDO.getTypeId(), popupThemeDO.getTempTagId(),pageNum);
                }
            }
        } else {
            // With no theme there is nothing to load, so both refresh and load-more are turned
            // off.
            rvList.setLoadMoreEnabled(false);
            rvList.setRefreshEnabled(false);
        }
        rvList.setOnItemClickListener((view, position) ->
                ThemeDetailActivity.intent(this, listAdapter.getData().get(position).getId()));
    }

    @Override
    public void initListener() {
        rvList.setOnItemClickListener((view, position) ->
                ThemeDetailActivity.intent(this, listAdapter.getData().get(position).getId()));
        rvList.setOnRefreshListener(this);
    }


    @Override
    public void initView() {
        rvList = findViewById(R.id.rv_list);
        listAdapter = new ThemeListAdapter();
        rvList.setLayoutManager(new GridLayoutManager(this, 2));
        rvList.setAdapter(listAdapter);
    }

    @Override
    public void showError(Throwable throwable) {
        // a failed page ends the running refresh or load-more; a failed later page is asked for
        // again by the next load-more
        rvList.setRefreshing(false);
        if (rvList.isLoadingMore() && pageNum > 0) {
            pageNum--;
        }
        rvList.loadMoreComplete();
    }

    @Override
    public void themeRank(List<PopupThemeDO> result, int pageNum) {

    }

    @Override
    public void getThemeListSuc(List<PopupThemeDO> list, int pageCount) {
        // pageNum 0 replaces the grid's data; a later page is added after it.
        listAdapter.setPageData(this.pageNum == 0, list);
    }


    @Override
    public void getThemeRecentlySuc(ThemeRootEntry popupDetailSted) {
        listAdapter.setPageData(this.pageNum == 0, popupDetailSted.getRecently());
    }

    @Override
    public void onLoadMore() {
        // Advances before the request, so the first load-more asks for page 1.
        pageNum++;
        if (RANKING.equals(popupThemeDO.getmTags())) {
            presenter.themeRank(popupThemeDO.getListType(),pageNum);
        } else {
            presenter.themeList(popupThemeDO.getTypeId(), popupThemeDO.getTempTagId(),pageNum);
        }
    }

    @Override
    public void onRefresh() {
        if (rvList.isLoadingMore()) {
            rvList.setRefreshing(false);
            return;
        }
        // Resetting to 0 makes the next result replace the grid rather than add to it.
        pageNum = 0;
        if (RECENTLY.equals(popupThemeDO.getmTags())) {
            presenter.getRecentlyList();
        } else if (RANKING.equals(popupThemeDO.getmTags())) {
            presenter.themeRank(popupThemeDO.getListType(),pageNum);
        } else {
            presenter.themeList(popupThemeDO.getTypeId(), popupThemeDO.getTempTagId(), pageNum);
        }
    }
}
