/*
 * Shows a map screen for finding the user's headset, with a draggable bottom sheet whose content
 * switches between a current-device detail fragment and a nearby-scan list fragment. Once location
 * permission is present, onResume requests periodic location fixes a single time. Each fix
 * rebuilds the headset markers from the selected bonded device's cached location (only for active
 * accounts) and hands the user's coordinates to the detail fragment. The first fix also centres
 * the camera and draws the user's avatar marker and a circle. markerList, locInfos, tabIndex and
 * isFirstLocation are shared by the location callback, the marker click listener, the tab clicks
 * and the annotated event handlers.
 */
package cn.galvito.andpodsop.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.FragmentTransaction;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.activity.fragment.LocationHeadsetFragment;
import cn.galvito.andpodsop.activity.fragment.NearbySearchListFragment;
import cn.galvito.andpodsop.app.AppContext;
import cn.galvito.andpodsop.dialog.HintDialog;
import cn.galvito.andpodsop.dialog.popup.PopupUpgradePro;
import cn.galvito.andpodsop.entity.HeadsetDataConfig;
import cn.galvito.andpodsop.entity.event.ChangeLocationHeightEvent;
import cn.galvito.andpodsop.entity.event.HeadsetFindEvent;
import cn.galvito.andpodsop.entity.event.LoginSuccessEvent;
import cn.galvito.andpodsop.entity.event.NearbyScanEvent;
import cn.galvito.andpodsop.entity.net.AccountInfo;
import cn.galvito.andpodsop.presenter.PLocation;
import cn.galvito.andpodsop.util.EdgeToEdgeHelper;
import cn.galvito.andpodsop.util.HeadsetUtil;
import cn.galvito.andpodsop.util.ImageLoadUtil;
import cn.galvito.andpodsop.util.PermissionManager;
import cn.galvito.andpodsop.util.SPHelp;
import cn.galvito.andpodsop.util.UmEventUtil;
import cn.galvito.andpodsop.view.ILocation;
import cn.galvito.andpodsop.widget.CommonPagerIndicator;
import cn.galvito.andpodsop.widget.HintPopup;
import cn.galvito.andpodsop.widget.LocationSheetDialog;
import cn.galvito.andpodsop.widget.NoLineRadarScanView;

import com.airbnb.lottie.LottieAnimationView;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ShadowUtils;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.gson.Gson;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.tencent.tencentmap.mapsdk.maps.CameraUpdate;
import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory;
import com.tencent.tencentmap.mapsdk.maps.MapView;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptor;
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptorFactory;
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.Circle;
import com.tencent.tencentmap.mapsdk.maps.model.CircleOptions;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.LatLngBounds;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;

import org.greenrobot.eventbus.Subscribe;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.lucode.hackware.magicindicator.FragmentContainerHelper;

import net.lucode.hackware.magicindicator.buildins.UIUtil;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView;

import org.greenrobot.eventbus.ThreadMode;

public class LocationActivity extends BaseActivity<ILocation, PLocation> implements ILocation, TencentLocationListener, LocationSheetDialog.IDialogListener, HintPopup.IClick {

    private static final String TAG = "LocationActivity";
    /**
     * Tab titles; the array length sets the navigator's tab count, and positions 0 and 1 must
     * match the index values that switchPages and tabIndex use.
     */
    private static final String[] tabStr = {"当前设备", "附近设备"};
    /**
     * Help lines for the current-device tab, fed to hintPopup; filled in the static initializer
     * through AppContext.getString, so AppContext has to be ready before this class is first
     * loaded.
     */
    public static final String[] CURRENT_FIND = {AppContext.getString(R.string.str_current_find1),
            AppContext.getString(R.string.str_current_find2),
            AppContext.getString(R.string.str_current_nearby_find3)};

    /**
     * Help lines for the nearby tab; the third entry is the same string resource as in
     * CURRENT_FIND.
     */
    public static final String[] NEARBY_FIND = {AppContext.getString(R.string.str_nearby_find1),
            AppContext.getString(R.string.str_nearby_find2),
            AppContext.getString(R.string.str_current_nearby_find3)};

    private MapView mMapView = null;
    private TencentLocationManager tencentLocationManager;
    private TencentMap tencentMap;
    /**
     * Stays true until setMyLocation finishes its first run; a login event sets it back to true so
     * the next fix redraws the avatar marker and re-centres the camera.
     */
    private boolean isFirstLocation = true;
    /**
     * Ensures initMap and initDialog run only once, even though onResume runs on every return to
     * the screen.
     */
    private boolean init;
    private PopupUpgradePro popupUpgradePro;
    /**
     * Device list from the latest fix, replaced on every onLocationChanged; it stays null until
     * the first fix arrives, which the marker click listener checks.
     */
    private List<HeadsetDataConfig> locInfos;
    /**
     * Headset markers on the map; filled asynchronously by addMarkView and emptied by clearMarks
     * before each rebuild.
     */
    private List<Marker> markerList;
    /**
     * 0 for the current-device tab, 1 for the nearby tab; written only by switchPages and read by
     * the help popup and iSubmitClick.
     */
    private int tabIndex = 0;
    private MagicIndicator magicIndicator;
    /**
     * Keeps the tab indicator's highlight in step with the shown fragment; handlePageSelected is
     * called before every switchPages.
     */
    private FragmentContainerHelper fragmentContainerHelper = new FragmentContainerHelper();
    private LottieAnimationView lottieAnimationView;
    private Group groupUp;//顶部部分设置的group
    private NoLineRadarScanView rvScan;//雷达扫描view
    private BottomSheetBehavior<View> bottomSheetBehavior;
    private LocationHeadsetFragment headsetFragment;//设备详情展示的fragment
    private NearbySearchListFragment listFragment;//附近搜索设备列表
    private TextView tvScanCount;
    private int screenHeight;
    private View slideLayout;
    private HintDialog hintDialog;
    private HintDialog lackPermissionHintDialog;//开启权限引导弹窗
    private HintPopup hintPopup;
    private FrameLayout flScan;
    /**
     * The user's own avatar marker, removed before a new one is added in setMyLocation.
     */
    private Marker currentPosition;
    private Circle currentCircle;

    @Override
    public void initListener() {
        // Back button closes the screen; the VIP background opens MemberActivity, tagged with this
        // page name.
        findViewById(R.id.ivBtnLeft).setOnClickListener(v -> finish());
        findViewById(R.id.vipBg).setOnClickListener(v -> MemberActivity.intentAct(LocationActivity.this, "LocationActivity"));
        findViewById(R.id.ivBtnRight).setOnClickListener(v -> {
            // hintPopup is a single shared instance, so its title and lines are reset for the
            // active tab each time before it is shown.
            if (tabIndex == 0) {
                hintPopup.setData(getString(R.string.str_current_device_find),
                        getString(R.string.str_read_detail_doc), getString(R.string.dialog_cancel), Arrays.asList(CURRENT_FIND), true);
            } else {
                hintPopup.setData(getString(R.string.str_nearby_device_find),
                        getString(R.string.str_read_detail_doc), getString(R.string.dialog_cancel), Arrays.asList(NEARBY_FIND), true);
            }
            hintPopup.showPopupWindow();
        });
    }


    /**
     * Starts location updates with this activity as the listener, so fixes arrive in
     * onLocationChanged, and installs the marker click handler; onResume calls it only once, after
     * permission is present.
     */
    private void initMap() {
        TencentLocationRequest request = TencentLocationRequest.create().setAllowGPS(true);
        // A fix every 2000 ms, and each one clears and rebuilds the headset markers.
        request.setInterval(2000);
        request.setRequestLevel(4);

        tencentLocationManager.requestLocationUpdates(request, this);
        // Looks up the clicked marker by id in markerList, then jumps to that marker's own
        // position at zoom 19 through setPosition2Center.
        tencentMap.setOnMarkerClickListener(marker -> {
            for (int i = 0; i < markerList.size(); i++) {
                if (marker.getId().equals(markerList.get(i).getId())) {
                    if (locInfos != null) {
                        setPosition2Center(tencentMap, marker.getPosition());
                    }
                }
            }
            // Returns false, so the click is not reported as consumed by this handler.
            return false;
        });
    }

    /**
     * Builds the list of headsets to mark: only a bonded device whose address equals the selected
     * headset's, and only if the cache holds a config for it that has location info. Example:
     * bonded {A, B}, selected A, cache holds A with location → [A]; if the cache entry for A lacks
     * location info → [].
     */
    private List<HeadsetDataConfig> getFilterDeviceList() {
        List<HeadsetDataConfig> headsetDataConfigs;
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // When the permission check fails it returns an empty list before getBondedDevices is
        // reached, so no headset marker is drawn.
        if (PermissionManager.isLackBleScanPermission(this)) {
            return new ArrayList<>();
        }
        Set<BluetoothDevice> set = bluetoothAdapter.getBondedDevices();
        headsetDataConfigs = new ArrayList<>();
        Map<String, HeadsetDataConfig> headsetDataConfigMap = HeadsetUtil.getCacheHeadsetConfigs();
        HeadsetDataConfig headsetDataConfig = HeadsetUtil.getsSelectHeadsetDataConfig();
        for (BluetoothDevice device : set) {
            // Without a selected config that has a device with a non-empty address, nothing is
            // added and the list stays empty.
            if (headsetDataConfig != null && headsetDataConfig.getBluetoothDevice() != null && !TextUtils.isEmpty(headsetDataConfig.getBluetoothDevice().getAddress())) {
                if (headsetDataConfig.getBluetoothDevice().getAddress().equals(device.getAddress())) {
                    HeadsetDataConfig headsetDataConfig1 = headsetDataConfigMap.get(device.getAddress());
                    if (headsetDataConfig1 != null) {
                        // Refreshes the cached config's name from the device alias on every fix.
                        headsetDataConfig1.setHeadsetName(HeadsetUtil.getAliasName(device));
                        if (headsetDataConfig1.getDeviceLocInfo() != null) {
                            // Online state comes from isConnected, which falls back to false
                            // whenever the reflective calls fail.
                            headsetDataConfig1.getDeviceLocInfo().setOnLine(isConnected(bluetoothAdapter, device));
                            // Inserted at the front of the list; with unique bonded addresses at
                            // most one entry ever matches.
                            headsetDataConfigs.add(0, headsetDataConfig1);
                        }
                    }
                }
            }
        }
        return headsetDataConfigs;
    }

    /**
     * Builds the upgrade dialog once; its submit button logs an analytics click, opens
     * ProRightActivity, and then dismisses the dialog. The submit button starts out hidden.
     */
    private void initDialog() {
        hintDialog = new HintDialog(this);
        hintDialog.setTitle(getResources().getString(R.string.pref_find_my_headset));
        hintDialog.setTitleImage(R.drawable.ic_location);
        hintDialog.setButtonText(getResources().getString(R.string.text_go_next), getResources().getString(R.string.pref_upgrade_pro));
        hintDialog.setOnSubmitClickListener(v -> {
            UmEventUtil.eventModularClick(getString(R.string.event_click_upgrade_pro), getPageName());
            ProRightActivity.intentAct(LocationActivity.this, getClass().getSimpleName());
            hintDialog.dismiss();
        });
        hintDialog.setOnCancelClickListener(v -> hintDialog.dismiss());
        // The content string resource is parsed as HTML, so markup inside it renders as styled
        // text.
        hintDialog.setContent(Html.fromHtml(getResources().getString(R.string.device_list_map)));
        hintDialog.setSubmitButtonVisible(false);
    }

    /**
     * 启动
     *
     * @param context
     */
    public static void intent(Context context) {
        Intent intent = new Intent(context, LocationActivity.class);
        context.startActivity(intent);
    }


    @Override
    public void iSubmitClick(String tag) {
        if (tabIndex == 0) {
            WebActivity.launch(this, getString(R.string.str_current_find_url), "");
        } else {
            WebActivity.launch(this, getString(R.string.str_nearby_find_url), "");
        }
    }

    @Override
    public void iListener(View v, String tag) {
        if (getString(R.string.str_cur_devices).equals(tag)) {
        } else if (getString(R.string.str_nearby_devices).equals(tag)) {
        }

    }

    @Override
    public void iCancelClick(String tag) {

    }

    /**
     * 查看mac地址 是否是在线设备
     *
     * @param bluetoothAdapter
     * @param bluetoothDevice
     * @return
     */
    private boolean isConnected(BluetoothAdapter bluetoothAdapter, BluetoothDevice bluetoothDevice) {
        try {
            Method method = BluetoothAdapter.class.getDeclaredMethod("getConnectionState");
            method.setAccessible(true);
            // invoke returns an Object; the cast unboxes it to int, so a null result would throw
            // and land in the catch block.
            int state = (int) method.invoke(bluetoothAdapter);
            if (state == BluetoothAdapter.STATE_CONNECTED) {
                Method isConnect = BluetoothDevice.class.getDeclaredMethod("isConnected");
                isConnect.setAccessible(true);
                return (boolean) isConnect.invoke(bluetoothDevice);
            }

        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return false;
    }


    /**
     * Builds the location-permission guide dialog lazily and reuses it; onResume calls this each
     * time the permission is still missing. Submit dismisses the dialog and opens the permission
     * screen with the arguments false and 3.
     */
    private void showPermissionHintDialog() {
        if (lackPermissionHintDialog == null) {
            lackPermissionHintDialog = new HintDialog.Builder(this)
                    .setTitleText(getString(R.string.str_warm_tip))
                    .setSubmitText(getString(R.string.dialog_submit))
                    .setCancelText(getString(R.string.dialog_cancel))
                    .setContent(Html.fromHtml(getString(R.string.str_tip_location_content)))
                    .setOnCancelClickListener(v -> {
                        lackPermissionHintDialog.dismiss();
                    })
                    .setOnSubmitClickListener(view -> {
                        lackPermissionHintDialog.dismiss();
                        PermissionManager.startPermissionActivity(this, false, 3);
                    }).create();
        }
        // Only active accounts that already have cached headsets record the current time under
        // "location_hint_time".
        if (getAccountInfo().active && !HeadsetUtil.getCacheHeadsetConfigs().isEmpty()) {
            long room = System.currentTimeMillis();
            SPHelp.setAppParam("location_hint_time", room);
        }
        lackPermissionHintDialog.show();
    }

    @Override
    public void initData() {
        // markerList must exist before onLocationChanged or clearMarks runs, because both iterate
        // it without a null check.
        markerList = new ArrayList<>();
        // Called with null, which the event null check in setLogInView turns into a no-op.
        setLogInView(null);
    }

    /**
     * 页面切换
     */
    private void switchPages(int index) {
        tabIndex = index;
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (index == 0) {
            if (headsetFragment == null) {
                headsetFragment = new LocationHeadsetFragment();
                fragmentTransaction.add(R.id.fl, headsetFragment);
            }
            if (listFragment != null) {
                // Leaving the nearby tab always calls stopAll on an existing list fragment,
                // whether or not it is attached; the hide is issued only when it has been added.
                listFragment.stopAll();
                if (listFragment.isAdded()) {
                    fragmentTransaction.hide(listFragment);
                }
            }
            fragmentTransaction.show(headsetFragment);
            fragmentTransaction.commit();
        } else if (index == 1) {
            if (listFragment == null) {
                listFragment = new NearbySearchListFragment();
                fragmentTransaction.add(R.id.fl, listFragment);
            }
            if (headsetFragment != null && headsetFragment.isAdded()) {
                fragmentTransaction.hide(headsetFragment);
            }
            // Entering the nearby tab calls startAll before the transaction is committed.
            listFragment.startAll();
            fragmentTransaction.show(listFragment);
            fragmentTransaction.commit();
        }
        // The scan count label is shown only on the nearby tab.
        tvScanCount.setVisibility(index == 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume, so permission granted in settings takes effect on return: the
        // map and dialog are then set up once, through the init flag.
        if (PermissionManager.isLackLocationNeedPermission(this)) {
            showPermissionHintDialog();
        } else {
            if (!init) {
                initMap();
                initDialog();
                init = true;
            }
        }
        mMapView.onResume();
        // Masking uiMode isolates the night-mode bits, so the map style id and the Lottie
        // animation file and image folder follow the current theme, and they are re-applied on
        // each resume.
        int nightModeFlags = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        if (nightModeFlags == Configuration.UI_MODE_NIGHT_YES) {
            tencentMap.setMapStyle(1008);
            lottieAnimationView.setAnimation("bluetooth_data.json");
            lottieAnimationView.setImageAssetsFolder("bluetooth_images");
            lottieAnimationView.playAnimation();
        } else {
            tencentMap.setMapStyle(1000);
            lottieAnimationView.setAnimation("bluetooth_data_light.json");
            lottieAnimationView.setImageAssetsFolder("bluetooth_images_light");
            lottieAnimationView.playAnimation();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The map view does not follow the activity lifecycle by itself, so each callback below is
        // passed on to it.
        mMapView.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
        mMapView.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        mMapView.onStop();
    }

    @Override
    public void onDestroy() {
        // Location updates are removed before the map is destroyed; nulling mMapView makes any
        // later onLocationChanged skip its work through the check there.
        tencentLocationManager.removeUpdates(this);
        tencentLocationManager.removeLocationListener(this);
        mMapView.onDestroy();
        mMapView = null;
        super.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            //非会员时显示升级弹窗
            String room = (String) SPHelp.getUserParam("key_account_info", "{\"active\":false}");
            AccountInfo roomS = new AccountInfo();
            roomS.active = false;
            Gson gson = new Gson();
            // An empty stored value is not parsed, so the locally built inactive object is used
            // instead.
            if (!TextUtils.isEmpty(room)) {
                roomS = gson.fromJson(room, AccountInfo.class);
            }
            if (!roomS.active) {
                popupUpgradePro.show(findViewById(R.id.rootView));
            } else {
                popupUpgradePro.dismiss();
            }
        }
    }

    @Override
    public String getPageName() {
        return getString(R.string.page, getString(R.string.pref_find_my_headset));
    }

    @Override
    public void initView() {
        mMapView = findViewById(R.id.bmapView);
        groupUp = findViewById(R.id.groupUp);
        tvScanCount = findViewById(R.id.tvScanCount);
        tencentLocationManager = TencentLocationManager.getInstance(this);
        tencentMap = mMapView.getMap();
        popupUpgradePro = new PopupUpgradePro(this);
        magicIndicator = findViewById(R.id.magicIndicator);
        lottieAnimationView = findViewById(R.id.lottieAnimationView);
        rvScan = findViewById(R.id.rvScan);
        slideLayout = findViewById(R.id.slideLayout);
        flScan = findViewById(R.id.flScan);
        rvScan.setColor(getResources().getColor(R.color.widget_bg_light_blue));
        // The radar view's scan and sweep start here, while it is still hidden until the nearby
        // tab is chosen.
        rvScan.startScan();
        rvScan.startSweep();
        CommonNavigator commonNavigator = new CommonNavigator(this);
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
                // Tab highlight drawable is 36 dp tall.
                indicator.setDrawableHeight(UIUtil.dip2px(context, 36));
                indicator.setIndicatorDrawable(ContextCompat.getDrawable(context, R.drawable.bg_select_fd_ff));
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int position) {
                ClipPagerTitleView simplePagerTitleView = new ClipPagerTitleView(context);
                simplePagerTitleView.setText(tabStr[position]);
                simplePagerTitleView.setTextSize(UIUtil.dip2px(context, 15));
                simplePagerTitleView.setTextColor(ContextCompat.getColor(context, R.color.color_616b7e_898a8d));
                simplePagerTitleView.setClipColor(ContextCompat.getColor(context, R.color.white));
                simplePagerTitleView.setOnClickListener(v -> {
                    // The nearby tab needs the BLE scan permission; without it the permission
                    // screen opens and the current tab is left unchanged.
                    if (position == 1 && PermissionManager.isLackBleScanPermission(LocationActivity.this)) {
                        PermissionManager.startPermissionActivity(LocationActivity.this, false, 0);
                        return;
                    }
                    fragmentContainerHelper.handlePageSelected(position);
                    switchPages(position);
                    // The radar frame is visible only on the nearby tab.
                    flScan.setVisibility(position == 1 ? View.VISIBLE : View.GONE);
                    // An expanded sheet is collapsed on any tab change.
                    if (bottomSheetBehavior != null && bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    }
                });
                return simplePagerTitleView;
            }

        });
        magicIndicator.setNavigator(commonNavigator);
        fragmentContainerHelper.attachMagicIndicator(magicIndicator);
        // Selects tab 0 and shows its fragment before any click, so tabIndex and the indicator
        // agree from the start.
        fragmentContainerHelper.handlePageSelected(0, false);
        switchPages(0);
        FrameLayout flTop = findViewById(R.id.flTop);
        FrameLayout.LayoutParams flTopLayoutParams = (FrameLayout.LayoutParams) flTop.getLayoutParams();
        // flTop's top margin and height come from getStatusBarHeight() and getActionBarHeight();
        // the same getActionBarHeight() is subtracted again in slideLayout's height below.
        flTopLayoutParams.topMargin = BarUtils.getStatusBarHeight();
        flTopLayoutParams.height = BarUtils.getActionBarHeight();
        flTop.setLayoutParams(flTopLayoutParams);

        screenHeight = ScreenUtils.getScreenHeight();
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mMapView.getLayoutParams();
        // The map and the scan frame both take getScreenHeight() minus 260 dp; for example 2000 px with a
        // density of 3 gives 2000 − 780 = 1220 px.
        layoutParams.height = ScreenUtils.getScreenHeight() - UIUtil.dip2px(AppContext.getContext(), 260);
        mMapView.setLayoutParams(layoutParams);
        float peekHeight;
        FrameLayout.LayoutParams fsLayout = (FrameLayout.LayoutParams) flScan.getLayoutParams();
        fsLayout.height = ScreenUtils.getScreenHeight() - UIUtil.dip2px(AppContext.getContext(), 260);
        flScan.setLayoutParams(fsLayout);
        // On every insets pass, slideLayout's height is set to the screen height minus the top
        // system-bar inset minus getActionBarHeight(); the insets are returned unchanged so child views still
        // receive them.
        ViewCompat.setOnApplyWindowInsetsListener(slideLayout, new OnApplyWindowInsetsListener() {
            @NonNull
            @Override
            public WindowInsetsCompat onApplyWindowInsets(@NonNull View view, @NonNull WindowInsetsCompat windowInsetsCompat) {
                Insets inset = windowInsetsCompat.getInsets(WindowInsetsCompat.Type.systemBars());
                view.getLayoutParams().height = EdgeToEdgeHelper.getScreenHeight(view.getContext()) - inset.top - BarUtils.getActionBarHeight();
                return windowInsetsCompat;
            }
        });

        bottomSheetBehavior = BottomSheetBehavior.from(slideLayout);
        // Peek height is 280 dp for active accounts and 310 dp otherwise; setLogInView applies the
        // same rule again after login.
        if (getAccountInfo().active) {
            peekHeight = UIUtil.dip2px(this, 280);
        } else {
            peekHeight = UIUtil.dip2px(AppContext.getContext(), 310);
        }

        bottomSheetBehavior.setPeekHeight((int) peekHeight);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        bottomSheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                switch (newState) {
                    case BottomSheetBehavior.STATE_EXPANDED: {
                        if (tabIndex != 0) {
                        }
                    }
                    break;
                    case BottomSheetBehavior.STATE_COLLAPSED: {
                        if (tabIndex != 0) {
                        }
                    }
                    break;
                    case BottomSheetBehavior.STATE_DRAGGING:
                    case BottomSheetBehavior.STATE_SETTLING:
                        break;
                    case BottomSheetBehavior.STATE_HIDDEN:
                        break;
                }

            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
            }
        });
        // Created with this activity as its click listener, so the popup's buttons arrive in
        // iSubmitClick, iListener and iCancelClick.
        hintPopup = new HintPopup(this, this);
    }

    @Override
    public PLocation initPresenter() {
        return new PLocation(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_location;
    }

    /**
     * After login, sets isFirstLocation back to true so the next fix redraws the avatar marker and
     * re-centres, and recomputes the peek height from the account state; a null event does
     * nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setLogInView(LoginSuccessEvent event) {
        if (event != null) {
            isFirstLocation = true;
            if (getAccountInfo().active) {
                int peekHeight = UIUtil.dip2px(AppContext.getContext(), 280);
                bottomSheetBehavior.setPeekHeight(peekHeight);
            } else {
                int peekHeight = UIUtil.dip2px(AppContext.getContext(), 310);
                bottomSheetBehavior.setPeekHeight(peekHeight);
            }

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeLocationHeight(ChangeLocationHeightEvent event) {
        if (event != null) {
            int height = UIUtil.dip2px(AppContext.getContext(), 280);
            if (event.isPlaySound()) {
                height = UIUtil.dip2px(AppContext.getContext(), 310);
            }
            bottomSheetBehavior.setPeekHeight(height, true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void nearbyScan(NearbyScanEvent event) {
        if (event.isStopScan()) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        } else {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
        slideLayout.invalidate();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void headsetFind(HeadsetFindEvent event) {
        if (event != null) {
            tvScanCount.setText(event.getFoundCount());
        }
    }

    /**
     * Inflates the marker layout and loads the headset image into it; only when the load succeeds
     * is the view turned into a bitmap and added as a marker. A failed load adds nothing, so
     * markerList can end up shorter than locInfos.
     */
    public void addMarkView(final LatLng latLng, HeadsetDataConfig headsetDataConfig) {
        final View inflate = View.inflate(this, R.layout.layout_location_mark, null);
        ImageView imgHeadset = inflate.findViewById(R.id.imgHeadset);
        ImageLoadUtil.loadImage(headsetDataConfig.getHeadsetImageItem().getDisplayImage(), imgHeadset, new ImageLoadUtil.OnImageLoadListener() {
            @Override
            public void onSuccess() {
                final BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromView(inflate);
                final Marker marker = tencentMap.addMarker(new MarkerOptions().position(latLng).icon(bitmapDescriptor));
                markerList.add(marker);
            }

            @Override
            public void onFail() {

            }
        });
    }

    public void clearMarks() {
        // Every marker is removed from the map before the list is emptied; emptying the list alone
        // would leave stale markers drawn.
        for (Marker mark : markerList) {
            mark.remove();
        }
        markerList.clear();
    }

    @Override
    public void onLocationChanged(TencentLocation tencentLocation, int error, String reason) {
        try {
            // A null fix, or a map already destroyed in onDestroy, skips all work.
            if (tencentLocation != null && mMapView != null) {
                locInfos = getFilterDeviceList();
                clearMarks();
                if (getAccountInfo().active) {
                    for (HeadsetDataConfig headsetDataConfig : locInfos) {
                        addMarkView(new LatLng(headsetDataConfig.getDeviceLocInfo().getLat(), headsetDataConfig.getDeviceLocInfo().getLng()), headsetDataConfig);
                    }
                }
                if (headsetFragment != null) {
                    headsetFragment.setCurrentInfo(new LatLng(tencentLocation.getLatitude(), tencentLocation.getLongitude()));
                }
                // While the flag is still set, every fix posts a delayed call; setMyLocation
                // checks the flag again, so only the first run draws, and later posted runs do
                // nothing.
                if (isFirstLocation) {
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setMyLocation(tencentLocation);
                        }
                    }, 500);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs only while isFirstLocation is true: it replaces the avatar marker, moves the camera to
     * the user, adds a circle, and widens the view to include the headset markers, then clears the
     * flag so later fixes only refresh the headset markers.
     */
    public void setMyLocation(TencentLocation tencentLocation) {
        if (isFirstLocation) {
            if (currentPosition != null) {
                currentPosition.remove();
            }
            View inflate = View.inflate(this, R.layout.layout_location_current_mark, null);
            ImageView imgCurrent = inflate.findViewById(R.id.img_current);
            ShadowUtils.apply(imgCurrent, new ShadowUtils.Config().setCircle());
            LatLng latLng = new LatLng(tencentLocation.getLatitude(), tencentLocation.getLongitude());
            // The avatar marker is added only after the circular head image loads; on failure no
            // user marker appears, but the camera and circle steps below still run.
            ImageLoadUtil.loadCircleImage(getAccountInfo().getHeadImgUrl(), imgCurrent, new ImageLoadUtil.OnImageLoadListener() {
                @Override
                public void onSuccess() {
                    BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromView(inflate);
                    MarkerOptions markerOptions = new MarkerOptions(latLng).icon(bitmapDescriptor);
                    currentPosition = tencentMap.addMarker(markerOptions);
                }

                @Override
                public void onFail() {

                }
            });
            // Zoom 16 with tilt and bearing 0, applied immediately and without animation.
            CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng, 16, 0, 0));
            tencentMap.moveCamera(cameraUpdate);
            //添加一个圆
            CircleOptions circle = new CircleOptions().center(latLng)
                    .radius(220)
                    .strokeWidth(0)
                    .fillColor(ContextCompat.getColor(this, R.color.color_0d3d3d3d_663d3d3d))
                    .level(2);
            // The previous circle is replaced by a new one on every run of this block, for example
            // again after a login event sets the flag back.
            if (currentCircle != null) {
                currentCircle.remove();
            }
            currentCircle = tencentMap.addCircle(circle);

            // When headset markers exist, animates to bounds containing them and the user, with
            // 1000 passed as the padding argument; this runs after the moveCamera above and
            // replaces that view.
            if (markerList != null && !markerList.isEmpty()) {
                LatLngBounds.Builder b = new LatLngBounds.Builder();
                for (Marker marker : markerList) {
                    b.include(marker.getPosition());
                }
                b.include(latLng);
                CameraUpdate update = CameraUpdateFactory.newLatLngBounds(b.build(), 1000);
                tencentMap.animateCamera(update);
            }
            isFirstLocation = false;
        }
    }

    @Override
    public void onStatusUpdate(String name, int status, String desc) {

    }

    /**
     * 将地图视角移动到指定位置
     *
     * @param target
     * @param latLng
     */
    public void setPosition2Center(TencentMap target, LatLng latLng) {
        CameraUpdate update = CameraUpdateFactory.newCameraPosition(new CameraPosition(new
                LatLng(latLng.getLatitude(), latLng.getLongitude()), 19, 0, 0));
        target.moveCamera(update);

    }


}
