/*
 * Backs a Quick Settings tile that shows headset battery levels and opens MainActivity when
 * tapped. When the tile is added or starts listening, dataUpdate parses the stored account info
 * JSON. An inactive account shows the no_auth label. Otherwise the label comes from the static
 * BackgroundService.currentHeadsetInfo. The tile is INACTIVE when the account is inactive or no
 * battery is known, and ACTIVE otherwise.
 */
package cn.galvito.andpodsop.service;

import android.content.Intent;
import android.os.Build;
import android.service.quicksettings.Tile;
import android.service.quicksettings.TileService;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.activity.MainActivity;
import cn.galvito.andpodsop.entity.net.AccountInfo;
import cn.galvito.andpodsop.util.SPHelp;

import com.google.gson.Gson;

@RequiresApi(api = Build.VERSION_CODES.N)
public class QuickSettingService extends TileService {
    public QuickSettingService() {
    }

    public void dataUpdate(Tile tile) {
        if (tile == null) {
            return;
        }
        // The default JSON and the prebuilt ai object both mark the account inactive, so an empty
        // or missing stored value shows the no_auth state.
        String accountInfo = (String) SPHelp.getUserParam("key_account_info",
                "{\"active\":false}");
        AccountInfo ai = new AccountInfo();
        ai.active = false;
        Gson gson = new Gson();
        if (!(!TextUtils.isEmpty(accountInfo) ? gson.fromJson(accountInfo, AccountInfo.class) : ai).active) {

            // The passed tile is only null-checked; all updates go through getQsTile().
            getQsTile().setLabel(getResources().getString(R.string.no_auth));
            getQsTile().setState(Tile.STATE_INACTIVE);

            getQsTile().updateTile();
            return;
        }
        String battery = getDisplayBattery();
        // This is empty when no headset info exists or every level is 0 or below.
        if (TextUtils.isEmpty(battery)) {

            getQsTile().setLabel("Battery Status");
            getQsTile().setState(Tile.STATE_INACTIVE);
        } else {
            getQsTile().setState(Tile.STATE_ACTIVE);
            getQsTile().setLabel(battery);
        }

        getQsTile().updateTile();
    }

    /**
     * Joins the left, right and case levels with "|", skipping any that are not positive, then
     * drops the trailing separator. Example: left 80, right 0, case 55 builds "80|55|", which is
     * returned as "80|55".
     */
    public String getDisplayBattery() {
        if (BackgroundService.currentHeadsetInfo == null) {
            return "";
        }
        StringBuilder stringBuilder = new StringBuilder();
        if (BackgroundService.currentHeadsetInfo.getLeft().getBattery() > 0) {
            stringBuilder.append(BackgroundService.currentHeadsetInfo.getLeft().getBattery()).append("|");
        }
        if (BackgroundService.currentHeadsetInfo.getRight().getBattery() > 0) {
            stringBuilder.append(BackgroundService.currentHeadsetInfo.getRight().getBattery()).append("|");
        }
        if (BackgroundService.currentHeadsetInfo.getCaseDevice().getBattery() > 0) {
            stringBuilder.append(BackgroundService.currentHeadsetInfo.getCaseDevice().getBattery()).append("|");
        }
        // Drop the trailing separator
        return stringBuilder.length() < 1 ? "" : stringBuilder.substring(0, stringBuilder.length() - 1);
    }

    @Override
    public void onClick() {
        super.onClick();
        Intent intent = new Intent(this, MainActivity.class);
        // NEW_TASK is required to start an activity from a service context, and CLEAR_TOP brings
        // an existing MainActivity to the front.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStartListening() {
        super.onStartListening();
        dataUpdate(getQsTile());
    }

    @Override
    public void onStopListening() {
        super.onStopListening();
    }

    @Override
    public void onTileAdded() {
        super.onTileAdded();
        dataUpdate(getQsTile());
    }

    @Override
    public void onTileRemoved() {
        super.onTileRemoved();
    }
}
