/*
 * Part of the stand-in for the app's HTTP API server (see ApiStandIn): membership orders and gift
 * orders. This is a billing stand-in: an order is made with its payment request (an unsigned Alipay
 * order string, or a WeChat Pay request signed with the stand-in's own merchant key), but no
 * payment ever reaches it, so every order stays unpaid, order/check and gift/checkOrder always
 * answer "unpaid", no membership is granted and no gift is ever received.
 */
package standin.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import standin.api.Protocol.ApiException;

final class Orders {
    private static final int PAY_WECHAT = 1;
    private static final int PAY_ALIPAY = 2;

    private static final class Order {
        final long id;
        final String orderNo;
        final int accountId;
        final JsonObject price;
        final int payType;
        final long created = System.currentTimeMillis();
        /** Set only by a completed payment, which this stand-in never receives. */
        boolean paid;
        boolean notified;
        Integer receiveUid;
        String content;

        Order(long id, String orderNo, int accountId, JsonObject price, int payType) {
            this.id = id;
            this.orderNo = orderNo;
            this.accountId = accountId;
            this.price = price;
            this.payType = payType;
        }
    }

    private final Catalogue catalogue;
    private final Accounts accounts;
    private final List<Order> orders = new ArrayList<>();
    /** The WeChat Pay merchant key: the stand-in's own, known to no one else. */
    private final String payKey = UUID.randomUUID().toString().replace("-", "");
    private long nextId = 1;

    Orders(Catalogue catalogue, Accounts accounts) {
        this.catalogue = catalogue;
        this.accounts = accounts;
    }

    /** order/info: an order of the own membership; the reply is its payment request. */
    Object create(Accounts.Account buyer, int item, String price, int payType) {
        Order order = newOrder(buyer, "", item, price, payType);
        orders.add(order);
        return payment(order);
    }

    /** gift/send: an order of a membership for another user (entity.GiftSendEntry). */
    Object giftSend(Accounts.Account buyer, JsonObject entry) {
        Accounts.Account receiver = accounts.byId(Plaza.parseInt(text(entry, "receiveUid"), -1));
        if (receiver == null || receiver.temporary()) {
            throw new ApiException(Protocol.NOT_FOUND, "用户不存在");
        }
        Order order = newOrder(buyer, "gift", Plaza.parseInt(text(entry, "itemId"), -1), text(entry, "itemPrice"),
                Plaza.parseInt(text(entry, "payType"), -1));
        order.receiveUid = receiver.id;
        order.content = text(entry, "content");
        orders.add(order);
        return payment(order);
    }

    private Order newOrder(Accounts.Account buyer, String channel, int item, String price, int payType) {
        JsonObject seedPrice = catalogue.price(channel, item);
        if (seedPrice == null) {
            throw new ApiException(Protocol.NOT_FOUND, "商品不存在");
        }
        if (!Catalogue.priceString(seedPrice.get("price").getAsFloat()).equals(price)) {
            throw new ApiException(Protocol.FAILED, "价格已变更，请刷新后重试");
        }
        if (payType != PAY_WECHAT && payType != PAY_ALIPAY) {
            throw new ApiException(Protocol.FAILED, "不支持的支付方式");
        }
        String orderNo = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date())
                + String.format(Locale.US, "%06d", nextId);
        return new Order(nextId++, orderNo, buyer.id, seedPrice, payType);
    }

    /** The payment request: Alipay's order string, or WeChat Pay's request (entity.WeChatPayEntity). */
    private Object payment(Order order) {
        String amount = Catalogue.priceString(order.price.get("price").getAsFloat());
        if (order.payType == PAY_ALIPAY) {
            JsonObject biz = new JsonObject();
            biz.addProperty("out_trade_no", order.orderNo);
            biz.addProperty("total_amount", amount);
            biz.addProperty("subject", order.price.get("name").getAsString());
            biz.addProperty("product_code", "QUICK_MSECURITY_PAY");
            return "app_id=YOUR_ALIPAY_APP_ID"
                    + "&biz_content=" + encode(biz.toString())
                    + "&charset=utf-8&format=json&method=alipay.trade.app.pay&sign_type=RSA2"
                    + "&timestamp=" + encode(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(order.created)))
                    + "&version=1.0";
        }
        JsonObject pay = new JsonObject();
        pay.addProperty("appId", "YOUR_WECHAT_APP_ID");
        pay.addProperty("partnerId", "YOUR_WECHAT_PARTNER_ID");
        pay.addProperty("prepayId", "wx" + order.orderNo);
        pay.addProperty("package", "Sign=WXPay");
        pay.addProperty("nonceStr", UUID.randomUUID().toString().replace("-", ""));
        pay.addProperty("timeStamp", String.valueOf(order.created / 1000));
        // WeChat Pay's signature: MD5 of the fields sorted by name as k=v&..., then &key=, upper case
        pay.addProperty("sign", Protocol.md5("appid=" + pay.get("appId").getAsString()
                + "&noncestr=" + pay.get("nonceStr").getAsString() + "&package=Sign=WXPay"
                + "&partnerid=" + pay.get("partnerId").getAsString() + "&prepayid=" + pay.get("prepayId").getAsString()
                + "&timestamp=" + pay.get("timeStamp").getAsString() + "&key=" + payKey).toUpperCase(Locale.ROOT));
        pay.addProperty("outTradeNo", order.orderNo);
        return pay;
    }

    /** order/check and gift/checkOrder: the buyer's order, which is never paid. */
    void check(Accounts.Account buyer, String orderNo, boolean gift) {
        for (Order order : orders) {
            if (order.orderNo.equals(orderNo) && order.accountId == buyer.id && gift == (order.receiveUid != null)) {
                if (!order.paid) {
                    throw new ApiException(Protocol.UNPAID, "订单未支付");
                }
                return;
            }
        }
        throw new ApiException(Protocol.NOT_FOUND, "订单不存在");
    }

    /** gift/list: the gift orders this user made, ten a page from 0 (entity.GiftListEntry). */
    JsonObject giftList(Accounts.Account buyer, int page, String base) {
        List<Order> mine = new ArrayList<>();
        for (Order order : orders) {
            if (order.receiveUid != null && order.accountId == buyer.id) {
                mine.add(0, order);
            }
        }
        int from = Math.min(Math.max(page, 0) * 10, mine.size());
        JsonArray content = new JsonArray();
        for (Order order : mine.subList(from, Math.min(from + 10, mine.size()))) {
            content.add(giftItem(order, base));
        }
        JsonObject o = new JsonObject();
        o.addProperty("totalElements", mine.size());
        o.add("content", content);
        return o;
    }

    /** gift/history: the paid gifts this user received; gift/notify: those not shown yet. */
    JsonArray received(Accounts.Account receiver, boolean onlyNew, String base) {
        JsonArray list = new JsonArray();
        for (Order order : orders) {
            if (order.paid && order.receiveUid != null && order.receiveUid == receiver.id && !(onlyNew && order.notified)) {
                list.add(giftItem(order, base));
                order.notified = true;
            }
        }
        return list;
    }

    /** One gift order as the app reads it (entity.GiftOrderItem). */
    private JsonObject giftItem(Order order, String base) {
        Accounts.Account from = accounts.byId(order.accountId);
        Accounts.Account to = accounts.byId(order.receiveUid);
        JsonObject o = new JsonObject();
        o.addProperty("id", order.id);
        o.addProperty("orderId", order.id);
        o.addProperty("orderNo", order.orderNo);
        o.addProperty("createTime", order.created);
        o.addProperty("updateTime", order.created);
        o.addProperty("fromUid", order.accountId);
        o.addProperty("receiveUid", order.receiveUid);
        o.addProperty("fromName", from == null ? "" : from.nickname);
        o.addProperty("receiveName", to == null ? "" : to.nickname);
        o.addProperty("fromImg", from == null ? "" : Accounts.avatar(from, base));
        o.addProperty("receiveImg", to == null ? "" : Accounts.avatar(to, base));
        o.addProperty("status", order.paid ? "1" : "0");
        o.addProperty("statusName", order.paid ? "已支付" : "待支付");
        o.addProperty("content", order.content);
        o.addProperty("itemName", order.price.get("name").getAsString());
        o.addProperty("itemPrice", Catalogue.priceString(order.price.get("price").getAsFloat()));
        return o;
    }

    private static String text(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : null;
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
