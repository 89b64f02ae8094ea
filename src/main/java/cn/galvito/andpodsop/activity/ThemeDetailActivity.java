/*
 * Shows one popup theme's details and lets the user share its code, preview it, download it, apply
 * it or delete it. The static intent methods are the way in: they send logged-out users to the
 * login screen, and otherwise pass the theme id (and, in one overload, a source page) as extras.
 * initData reads that id and asks the presenter for the theme. The presenter answers through
 * queryByIdResult, which stores the theme in popupThemeDO and fills the screen through showDetail.
 * The status and preview buttons go through a chain of presenter calls and callbacks:
 * themDownload, themDownloadSuc, downloadMultipleFile, downLoadSuc, then queryById again.
 * popupThemeDO is the state that all these handlers share.
 */
package cn.galvito.andpodsop.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.recyclerview.widget.RecyclerView;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.adapter.ThemeTagsAdapter;
import cn.galvito.andpodsop.db.entity.PopupThemeDO;
import cn.galvito.andpodsop.dialog.HintDialog;
import cn.galvito.andpodsop.dialog.ShareCodeDialog;
import cn.galvito.andpodsop.entity.HeadsetDataConfig;
import cn.galvito.andpodsop.entity.PopupEnum;
import cn.galvito.andpodsop.entity.ThemeDetailRefresh;
import cn.galvito.andpodsop.entity.ThemeTagsEntry;
import cn.galvito.andpodsop.entity.event.PopupStyleChangeEvent;
import cn.galvito.andpodsop.entity.net.AccountInfo;
import cn.galvito.andpodsop.network.manager.AccountManager;
import cn.galvito.andpodsop.presenter.PPopupDetail;
import cn.galvito.andpodsop.util.HeadsetUtil;
import cn.galvito.andpodsop.util.ImageLoadUtil;
import cn.galvito.andpodsop.util.StrUtils;
import cn.galvito.andpodsop.util.ThemeHelper;
import cn.galvito.andpodsop.view.IPopupDetail;

import com.blankj.utilcode.util.ClickUtils;
import com.google.android.flexbox.FlexboxLayoutManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;

/**
 * 弹窗详情页面
 */
public class ThemeDetailActivity extends BaseActivity<IPopupDetail.IVPopupDetail, PPopupDetail> implements IPopupDetail.IVPopupDetail {
    /**
     * Also the intent extra key for the theme id, read back in initData.
     */
    public static final String TAG = "PopupDetailActivity";
    /**
     * Intent extra key for the calling page. showDetail shows the delete button only when its
     * value is "MineThemeListActivity".
     */
    public static final String FROM = "from";
    private TextView tvShare;
    private ImageView imgStatus;
    private ImageView imgStatusBg;
    private TextView tvHot;

    /**
     * A ThemeDetailRefresh whose tag equals this value makes refresh reload the theme. Any other
     * tag is ignored.
     */
    public static final String USE_THEME = "useTheme";

    /**
     * 底部图标
     */
    private LinearLayout llBottom;
    private ImageView imgPopup;
    private TextView tvPopupName;
    private TextView tvDesc;
    private TextView tvName;
    private ImageView imgPhoto;
    private TextView tvPublishDate;
    private TextView tvMoreDesc;
    /**
     * 预览
     */
    private LinearLayout llPreview;

    /**
     * 版权
     */
    private TextView tvCopyRight;

    /**
     * tag适配
     */
    private ThemeTagsAdapter tagsAdapter;
    /**
     * 传入的弹窗id
     */
    private int id;

    /**
     * Built on first use and reused. Its listeners are bound only when it is created.
     */
    private ShareCodeDialog shareCodeDialog;

    /**
     * 填充好的详细内容
     */
    private PopupThemeDO popupThemeDO;


    /**
     * Assigned only in initData, so every membership check on this page uses the account state
     * from when the page opened.
     */
    private AccountInfo accountInfo;

    /**
     * Built lazily on the first delete request and reused after that.
     */
    private HintDialog hintDialog;

    @Override
    public int getLayoutId() {
        return R.layout.activity_popup_detail;
    }

    /**
     * Null when the page is opened through an intent overload that takes no from argument. A null
     * value keeps the delete button hidden.
     */
    private String from;

    /**
     * Never null after initData, so useTheme and delTheme can always write to it.
     */
    private HeadsetDataConfig headsetDataConfig;
    @Override
    public PPopupDetail initPresenter() {
        return new PPopupDetail(this);
    }

    @Override
    public String getPageName() {
        return null;
    }

    @Override
    public void initData() {
        headsetDataConfig = HeadsetUtil.getsSelectHeadsetDataConfig();
        // With no selected headset, an empty config is used. Its empty headset address later makes
        // paid local themes show the no-headset toast instead of being applied.
        if (headsetDataConfig==null){
            headsetDataConfig = new HeadsetDataConfig();
        }
        // Falls back to -1 when the extra is missing. The value is still sent to the presenter.
        id = getIntent().getIntExtra(TAG, -1);
        from = getIntent().getStringExtra(FROM);
        accountInfo = getAccountInfo();
        // false means the theme is only shown and the preview page is not opened when the result
        // arrives.
        presenter.queryById(id, false);
    }

    @Override
    public void initListener() {
        ClickUtils.applyPressedViewAlpha(imgStatusBg,0.5f);
        ClickUtils.applyPressedViewAlpha(tvShare,0.5f);
        ClickUtils.applyPressedViewAlpha(llPreview,0.5f);
        ClickUtils.applyPressedViewAlpha(tvMoreDesc,0.5f);
        ClickUtils.applyPressedViewScale(tvShare, llPreview,tvCopyRight);
        // Sharing does nothing until a theme has loaded and has a non-empty share code.
        tvShare.setOnClickListener(view -> {
            if (popupThemeDO == null) {
                return;
            }
            if (TextUtils.isEmpty(popupThemeDO.getCode())) {
                return;
            }
            showShareCode();
        });
        // Decision table, which showDetail mirrors in its icons. Example: a local theme with level
        // 2 and an inactive membership opens MemberActivity. A non-local theme with level 0 is
        // downloaded with intent false, so the theme is refreshed after the download but the
        // preview does not open.
        imgStatusBg.setOnClickListener(view -> {
            //1.判断本地有没有该主题，有则直接使用该主题 无则下载
            if (popupThemeDO.isSelect()) {
                //已经处于选择状态
                showToast("已使用");
                return;
            }
            // Local themes are applied directly. Level 0 needs no membership; other levels need an
            // active, logged-in account and a selected headset.
            if (popupThemeDO.localTheme) {
                if (popupThemeDO.getLevel()==0){
                    presenter.useTheme(popupThemeDO,headsetDataConfig);
                }else {
                    AccountInfo accountInfo = this.accountInfo;
                    //不是基础主题，判断会员是否有效
                    if (!accountInfo.active || !accountInfo.isLogin()) {
                        MemberActivity.intentAct(this,TAG);
                    } else {
                        // The headset check applies only to paid themes. A free local theme is
                        // applied even when the config has no headset address.
                        if (TextUtils.isEmpty(headsetDataConfig.getHeadsetAddress())) {
                            showToast(getString(R.string.text_without_headset_hint));
                            return;
                        }
                        presenter.useTheme(popupThemeDO,headsetDataConfig);
                    }
                }
            } else {
                // Themes that are not local yet are downloaded only for levels 0 and 1. Any other
                // level makes the tap do nothing.
                if (popupThemeDO.getLevel() == 0) {
                    //可以直接去下载
                    presenter.themDownload(this.popupThemeDO.getId(), false);
                } else if (popupThemeDO.getLevel() == 1) {
                    AccountInfo accountInfo = this.accountInfo;
                    if (!accountInfo.active || !accountInfo.isLogin()) {
                        MemberActivity.intentAct(this,TAG);
                    } else {
                        presenter.themDownload(this.popupThemeDO.getId(), false);
                    }
                }
            }
        });

        // Writes the tag's id and text into the shared popupThemeDO before handing it on.
        // ThemeListActivity then uses the name as its title and tempTagId as the filter for
        // themeList. The same object is still held by this page afterwards.
        tagsAdapter.setOnItemClickListener((adapter, view, position) -> {
            popupThemeDO.setTempTagId(tagsAdapter.getData().get(position).getId());
            popupThemeDO.setName(tagsAdapter.getData().get(position).getTag());
            ThemeListActivity.intent(this, popupThemeDO);
        });
        //开启预览
        llPreview.setOnClickListener(view -> {
            if (popupThemeDO == null) {
                return;
            }
            // A local theme that has a file directory is previewed at once. Otherwise it is
            // downloaded with intent true, so after its files arrive queryByIdResult opens
            // ThemePreviewActivity.
            if (popupThemeDO.localTheme) {
                if (TextUtils.isEmpty(popupThemeDO.getFileDirName())) {
                    presenter.themDownload(this.popupThemeDO.getId(), true);
                } else {
                    ThemePreviewActivity.intent(this, popupThemeDO);
                }
            } else {
                presenter.themDownload(popupThemeDO.getId(), true);
            }
        });
        tvMoreDesc.setOnClickListener(view -> {
            // Removes the three-line limit and hides the toggle. The expanded state lasts because
            // showDetail never resets the text once it is set.
            tvDesc.setMaxLines(Integer.MAX_VALUE);
            tvMoreDesc.setVisibility(View.GONE);
        });

        ivBtnRight.setOnClickListener(view -> {
            showDeleteHintDialog();
        });
        tvCopyRight.setOnClickListener(view -> WebActivity.launch(this,getString(R.string.url_copyright),""));
    }

    @Override
    public void initView() {
        ivBtnRight.setImageResource(R.drawable.ic_garbage);
        // Stays hidden until showDetail knows whether the theme is local and where the page was
        // opened from.
        ivBtnRight.setVisibility(View.GONE);
        imgPopup = findViewById(R.id.img_popup);
        imgPhoto = findViewById(R.id.img_photo);
        tvName = findViewById(R.id.tv_name);
        tvPublishDate = findViewById(R.id.tv_publish_date);
        tvPopupName = findViewById(R.id.tv_popup_name);
        tvDesc = findViewById(R.id.tv_desc);
        RecyclerView rvTags = findViewById(R.id.rv_tags);
        llBottom = findViewById(R.id.ll_bottom);
        tvShare = findViewById(R.id.tv_share);
        imgStatus = findViewById(R.id.img_status);
        imgStatusBg = findViewById(R.id.img_status_bg);
        tvHot = findViewById(R.id.tv_hot);
        llPreview = findViewById(R.id.ll_preview);
        tvMoreDesc = findViewById(R.id.tv_more_desc);
        tvCopyRight = findViewById(R.id.tv_copy_right);
        // A flexbox layout lets tags of different widths wrap across lines.
        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(this);
        rvTags.setLayoutManager(flexboxLayoutManager);
        tagsAdapter = new ThemeTagsAdapter();
        rvTags.setAdapter(tagsAdapter);
    }

    /**
     * Delivered on the main thread. Reloads with intent false, using the id of the theme already
     * loaded.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refresh(ThemeDetailRefresh themeDetailRefresh) {
        if (USE_THEME.equals(themeDetailRefresh.tag))
            presenter.queryById(popupThemeDO.getId(),false);
    }

    @Override
    public void queryByIdResult(PopupThemeDO result, boolean intent) {
        // When no theme is found, the detail stays hidden.
        if (result==null){
            showDetail(null);
            return;
        }
        popupThemeDO = result;
        // The flag is true only along the download-for-preview path, which downLoadSuc passes
        // through.
        if (intent){
            ThemePreviewActivity.intent(this, result);
        }
        showDetail(result);
    }

    @Override
    public void showDeleteHintDialog() {
        if (hintDialog == null) {
            hintDialog = new HintDialog.Builder(this)
                    .setTitleText(getString(R.string.title_dialog_tips))
                    .setSubmitText(getString(R.string.confirmDelete))
                    .setCancelText(getString(R.string.dialog_cancel))
                    .setContent(getString(R.string.popupDeleteContent))
                    .setOnSubmitClickListener((v) -> {
                        // Closes the dialog before deleting. The presenter's delTheme callback
                        // then finishes the page.
                        hintDialog.dismiss();
                        presenter.delTheme(popupThemeDO, headsetDataConfig);
                        ThemeHelper.getThemeDataForRandom();
                    })
                    .setOnCancelClickListener(view -> hintDialog.dismiss())
                    .create();
        }
        hintDialog.show();
    }

    private void showShareCode() {
        if (shareCodeDialog == null) {
            shareCodeDialog = new ShareCodeDialog(this);
            shareCodeDialog.setOnCancelClickListener(view -> shareCodeDialog.dismiss());
            shareCodeDialog.setOnSubmitClickListener((view) -> {
                // The share text is built from the theme title and the submit view's tag, not
                // directly from popupThemeDO.
                copy(getString(R.string.share_code_text,popupThemeDO.getTitle(),view.getTag().toString()));
                shareCodeDialog.dismiss();
            });
        }
        // Set on every show, so a reused dialog always shows the current theme's code.
        shareCodeDialog.setShareCode(popupThemeDO.getCode());
        shareCodeDialog.show();
    }

    private void copy(String shareCode) {
        // Any failure while copying is swallowed, and then no confirmation toast appears.
        try {
            ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setPrimaryClip(ClipData.newPlainText("Label", shareCode));
            showToast(getString(R.string.share_code_copy_hint));
        } catch (Exception e) {

        }
    }

    @Override
    public void showDetail(PopupThemeDO popupThemeDO) {
        if (popupThemeDO != null) {
            llBottom.setVisibility(View.VISIBLE);
            ImageLoadUtil.loadImage(popupThemeDO.getRsCover(), imgPopup);
            tvPopupName.setText(popupThemeDO.getTitle());
            tvHot.setText(popupThemeDO.getMonthlyHotness());
            tvPublishDate.setText(popupThemeDO.getCreateTime());
            if (popupThemeDO.getAuthor() != null) {
                tvName.setText(popupThemeDO.getAuthor().getNickname());
                ImageLoadUtil.loadCircleImage(popupThemeDO.getAuthor().getAvatar(), imgPhoto);
            }
            // Each tag map entry becomes one chip: the key is its id and the value is its text. A
            // null map yields an empty list, which clears the chips.
            List<ThemeTagsEntry> list = new ArrayList<>();
            if (popupThemeDO.getTags() != null) {
                for (Map.Entry<String, String> entry : popupThemeDO.getTags().entrySet()) {
                    ThemeTagsEntry themeTagsEntry = new ThemeTagsEntry();
                    themeTagsEntry.setId(entry.getKey());
                    themeTagsEntry.setTag(entry.getValue());
                    list.add(themeTagsEntry);
                }
            }
            tagsAdapter.setNewData(list);

            // Selected themes show the in-use icon. Free themes, or paid themes with an active
            // login, show the use icon. Paid themes without one show the pro background and the
            // VIP icon. A non-local theme with a level other than 0 or 1 keeps the previous
            // images.
            if (popupThemeDO.isSelect()) {
                imgStatusBg.setBackgroundResource(R.mipmap.icon_bg_download);
                imgStatus.setImageResource(R.drawable.icon_theme_useing);
            } else if (popupThemeDO.localTheme) {
                if (popupThemeDO.getLevel() == 0) {
                    imgStatusBg.setBackgroundResource(R.mipmap.icon_bg_download);
                    imgStatus.setImageResource(R.drawable.icon_yyzt);
                } else {
                    AccountInfo accountInfo = this.accountInfo;
                    if (!accountInfo.active || !accountInfo.isLogin()) {

                        imgStatusBg.setBackgroundResource(R.mipmap.icon_bg_down_pro);
                        imgStatus.setImageResource(R.drawable.icon_vip_download);
                    } else {
                        imgStatusBg.setBackgroundResource(R.mipmap.icon_bg_download);
                        imgStatus.setImageResource(R.drawable.icon_yyzt);
                    }
                }
            } else {
                if (popupThemeDO.getLevel() == 0) {
                    imgStatusBg.setBackgroundResource(R.mipmap.icon_bg_download);
                    imgStatus.setImageResource(R.drawable.icon_yyzt);
                } else if (popupThemeDO.getLevel() == 1) {
                    AccountInfo accountInfo = this.accountInfo;
                    if (!accountInfo.active || !accountInfo.isLogin()) {
                        imgStatusBg.setBackgroundResource(R.mipmap.icon_bg_down_pro);
                        imgStatus.setImageResource(R.drawable.icon_vip_download);
                    } else {
                        imgStatusBg.setBackgroundResource(R.mipmap.icon_bg_download);
                        imgStatus.setImageResource(R.drawable.icon_yyzt);
                    }
                }
            }
            //隐藏/显示 删除按钮
            ivBtnRight.setVisibility(popupThemeDO.localTheme && "MineThemeListActivity".equals(from) ? View.VISIBLE : View.GONE);
            // The description is filled only once, so refreshes after a download or use do not
            // collapse an expanded description. More than three lines shows the "more" toggle.
            if (TextUtils.isEmpty(tvDesc.getText().toString())) {
                tvDesc.setText(popupThemeDO.getDesc());

                if (tvDesc.getLineCount() > 3) {
                    tvMoreDesc.setVisibility(View.VISIBLE);
                } else {
                    tvMoreDesc.setVisibility(View.GONE);
                }
            }
        } else {
            llBottom.setVisibility(View.GONE);
        }
    }

    @Override
    public void themDownloadSuc(PopupThemeDO popupThemeDO, boolean intent) {
        // Once the theme's record has downloaded, its files are fetched. The intent flag is passed
        // along to downLoadSuc.
        presenter.downloadMultipleFile(popupThemeDO, intent);
    }

    @Override
    public void downLoadSuc(boolean intent) {
        // Marks the theme local, then re-queries it. The query result replaces popupThemeDO and
        // opens the preview when intent is true.
        popupThemeDO.localTheme = true;
        presenter.queryById(popupThemeDO.getId(),intent);
    }

    @Override
    public void themeDetail(PopupThemeDO popupThemeDO, boolean intent) {
        // Updates only the hotness text. "" is given to StrUtils.getStr as the fallback value.
        if (popupThemeDO != null) {
            tvHot.setText(StrUtils.getStr(popupThemeDO.getMonthlyHotness(), ""));
        }
    }

    @Override
    public void useTheme() {
        // The config is updated and cached before the page closes, so the choice of this custom
        // theme is stored for the selected headset.
        headsetDataConfig.setPopupStyleId(popupThemeDO.getId());
        headsetDataConfig.setPopupEnum(PopupEnum.CUSTOM);
        headsetDataConfig.setNewTheme(true);
        HeadsetUtil.cacheConfig(headsetDataConfig);
        EventBus.getDefault().post(new PopupStyleChangeEvent());
        finish();
    }

    @Override
    public void delTheme() {
        finish();
    }

    /**
     * Each overload checks login first. A logged-out user gets the login screen and a toast, and
     * this page does not open.
     */
    public static void intent(Context context, int id) {
        if (!AccountManager.getInstance().checkIsLogin()) {
            context.startActivity(new Intent(context, LoginActivity.class));
            Toast.makeText(context, context.getString(R.string.need_login), Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(context, ThemeDetailActivity.class);
        intent.putExtra(TAG, id);
        context.startActivity(intent);
    }

    /**
     * Same as the two-argument overload, but starts the page through the given launcher.
     */
    public static void intent(Context context, int id, ActivityResultLauncher<Intent> launcher) {
        if (!AccountManager.getInstance().checkIsLogin()) {
            context.startActivity(new Intent(context, LoginActivity.class));
            Toast.makeText(context, context.getString(R.string.need_login), Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(context, ThemeDetailActivity.class);
        intent.putExtra(TAG, id);
        launcher.launch(intent);
    }
    /**
     * Also stores the calling page under FROM, which decides whether the delete button is shown.
     */
    public static void intent(Context context, int id, String from, ActivityResultLauncher<Intent> launcher) {
        if (!AccountManager.getInstance().checkIsLogin()) {
            context.startActivity(new Intent(context, LoginActivity.class));
            Toast.makeText(context, context.getString(R.string.need_login), Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(context, ThemeDetailActivity.class);
        intent.putExtra(TAG, id);
        intent.putExtra(FROM, from);
        launcher.launch(intent);
    }
}
