/*
 * Tests membership purchase and gift orders against the StandIn server. A signed-in user gets
 * prices, creates an order through DataManager and then asks the server to check it; while the
 * order is unpaid, the check ends in an ErrorThrowable with code 5. Alipay's PayTask is switched
 * by a static testPaid flag so that it answers as if paid. Gifts also go through PMemberAct and a
 * recording view proxy, and the gift list is read back for the order's status.
 */
package cn.galvito.andpodsop.network;

import static org.junit.Assert.assertEquals;

import cn.galvito.andpodsop.entity.ErrorThrowable;
import cn.galvito.andpodsop.entity.GiftListEntry;
import cn.galvito.andpodsop.entity.GiftSendEntry;
import cn.galvito.andpodsop.entity.PayMethodEnum;
import cn.galvito.andpodsop.entity.WeChatPayEntity;
import cn.galvito.andpodsop.entity.net.AccountInfo;
import cn.galvito.andpodsop.entity.net.AliPayResult;
import cn.galvito.andpodsop.entity.net.PriceInfo;
import cn.galvito.andpodsop.network.manager.AccountManager;
import cn.galvito.andpodsop.network.manager.DataManager;
import cn.galvito.andpodsop.network.manager.TokenManager;
import cn.galvito.andpodsop.presenter.PMemberAct;
import cn.galvito.andpodsop.view.IMemberAct;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Buying and gifting a membership: orders are made, and never paid. */
@RunWith(RobolectricTestRunner.class)
public class OrderApiTest {

    @Before
    public void setUp() {
        StandIn.api();
    }

    @Test
    public void anOrderStaysUnpaidEvenWhenAlipayAnswersPaid() throws Exception {
        StandIn.login("wx-buyer-code");
        List<PriceInfo> prices = StandIn.await(DataManager.getPrice(""));
        // Index 1 picks the second price entry, so the price list must hold at least two entries.
        PriceInfo year = prices.get(1);
        // the signed order/info, answered with the encrypted Alipay order string
        String order = StandIn.await(DataManager.getOrderInfo(year.id, year.getPriceString(), PayMethodEnum.ALIPAY.getId()));

        // testPaid is a private static field, so it can only be set through reflection.
        Field paid = PayTask.class.getDeclaredField("testPaid");
        paid.setAccessible(true);
        paid.set(null, true);
        Map<String, String> result;
        try {
            result = new PayTask(null).payV2(order, true);
        } finally {
            paid.set(null, false);
        }
        // The pay result is a JSON string in the map's "result" entry, and its out_trade_no is the
        // order number the server issued.
        String orderNo = new Gson().fromJson(result.get("result"), AliPayResult.class)
                .getAlipay_trade_app_pay_response().getOut_trade_no();

        // A client-side "paid" answer does not change the server's view of the order.
        assertEquals(5, ((ErrorThrowable) StandIn.awaitError(DataManager.checkOrder(orderNo))).code);
    }

    @Test
    public void aGiftFindsItsReceiverAndItsOrderStaysUnpaid() {
        AccountInfo receiver = StandIn.login("wx-receiver-code");
        AccountManager.getInstance().clearAccountInfo();
        // Clearing the account and emptying the token makes the next login fetch a new token for a
        // second user instead of reusing the receiver's session.
        TokenManager.getInstance().cacheToken("");
        AccountInfo sender = StandIn.login("wx-sender-code");

        StandIn.Calls calls = new StandIn.Calls();
        // The receiver is looked up by its id given as a string.
        new PMemberAct(StandIn.view(IMemberAct.IVMember.class, calls)).giftUserInfo(String.valueOf(receiver.getId()));
        assertEquals(receiver.getId(), ((AccountInfo) calls.await("giftUserInfo")[0]).getId());
        // the receiver's account is shown, not cached as the own one
        assertEquals(sender.getId(), AccountManager.getInstance().getAccountInfoFromCache().getId());

        GiftSendEntry entry = new GiftSendEntry();
        entry.setReceiveUid(String.valueOf(receiver.getId()));
        entry.setItemId("11");
        entry.setItemPrice("25");
        entry.setPayType(String.valueOf(PayMethodEnum.WECHATPAY.getId()));
        entry.setContent("生日快乐");
        // giftSend's result is a JSON string decoded into WeChatPayEntity, whose out-trade number
        // identifies the gift order.
        WeChatPayEntity pay = new Gson().fromJson(StandIn.await(DataManager.giftSend(entry)), WeChatPayEntity.class);
        assertEquals(5, ((ErrorThrowable) StandIn.awaitError(DataManager.giftCheckOrder(pay.getOutTradeNo()))).code);

        // Page 0 of the sender's gift list is fetched, and its first entry is expected to be the
        // gift just made.
        GiftListEntry list = new Gson().fromJson(StandIn.await(DataManager.giftList(0)), GiftListEntry.class);
        assertEquals(pay.getOutTradeNo(), list.getContent().get(0).getOrderNo());
        // The status is checked by its display name, as the server sends it.
        assertEquals("待支付", list.getContent().get(0).getStatusName());
    }
}
