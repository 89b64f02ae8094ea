/*
 * Covers three paths: buying a membership, gifting one, and the order lists, with the server
 * reporting every order made here as unpaid. payWith selects a pay method in the open dialog and
 * presses pay. paidHint spots the "already paid?" prompt that appears once the server's order
 * check fails. title finds a tab of the order screen by its text. A WeChat payment is simulated in
 * two steps: the pay request the app sends to com.tencent.mm is read back, and a PayResp carrying
 * the same prepayId is sent to WXPayEntryActivity. Alipay's answer is switched through a static
 * testPaid flag, which tearDown clears again.
 */
package cn.galvito.andpodsop.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.activity.GiftMemberActivity;
import cn.galvito.andpodsop.activity.MemberActivity;
import cn.galvito.andpodsop.activity.MemberOrderActivity;
import cn.galvito.andpodsop.activity.fragment.MemberOrderFragment;
import cn.galvito.andpodsop.entity.GiftSendEntry;
import cn.galvito.andpodsop.entity.PayMethodEnum;
import cn.galvito.andpodsop.entity.WeChatPayEntity;
import cn.galvito.andpodsop.entity.net.AccountInfo;
import cn.galvito.andpodsop.network.StandIn;
import cn.galvito.andpodsop.network.manager.AccountManager;
import cn.galvito.andpodsop.network.manager.DataManager;
import cn.galvito.andpodsop.network.manager.TokenManager;
import cn.galvito.andpodsop.wxapi.WXPayEntryActivity;

import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.time.Duration;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** Buying, gifting and the order lists: orders are made and never paid. */
@RunWith(RobolectricTestRunner.class)
public class MembershipTest {

    @Before
    public void setUp() {
        StandIn.api();
    }

    @After
    public void tearDown() throws Exception {
        // testPaid is static and lasts beyond one test, so clearing it in @After keeps a "paid"
        // answer from carrying into the next test even when this one fails.
        AccountTestSupport.alipayAnswersPaid(false);
    }

    /** Picks a method in the open pay dialog and pays; Alipay itself answers "paid". */
    private static void payWith(PayMethodEnum method) throws Exception {
        // The method is chosen by adapter position, and findViewHolderForAdapterPosition returns
        // null for rows not yet laid out, so the wait needs more than one row bound, not just the
        // list.
        StandIn.idleUntil(() -> AccountTestSupport.shown(R.id.rvPayMethod) != null
                && ((RecyclerView) AccountTestSupport.shown(R.id.rvPayMethod)).getChildCount() > 1);
        RecyclerView methods = (RecyclerView) AccountTestSupport.shown(R.id.rvPayMethod);
        // ordinal() is used as the adapter position, so this relies on the list showing the
        // methods in PayMethodEnum's declaration order.
        methods.findViewHolderForAdapterPosition(method.ordinal()).itemView.performClick();
        // The flag is set before tvPay is clicked so an Alipay payment started by the click
        // already sees "paid"; a WeChat payment ignores it.
        AccountTestSupport.alipayAnswersPaid(true);
        AccountTestSupport.shown(R.id.tvPay).performClick();
    }

    /** The "have you paid?" hint that a failed order check brings up. */
    private static TextView paidHint() {
        View submit = AccountTestSupport.shown(R.id.tvSubmit);
        // tvSubmit appears in several dialogs, so its text must equal text_already_pay; otherwise
        // null is returned and idleUntil keeps polling.
        return submit instanceof TextView && RuntimeEnvironment.getApplication().getString(R.string.text_already_pay)
                .equals(((TextView) submit).getText().toString()) ? (TextView) submit : null;
    }

    @Test
    public void theOfferIsOrderedAndPaidButTheServerSaysUnpaidSoNoMembership() throws Exception {
        // Without a com.tencent.mm package carrying the signature the SDK checks, the WeChat pay
        // request would not be sent to WeChat.
        AccountTestSupport.installWeChat();
        StandIn.login("wx-member-buy");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MemberActivity.class);
        MemberActivity member = Robolectric.buildActivity(MemberActivity.class, intent).setup().get();
        TextView price = member.findViewById(R.id.tv_pay_price);
        // The price view gets a tag only once the offer data has loaded, so the test waits for it
        // before any clicks.
        StandIn.idleUntil(() -> price.getTag() != null);

        // leaving while the 24-hour offer runs shows it; its buy button opens the pay dialog
        member.onBackPressed();
        // While the offer runs, back shows the offer instead of closing the screen.
        assertFalse(member.isFinishing());
        StandIn.idleUntil(() -> AccountTestSupport.shown(R.id.tv_go_buy) != null);
        AccountTestSupport.shown(R.id.tv_go_buy).performClick();
        // The offer price, 30.0, is now in the price field that the pay dialog charges.
        assertEquals("30.0", price.getText().toString());
        payWith(PayMethodEnum.WECHATPAY);

        // the signed order/info; its signed pay request reaches WeChat, which answers "paid"
        StandIn.idleUntil(() -> shadowOf(member).peekNextStartedActivity() != null);
        // The intent bound for WeChat carries the signed PayReq in its extras.
        Intent toWeChat = shadowOf(member).getNextStartedActivity();
        assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());
        PayReq request = new PayReq();
        // fromBundle reads back the PayReq the app built, so the reply can echo the order's
        // prepayId.
        request.fromBundle(toWeChat.getExtras());
        PayResp answer = new PayResp();
        answer.prepayId = request.prepayId;
        // WXPayEntryActivity posts a WXPayEvent for any PayResp, and that event makes the member
        // screen ask the server whether the order was paid.
        Robolectric.buildActivity(WXPayEntryActivity.class, AccountTestSupport.weChatAnswer(answer)).setup();
        // then order/check: unpaid
        StandIn.idleUntil(() -> paidHint() != null);
        paidHint().performClick();
        // The condition is already true, which only gives work queued by the click a turn before
        // the assertions below.
        StandIn.idleUntil(() -> true);
        // No activity is started, so no success screen opens for an unpaid order.
        assertNull(shadowOf(member).getNextStartedActivity());
        assertFalse(member.isFinishing());
        // The server and the local cache both still report a non-member.
        assertFalse(StandIn.await(DataManager.getUserInfo()).active);
        assertFalse(AccountManager.getInstance().getAccountInfoFromCache().active);
    }

    @Test
    public void aGiftFindsItsReceiverAndItsOrderStaysUnpaid() throws Exception {
        // The receiver signs in first only to get a real id; clearing its account and token lets
        // the next login create a separate sender.
        AccountInfo receiver = StandIn.login("wx-gift-receiver");
        AccountManager.getInstance().clearAccountInfo();
        TokenManager.getInstance().cacheToken("");
        AccountInfo sender = StandIn.login("wx-gift-sender");
        GiftMemberActivity gift = Robolectric.buildActivity(GiftMemberActivity.class).setup().get();
        // Moves the main looper clock forward 10 ms, so work that the screen posted with a short
        // delay runs before the test goes on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        TextView price = gift.findViewById(R.id.tv_pay_price);
        StandIn.idleUntil(() -> price.getTag() != null);

        ((EditText) gift.findViewById(R.id.edUserId)).setText(String.valueOf(receiver.getId()));
        gift.findViewById(R.id.img_update).performClick();
        // gift/userInfo finds the receiver, shown in the pay dialog; the own account stays cached
        StandIn.idleUntil(() -> AccountTestSupport.shown(R.id.tvUserName) != null);
        String shownReceiver = ((TextView) AccountTestSupport.shown(R.id.tvUserName)).getText().toString();
        // The shown text goes in as the failure message; the receiver must appear as a name
        // followed by its id in parentheses.
        assertTrue(shownReceiver, shownReceiver.endsWith("(" + receiver.getId() + ")"));
        // Looking up another user must not overwrite the signed-in sender's cached account.
        assertEquals(sender.getId(), AccountManager.getInstance().getAccountInfoFromCache().getId());
        payWith(PayMethodEnum.ALIPAY);

        // gift/send, Alipay's answer, then gift/checkOrder: unpaid
        StandIn.idleUntil(() -> paidHint() != null);
        // An unpaid gift order opens no follow-up screen.
        assertNull(shadowOf(gift).getNextStartedActivity());
    }

    @Test
    public void theGiftOrdersTabListsAnUnpaidGiftAndCopiesItsNumber() {
        AccountInfo receiver = StandIn.login("wx-orders-receiver");
        AccountManager.getInstance().clearAccountInfo();
        TokenManager.getInstance().cacheToken("");
        StandIn.login("wx-orders-sender");
        GiftSendEntry entry = new GiftSendEntry();
        entry.setReceiveUid(String.valueOf(receiver.getId()));
        entry.setItemId("11");
        entry.setItemPrice("25");
        // The pay type is sent as the id of the PayMethodEnum value written as a string, not as
        // its ordinal.
        entry.setPayType(String.valueOf(PayMethodEnum.WECHATPAY.getId()));
        entry.setContent("生日快乐");
        // The gift order is created straight through DataManager.giftSend; the JSON reply is read
        // as a WeChatPayEntity, and its outTradeNo is the order number that the copy button must
        // put on the clipboard.
        String orderNo = new Gson().fromJson(StandIn.await(DataManager.giftSend(entry)), WeChatPayEntity.class).getOutTradeNo();

        // The controller is kept so the activity can be recreated at the end of the test.
        ActivityController<MemberOrderActivity> controller = Robolectric.buildActivity(MemberOrderActivity.class).setup();
        MemberOrderActivity orders = controller.get();
        ViewGroup tabs = orders.findViewById(R.id.magicIndicator);
        String giftTab = orders.getString(R.string.text_gift_order);
        // title returns null when no tab has this text, and the click would then fail with a
        // NullPointerException.
        title(tabs, giftTab).performClick();

        StandIn.idleUntil(() -> AccountTestSupport.shown(R.id.tvStatusName) != null);
        assertEquals("待支付", ((TextView) AccountTestSupport.shown(R.id.tvStatusName)).getText().toString());
        AccountTestSupport.shown(R.id.imgCopy).performClick();
        ClipboardManager clipboard = (ClipboardManager) orders.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip's first item must hold exactly the order number returned above.
        assertEquals(orderNo, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // "recover VIP" hands the account to the Alipay app's authorisation page
        ComponentName alipay = new ComponentName("com.eg.android.AlipayGphone", "com.alipay.mobile.quinox.SchemeLauncherActivity");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_BROWSABLE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("alipays");
        shadowOf(orders.getPackageManager()).addActivityIfNotPresent(alipay);
        // The activity and filter make an ACTION_VIEW intent with an alipays: URI resolve to the
        // Alipay app's component, so the app can start it.
        shadowOf(orders.getPackageManager()).addIntentFilterForActivity(alipay, filter);
        orders.findViewById(R.id.tvRecoverBuy).performClick();
        StandIn.idleUntil(() -> AccountTestSupport.shown(R.id.tvSubmit) != null);
        AccountTestSupport.shown(R.id.tvSubmit).performClick();
        // The authorisation page is started for a result, so the test reads it from the queue of
        // activities started for results.
        ShadowActivity.IntentForResult auth = shadowOf(orders).getNextStartedActivityForResult();
        assertEquals(102, auth.requestCode);
        // On failure the whole intent URI is shown; the data must name the cached account.
        assertTrue(auth.intent.toUri(0), auth.intent.getDataString().contains(
                AccountManager.getInstance().getAccountInfoFromCache().getAccount()));

        // rebuilt by the system, as after a rotation, the gift-order page keeps its mode and lists again
        View giftPage = controller.recreate().get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MemberOrderFragment && giftTab.equals(((MemberOrderFragment) f).getPageName()))
                .findFirst().get().getView();
        StandIn.idleUntil(() -> giftPage.findViewById(R.id.tvStatusName) != null);
    }

    /** The tab title with this text. */
    private static View title(View view, String text) {
        // The search is depth-first in child order and returns the first title whose text matches
        // exactly.
        if (view instanceof ClipPagerTitleView && text.equals(((ClipPagerTitleView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = title(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
