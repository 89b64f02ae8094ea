package cn.galvito.andpodsop.view;

import cn.galvito.andpodsop.entity.PayMethodEnum;
import cn.galvito.andpodsop.entity.net.AccountInfo;
import cn.galvito.andpodsop.entity.net.PriceInfo;

import java.util.List;

/**
 * The old membership screen (ProRightPresenter); the presenter also uses the implementation as
 * an Activity for the Alipay PayTask.
 */
public interface IProRightView extends ILoadingView {

    void getUserInfoSuccess(boolean needShowDialog, AccountInfo info);

    void getPriceListSuccess(List<PriceInfo> priceInfoList);

    void payFinish(PayMethodEnum payMethodEnum);

    void onCheckOrderFail(PayMethodEnum payMethodEnum, String msg);
}
