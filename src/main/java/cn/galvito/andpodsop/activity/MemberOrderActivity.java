/*
 * Shows a member's orders in two tabs, each a MemberOrderFragment built with its tab title and
 * swapped inside one container by a tab strip, and offers a recover-purchase link. Tapping a tab
 * first moves the indicator through mFragmentContainerHelper, then switchPages shows that tab's
 * fragment and hides the other. The recover link opens a confirm dialog whose submit calls
 * checkAliPayOrder. That method builds an intent URI carrying the cached account name and hands it
 * to the Alipay app if one can handle it.
 */
package cn.galvito.andpodsop.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.activity.fragment.MemberOrderFragment;
import cn.galvito.andpodsop.app.AppContext;
import cn.galvito.andpodsop.dialog.HintDialog;
import cn.galvito.andpodsop.network.manager.AccountManager;
import cn.galvito.andpodsop.presenter.PMemberOrderAct;
import cn.galvito.andpodsop.view.IMemberOrderAct;
import cn.galvito.andpodsop.widget.CommonPagerIndicator;

import java.net.URISyntaxException;

import net.lucode.hackware.magicindicator.FragmentContainerHelper;
import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView;

public class MemberOrderActivity extends BaseActivity<IMemberOrderAct.IVMemberOrder, PMemberOrderAct> implements IMemberOrderAct.IVMemberOrder {
    private TextView tvRecoverBuy;
    /**
     * Titles are read once, when the class is loaded, so AppContext must be able to resolve
     * strings by then. The array order fixes the tab indexes, 0 for my orders and 1 for gift
     * orders, which switchPages relies on.
     */
    private static final String[] tabStr = {AppContext.getString(R.string.text_my_order), AppContext.getString(R.string.text_gift_order)};
    /**
     * Drives only the indicator's selected position and animation; it does not touch the
     * fragments, which switchPages handles.
     */
    private final FragmentContainerHelper mFragmentContainerHelper = new FragmentContainerHelper();
    /**
     * Each fragment is created the first time its tab is selected and then kept, so a tab's state
     * survives switching.
     */
    private MemberOrderFragment myOrder;
    private MemberOrderFragment giftOrder;
    /**
     * Built on the first tap and reused afterwards, so its listeners and content are set only
     * once.
     */
    private HintDialog orderCheckDialog;

    public static void intent(Context context, String source) {
        context.startActivity(new Intent(context, MemberOrderActivity.class));
    }

    @Override
    public void initListener() {
        tvRecoverBuy.setOnClickListener(v -> {
            if (orderCheckDialog == null) {
                orderCheckDialog = new HintDialog.Builder(this)
                        .setTitleText(getString(R.string.text_recover_vip))
                        .setSubmitText(getString(R.string.dialog_submit))
                        .setCancelText(getString(R.string.dialog_cancel))
                        .setContent(Html.fromHtml(getString(R.string.text_order_check_tips)))
                        .setOnSubmitClickListener(v1 -> {
                            // Submit starts the account check and then closes the dialog; cancel
                            // only closes it.
                            checkAliPayOrder();
                            orderCheckDialog.dismiss();
                        })
                        .setOnCancelClickListener(v1 -> {
                            orderCheckDialog.dismiss();
                        })
                        .create();
            }
            orderCheckDialog.show();
        });
    }

    @Override
    public void initView() {
        MagicIndicator magicIndicator = findViewById(R.id.magicIndicator);
        tvRecoverBuy = findViewById(R.id.tvRecoverBuy);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        // Adjust mode spreads the two titles across the full width instead of letting them scroll.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setSkimOver(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return tabStr.length;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                CommonPagerIndicator indicator = new CommonPagerIndicator(context);
                // Indicator height is 36dp converted to pixels for the current screen density.
                indicator.setDrawableHeight(UIUtil.dip2px(context, 36));
                indicator.setIndicatorDrawable(ContextCompat.getDrawable(context, R.drawable.bg_select_fd_ff));
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                ClipPagerTitleView clipPagerTitleView = new ClipPagerTitleView(context);
                clipPagerTitleView.setText(tabStr[index]);
                clipPagerTitleView.setTextSize(UIUtil.dip2px(context, 14));
                clipPagerTitleView.setTextColor(ContextCompat.getColor(context, R.color.color_616b7e_898a8d));
                // The clip color is painted over the part of the title the indicator covers, so
                // the selected tab reads in white over the indicator drawable.
                clipPagerTitleView.setClipColor(ContextCompat.getColor(context, R.color.white));
                clipPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The indicator is updated first and then the fragments are swapped; both
                        // use the same index, so they stay in step.
                        mFragmentContainerHelper.handlePageSelected(index);
                        switchPages(index);
                    }
                });
                return clipPagerTitleView;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        mFragmentContainerHelper.attachMagicIndicator(magicIndicator);
        // Selects tab 0 without animation and shows its fragment, so the screen opens on my orders
        // with the indicator already in place.
        mFragmentContainerHelper.handlePageSelected(0, false);
        switchPages(0);
        tvRecoverBuy.setText(Html.fromHtml(getString(R.string.text_recover_buy_desc)));
    }

    @Override
    public PMemberOrderAct initPresenter() {
        return new PMemberOrderAct(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_member_order;
    }

    @Override
    public void initData() {

    }

    @Override
    public String getCenterTitle() {
        return getString(R.string.text_member_order);
    }

    @Override
    public String getPageName() {
        return getString(R.string.text_member_order);
    }


    /**
     * Builds one transaction per call. For the chosen tab it adds the fragment if it was never
     * created, hides the other tab's fragment if that one is attached, shows the chosen one and
     * commits. Example: a first tap on index 1 creates giftOrder, adds it to flFragment, hides
     * myOrder and shows giftOrder; a later tap on 0 only hides giftOrder and shows myOrder. Any
     * index other than 0 or 1 begins a transaction but never commits it, so nothing changes.
     */
    private void switchPages(int index) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (index == 0) {
            if (myOrder == null) {
                myOrder = new MemberOrderFragment(tabStr[index]);
                ft.add(R.id.flFragment, myOrder);
            }
            // The isAdded check keeps hide from running on a fragment this manager does not hold
            // yet.
            if (giftOrder != null && giftOrder.isAdded()) {
                ft.hide(giftOrder);
            }
            ft.show(myOrder);
            ft.commit();
        } else if (index == 1) {
            if (giftOrder == null) {
                giftOrder = new MemberOrderFragment(tabStr[index]);
                ft.add(R.id.flFragment, giftOrder);
            }
            if (myOrder != null && myOrder.isAdded()) {
                ft.hide(myOrder);
            }
            ft.show(giftOrder);
            ft.commit();
        }
    }

    /**
     * Appends the cached account name to a fixed intent-scheme string and parses the result with
     * URI_INTENT_SCHEME. If parsing fails, only the stack trace is printed and intent stays null,
     * so the method returns silently. If no installed app resolves the intent, a not-installed
     * toast is shown instead of a launch. A successful launch uses startActivityForResult with
     * request code 102.
     */
    @Override
    public void checkAliPayOrder() {
        Intent intent = null;
        StringBuilder alipayUrl = new StringBuilder()
                .append("intent://platformapi/startapp?")
                .append("appId=20000067&url=")
                .append("https")
                .append("%3A%2F%2Fopenauth.alipay.com%2Foauth2")
                .append("%2FpublicAppAuthorize.htm%3Fapp_id%3D")
                .append("YOUR_ALIPAY_APP_ID")
                .append("%26scope%3Dauth_base%26redirect_uri%3Dhttps%253A%252F%252Fapi.service.example%252Fwhite%252Falibind")
                .append("%253Faccount%253D")
                .append(AccountManager.getInstance().getAccountInfoFromCache().getAccount())
                .append("#Intent;")
                .append("scheme=alipays;package=com.eg.android.AlipayGphone;end");
        try {
            intent = Intent.parseUri(alipayUrl.toString(), Intent.URI_INTENT_SCHEME);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        if (intent != null) {
            // resolveActivity guards the launch, because startActivityForResult throws when no app
            // matches the alipays scheme and package.
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivityForResult(intent, 102);
            } else {
                showToast(getString(R.string.alipay_no_install));
            }
        }
    }
}
