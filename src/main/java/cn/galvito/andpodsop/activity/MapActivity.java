/*
 * Shows a map with the user's own position and the last recorded positions of bonded headsets, and
 * a list of the same devices. Setup happens once, in onResume, after location permission is
 * present: it starts location updates. Dialogs and listeners are set up in onCreate. Each location callback
 * rebuilds the device list from bonded Bluetooth devices that have a cached config, then clears
 * and redraws all markers. Device markers and the play-sound dialog require the stored account's
 * active flag; inactive accounts get the upgrade dialog or popup instead. markerList and
 * currentPosition are shared by the location callback, the marker click handler and the list click
 * handler.
 */
package cn.galvito.andpodsop.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.adapter.LocDeviceAdapter;
import cn.galvito.andpodsop.dialog.HintDialog;
import cn.galvito.andpodsop.dialog.PlaySoundDialog;
import cn.galvito.andpodsop.dialog.popup.PopupUpgradePro;
import cn.galvito.andpodsop.entity.HeadsetDataConfig;
import cn.galvito.andpodsop.entity.net.AccountInfo;
import cn.galvito.andpodsop.presenter.BasePresenter;
import cn.galvito.andpodsop.util.HeadsetUtil;
import cn.galvito.andpodsop.util.ImageLoadUtil;
import cn.galvito.andpodsop.util.PermissionManager;
import cn.galvito.andpodsop.util.SPHelp;
import cn.galvito.andpodsop.util.UmEventUtil;

import com.google.gson.Gson;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory;
import com.tencent.tencentmap.mapsdk.maps.MapView;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptor;
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptorFactory;
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MapActivity extends BaseThemeActivity {
    private ImageView ivBack;
    private RecyclerView rvDeviceList;
    private LocDeviceAdapter locDeviceAdapter;
    private TextView tvSurroundHeadset;
    private TextView tvUserGuide;
    private TextView tvHint;
    private HintDialog hintDialog;
    private MapView mMapView;
    private TencentMap tencentMap;
    private PlaySoundDialog playSoundDialog;
    private TencentLocationManager tencentLocationManager;
    /**
     * Kept final so the same instance registered in initMap is the one removed in onDestroy.
     */
    private final MyLocationListener myListener = new MyLocationListener();
    /**
     * Set after the first onResume that finds location permission granted, so location updates and
     * listeners are registered only once.
     */
    private boolean init;
    private PopupUpgradePro popupUpgradePro;
    /**
     * The user's own position marker, replaced on every location fix; its position is handed to
     * the adapter and the play-sound dialog.
     */
    private Marker currentPosition;
    /**
     * Lets only the first location fix move the camera, so later fixes do not undo the user's
     * panning.
     */
    private boolean isFirstLocation = true;
    private HintDialog lackPermissionHintDialog;
    /**
     * Device markers from the current fix. The marker click handler takes a marker's index here
     * and reads markerBeanList at that same index.
     */
    private List<Marker> markerList;
    /**
     * Devices of the markers in markerList, kept at the same indexes.
     */
    private final List<HeadsetDataConfig> markerBeanList = new ArrayList<>();
    /**
     * Raised by clearMarks so image loads started before a clear add no marker.
     */
    private int markerGeneration;

    /**
     * Packs the config as a Serializable under the key "HeadsetConfig" for a caller's Intent
     * extras.
     */
    public static Bundle buildBundle(HeadsetDataConfig headsetConfig) {
        Bundle data = new Bundle();
        data.putSerializable("HeadsetConfig", headsetConfig);
        return data;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the layout draw under a transparent status bar that uses dark icons.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        //获取ActionBar并隐藏
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        setContentView(R.layout.activity_map);
        // Only obtained here; updates are requested in initMap, once permission is present.
        tencentLocationManager = TencentLocationManager.getInstance(this);

        mMapView = findViewById(R.id.bmapView);
        tvUserGuide = findViewById(R.id.tvUserGuide);
        tvHint = findViewById(R.id.tvHint);
        ivBack = findViewById(R.id.ivBack);
        rvDeviceList = findViewById(R.id.rvDeviceList);
        locDeviceAdapter = new LocDeviceAdapter();
        tvSurroundHeadset = findViewById(R.id.tvSurroundHeadset);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        rvDeviceList.setLayoutManager(layoutManager);
        rvDeviceList.setAdapter(locDeviceAdapter);

        // Map handle used by every marker and camera call below.
        tencentMap = mMapView.getMap();

        playSoundDialog = new PlaySoundDialog(this);
        // Created here so clearMarks and the click handler can run before any marker exists.
        markerList = new ArrayList<>();
        popupUpgradePro = new PopupUpgradePro(this);
        initDialog();
        setListener();
    }

    /**
     * Returns an empty list if the Bluetooth scan permission is missing, before the bonded set is
     * read. For each bonded device, it looks up the cached config by MAC address and overwrites
     * its name with the device alias. It keeps the entry only when location info exists and marks
     * it online or offline.
     */
    private List<HeadsetDataConfig> getFilterDeviceList() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (PermissionManager.isLackBleScanPermission(this)) {
            return new ArrayList<>();
        }
        Set<BluetoothDevice> bondedDeviceSet = bluetoothAdapter.getBondedDevices();
        List<HeadsetDataConfig> deviceList = new ArrayList<>();
        Map<String, HeadsetDataConfig> map = HeadsetUtil.getCacheHeadsetConfigs();
        for (BluetoothDevice device : bondedDeviceSet) {
            // Devices with no cached config are skipped.
            HeadsetDataConfig entity = map.get(device.getAddress());
            if (entity != null) {
                entity.setHeadsetName(HeadsetUtil.getAliasName(device));
                if (entity.getDeviceLocInfo() != null) {
                    entity.getDeviceLocInfo().setOnLine(isConnected(bluetoothAdapter, device));
                    // Inserting at index 0 puts the list in the reverse of the bonded set's
                    // iteration order, e.g. bonded A, B gives [B, A].
                    deviceList.add(0,entity);
                }
            }
        }
        return deviceList;
    }

    /**
     * Builds the guide dialog shown for inactive accounts. The submit button opens the Pro upgrade
     * screen, but it is hidden at the end of this method, so only cancel shows.
     */
    private void initDialog() {
        hintDialog = new HintDialog(this);
        hintDialog.setTitle(getResources().getString(R.string.pref_find_my_headset));
        hintDialog.setTitleImage(R.drawable.ic_location);
        hintDialog.setButtonText(getResources().getString(R.string.text_go_next), getResources().getString(R.string.pref_upgrade_pro));
        hintDialog.setOnSubmitClickListener((v) -> {
            UmEventUtil.eventModularClick(getString(R.string.event_click_upgrade_pro), getPageName());
            ProRightActivity.intentAct(this, getClass().getSimpleName());
            hintDialog.dismiss();
        });
        hintDialog.setOnCancelClickListener((v) -> {
            hintDialog.dismiss();
        });
        hintDialog.setContent(Html.fromHtml(getResources().getString(R.string.device_list_map)));
        hintDialog.setSubmitButtonVisible(false);
    }

    private void initMap() {
        // GPS is allowed and a fix is requested every 2000 ms; each fix triggers a full redraw in
        // MyLocationListener.
        TencentLocationRequest request = TencentLocationRequest.create().setAllowGPS(true);
        request.setInterval(2000);
        request.setRequestLevel(4);
        tencentLocationManager.requestLocationUpdates(request, myListener);
        tencentMap.setOnMarkerClickListener((marker) -> {
            // Markers are matched by id, and the matching index is used to read markerBeanList.
            for (int i = 0; i < markerList.size(); i++) {
                if (marker.getId().equals(markerList.get(i).getId())) {
                    HeadsetDataConfig bean = markerBeanList.get(i);
                    setPosition2Center(tencentMap, new LatLng(bean.getDeviceLocInfo().getLat(), bean.getDeviceLocInfo().getLng()));
                    // The dialog gets the device and the user's own position.
                    playSoundDialog.setData(bean, currentPosition.getPosition());
                    playSoundDialog.show();
                }
            }
            return false;
        });
    }

    /**
     * Calls hidden framework methods by reflection. The adapter-wide connection state must equal
     * STATE_CONNECTED before the device itself is asked. Any failure, such as a missing method or
     * denied access, prints a stack trace and gives false, so the device shows as offline.
     */
    private boolean isConnected(BluetoothAdapter bluetoothAdapter, BluetoothDevice device) {
        try {
            Method getConnectionStateMethod =
                    BluetoothAdapter.class.getDeclaredMethod("getConnectionState");
            getConnectionStateMethod.setAccessible(true);
            int state = (int) getConnectionStateMethod.invoke(bluetoothAdapter);
            if (state == BluetoothAdapter.STATE_CONNECTED) {
                Method isConnectedMethod =
                        BluetoothDevice.class.getDeclaredMethod("isConnected");
                getConnectionStateMethod.setAccessible(true);
                return (boolean) isConnectedMethod.invoke(device);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private void setListener() {
        ivBack.setOnClickListener((v) -> {
            finish();
        });
        locDeviceAdapter.setOnItemClickListener((v) -> {
            // The default JSON yields an inactive account, and an empty stored string keeps the
            // inactive default set on the next lines.
            String accountStr = (String) SPHelp.getUserParam("key_account_info", "{\"active\":false}");
            AccountInfo accountInfo = new AccountInfo();
            accountInfo.active = false;
            Gson gson = new Gson();
            if (!TextUtils.isEmpty(accountStr)) {
                accountInfo = gson.fromJson(accountStr, AccountInfo.class);
            }
            if (accountInfo.active) {
                // The adapter must tag each item view with its HeadsetDataConfig, or this cast
                // fails.
                HeadsetDataConfig bean = (HeadsetDataConfig) v.getTag();
                setPosition2Center(tencentMap, new LatLng(bean.getDeviceLocInfo().getLat(), bean.getDeviceLocInfo().getLng()));
                // currentPosition is set by the first location fix; the list is filled in the same
                // callback, so items exist only after it.
                playSoundDialog.setData(bean, currentPosition.getPosition());
                playSoundDialog.show();
            } else {
                hintDialog.show();
            }
        });
        // Opens the list of nearby headsets.
        tvSurroundHeadset.setOnClickListener((v) -> {
            startActivity(new Intent(this, DeviceListActivity.class));
        });
        tvUserGuide.setOnClickListener((v) -> {
            hintDialog.show();
        });
    }

    /**
     * Builds the dialog lazily once and reuses it on later calls.
     */
    private void showPermissionHintDialog() {
        if (lackPermissionHintDialog == null) {
            lackPermissionHintDialog = new HintDialog.Builder(this)
                    .setTitleText(getString(R.string.title_dialog_tips))
                    .setSubmitText(getString(R.string.dialog_submit))
                    .setCancelText(getString(R.string.dialog_cancel))
                    .setContent(getString(R.string.location_no_permission))
                    .setOnCancelClickListener((v) -> {
                        lackPermissionHintDialog.dismiss();
                    })
                    .setOnSubmitClickListener((v) -> {
                        lackPermissionHintDialog.dismiss();
                        // Sends the user to the permission settings; onResume then retries setup
                        // on return.
                        PermissionManager.startPermissionActivity(
                                this, false, 3);
                    }).create();
        }
        lackPermissionHintDialog.show();

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            String accountStr = (String) SPHelp.getUserParam("key_account_info", "{\"active\":false}");
            AccountInfo accountInfo = new AccountInfo();
            accountInfo.active = false;
            Gson gson = new Gson();
            if (!TextUtils.isEmpty(accountStr)) {
                accountInfo = gson.fromJson(accountStr, AccountInfo.class);
            }
            if (!accountInfo.active) {
                popupUpgradePro.show(findViewById(R.id.rootView));
            } else {
                popupUpgradePro.dismiss();
            }
        }
    }

    @Override
    public BasePresenter initPresenter() {
        return null;
    }

    @Override
    public void onStart() {
        super.onStart();
        //启动地图
        mMapView.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        //停止地图
        mMapView.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Without permission, the hint dialog shows on every resume and setup is skipped. After
        // permission is granted and the user returns, the next resume does the setup once.
        if (PermissionManager.isLackLocationNeedPermission(this)) {
            showPermissionHintDialog();
        } else {
            if (!init) {
                initMap();
                init = true;
            }
        }
        //重新绘制加载地图
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        //暂停地图的绘制
        mMapView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (popupUpgradePro != null && popupUpgradePro.isShowing()) {
            popupUpgradePro.dismiss();
        }
        if (playSoundDialog != null) {
            // Dismissing dialogs here keeps them from outliving the destroyed activity window.
            playSoundDialog.dismiss();
        }
        // Stops location callbacks from the same listener instance that was registered.
        tencentLocationManager.removeUpdates(myListener);
        //销毁地图
        mMapView.onDestroy();
        // The location callback checks this for null and returns, so a late fix after destruction
        // does nothing.
        mMapView = null;
    }

    public void addMarkView(LatLng point, HeadsetDataConfig deviceInfoBean) {
        // The marker icon is a snapshot of this inflated layout, taken only after the images have
        // loaded.
        View layout = View.inflate(this, R.layout.layout_mark, null);
        ImageView ivLeft = layout.findViewById(R.id.ivLeft);
        ImageView ivRight = layout.findViewById(R.id.ivRight);
        ImageView ivSingle = layout.findViewById(R.id.ivSingle);
        final int generation = markerGeneration;
        // For TWS sets, the left image must load and then the right; only when both succeed are
        // the two halves shown and the marker added.
        if (deviceInfoBean.getDeviceConfig().isTWS()) {
            ImageLoadUtil.loadImage(deviceInfoBean.getDeviceConfig().getHeadsetImageItem().getLeftImage(), ivLeft, new ImageLoadUtil.OnImageLoadListener() {
                @Override
                public void onSuccess() {
                    ImageLoadUtil.loadImage(deviceInfoBean.getDeviceConfig().getHeadsetImageItem().getRightImage(), ivRight, new ImageLoadUtil.OnImageLoadListener() {
                        @Override
                        public void onSuccess() {
                            ivRight.setVisibility(View.VISIBLE);
                            ivLeft.setVisibility(View.VISIBLE);
                            ivSingle.setVisibility(View.GONE);
                            if (generation != markerGeneration) {
                                return;
                            }
                            BitmapDescriptor bitmap = BitmapDescriptorFactory.fromView(layout);
                            Marker marker = tencentMap.addMarker(new MarkerOptions()
                                    .position(point)
                                    .icon(bitmap));
                            markerList.add(marker);
                            markerBeanList.add(deviceInfoBean);
                        }

                        @Override
                        public void onFail() {
                        }
                    });
                }

                @Override
                public void onFail() {
                }
            });
        } else {
            // Other devices use one display image in the single view.
            ImageLoadUtil.loadImage(deviceInfoBean.getDeviceConfig().getHeadsetImageItem().getDisplayImage(), ivSingle, new ImageLoadUtil.OnImageLoadListener() {
                @Override
                public void onSuccess() {
                    ivLeft.setVisibility(View.GONE);
                    ivRight.setVisibility(View.GONE);
                    ivSingle.setVisibility(View.VISIBLE);
                    if (generation != markerGeneration) {
                        return;
                    }
                    BitmapDescriptor bitmap = BitmapDescriptorFactory.fromView(layout);
                    Marker marker = tencentMap.addMarker(new MarkerOptions()
                            .position(point)
                            .icon(bitmap));
                    // Markers are appended as their images finish loading, so list order follows
                    // load order.
                    markerList.add(marker);
                    markerBeanList.add(deviceInfoBean);
                }

                @Override
                public void onFail() {
                }
            });
        }
    }

    /**
     * Removes every device marker from the map and empties the list, leaving the user's position
     * marker in place.
     */
    public void clearMarks() {
        for (Marker marker : markerList) {
            marker.remove();
        }
        markerList.clear();
        markerBeanList.clear();
        markerGeneration++;
    }

    @Override
    public String getPageName() {
        return getString(R.string.page, getString(R.string.pref_find_my_headset));
    }

    /**
     * Runs on each location fix. It rebuilds the device list, clears and redraws markers, moves
     * the user's marker and centers the camera on the first fix only.
     */
    public class MyLocationListener implements TencentLocationListener {

        @Override
        public void onLocationChanged(TencentLocation location, int error, String reason) {
            // Fixes that arrive with no location, or after onDestroy cleared the map view, are
            // ignored.
            if(location==null||mMapView==null){
                return;
            }
            List<HeadsetDataConfig> localDeviceList = getFilterDeviceList();

            // Once the hint is hidden it stays hidden; an empty list later does not show it again.
            if (localDeviceList.size() > 0) {
                tvHint.setVisibility(View.GONE);
            }

            locDeviceAdapter.setScanResults(localDeviceList);
            // Old markers are cleared before new ones load, so each fix, about every 2 s, fully
            // replaces the device markers.
            clearMarks();
            setMyLocation(location);
            // 定位耳机
            String accountStr = (String) SPHelp.getUserParam("key_account_info", "{\"active\":false}");
            AccountInfo accountInfo = new AccountInfo();
            accountInfo.active = false;
            Gson gson = new Gson();
            if (!TextUtils.isEmpty(accountStr)) {
                accountInfo = gson.fromJson(accountStr, AccountInfo.class);
            }
            // Device markers are drawn only for active accounts; the list is filled either way.
            if (accountInfo.active) {
                for (HeadsetDataConfig bean : localDeviceList) {
                    addMarkView(new LatLng(bean.getDeviceLocInfo().getLat(), bean.getDeviceLocInfo().getLng()), bean);
                }
            }
            // setMyLocation just ran, so currentPosition is non-null here.
            locDeviceAdapter.setCurrentPosition(currentPosition.getPosition());
            if (isFirstLocation) {
                isFirstLocation = false;
                setPosition2Center(tencentMap, currentPosition.getPosition());
            }
        }

        @Override
        public void onStatusUpdate(String name, int status, String desc) {

        }
    }

    /**
     * Removes the previous position marker before adding the new one, so only one user marker
     * exists at a time.
     */
    public void setMyLocation(TencentLocation bdLocation) {
        if (currentPosition != null) {
            currentPosition.remove();
        }
        View layout = View.inflate(this, R.layout.layout_loc_mark, null);

        // The icon is a snapshot of the inflated layout, taken without any sizing pass.
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromView(layout);
        currentPosition = tencentMap.addMarker(new MarkerOptions()
                .position(new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude()))
                .icon(bitmap));

    }

    /**
     * Moves the camera at once, without animation, to zoom 19 with tilt 0 and bearing 0. The map
     * is passed in rather than read from the field.
     */
    public void setPosition2Center(TencentMap tencentMap, LatLng latLng) {
        tencentMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(
                new LatLng(latLng.getLatitude(), latLng.getLongitude()), 19, 0, 0)));
    }
}
