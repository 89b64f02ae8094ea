/*
 * Wraps a rewarded-video ad behind IRewardADState. The constructor builds the ad with a listener,
 * and loadAD attaches server-side verification data before it starts loading. Once the video is
 * cached, the listener shows it at once. The outcome goes back through IOnAdReward: onSuccess when
 * the reward fires, onFail on any error, and no other listener event reaches the caller.
 */
package cn.galvito.andpodsop.util;

import android.content.Context;

import cn.galvito.andpodsop.network.manager.AccountManager;

import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.ads.rewardvideo.ServerSideVerificationOptions;
import com.qq.e.comm.util.AdError;

import java.util.Map;

public class TCRewardStateImpl implements IRewardADState{
    private RewardVideoAD rewardVideoAD;
    public TCRewardStateImpl(Context context,IOnAdReward iOnAdReward){
        rewardVideoAD = new RewardVideoAD(context, "YOUR_REWARD_VIDEO_POS_ID", new RewardVideoADListener() {
            @Override
            public void onADLoad() {

            }

            @Override
            public void onVideoCached() {
                // Guards against a second showAD for an ad already shown and skips an ad that is
                // no longer valid; in either case nothing is reported to the callback.
                if (!rewardVideoAD.hasShown()&&rewardVideoAD.isValid()){
                    rewardVideoAD.showAD();
                }
            }

            @Override
            public void onADShow() {
            }

            @Override
            public void onADExpose() {

            }

            @Override
            public void onReward(Map<String, Object> map) {
                // The callback may be null, in which case reward and error events are dropped.
                if (iOnAdReward != null) {
                    iOnAdReward.onSuccess();
                }
            }

            @Override
            public void onADClick() {

            }

            @Override
            public void onVideoComplete() {

            }

            @Override
            public void onADClose() {

            }

            @Override
            public void onError(AdError error) {
                if (iOnAdReward != null) {
                    iOnAdReward.onFail();
                }
            }
        });
    }

    @Override
    public void loadAD(long sid) {
        // The user id comes from the cached account info, dereferenced without a check, so loading
        // needs that cache filled; for sid 42 the custom data is {"sid":42}.
        ServerSideVerificationOptions options = new ServerSideVerificationOptions.Builder()
                .setUserId(AccountManager.getInstance().getAccountInfoFromCache().getAccount())
                .setCustomData("{\"sid\":"+sid+"}")
                .build();
        // Options must be attached before loadAD so that this load carries them.
        rewardVideoAD.setServerSideVerificationOptions(options);
        rewardVideoAD.loadAD();
    }
}
