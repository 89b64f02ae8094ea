/*
 * Lists the payment methods offered in the pay dialogs, each with the id sent as the order type,
 * a name and an icon. The select flag lives on the shared constant, so PayMethodAdapter keeps one
 * method selected across the whole process.
 */
package cn.galvito.andpodsop.entity;

import cn.galvito.andpodsop.R;

public enum PayMethodEnum {
    WECHATPAY(1, R.string.pay_method_wechat, R.drawable.ic_pay_wechat),
    ALIPAY(2, R.string.pay_method_alipay, R.drawable.ic_pay_alipay);

    private final int id;
    private final int nameRes;
    private final int imgRes;
    private boolean select;

    PayMethodEnum(int id, int nameRes, int imgRes) {
        this.id = id;
        this.nameRes = nameRes;
        this.imgRes = imgRes;
    }

    public int getId() {
        return id;
    }

    public int getNameRes() {
        return nameRes;
    }

    public int getImgRes() {
        return imgRes;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
