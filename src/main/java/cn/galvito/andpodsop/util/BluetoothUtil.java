/*
 * Collects paired and discovered headsets as BluetoothItem maps keyed by device address, and reads
 * battery level through a hidden framework method. searchBlueTooth starts classic discovery and
 * registers a HeadsetSearchReceiver. Its listener is wrapped so that every found item is stored in
 * bluetoothItemMap before the caller is told. stopSearch cancels discovery, unregisters that
 * receiver and drops mContext, after which this instance cannot register again. getPairHeadSetList
 * reads the bonded devices on each call and shares no state with the search.
 */
package cn.galvito.andpodsop.util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.IntentFilter;

import cn.galvito.andpodsop.app.AppContext;
import cn.galvito.andpodsop.bluetooth.ble.BluetoothItem;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 *
 * bluetooth util
 */
public class BluetoothUtil {
    /**
     * Filled only by the search listener; a device found again replaces its earlier entry under
     * the same address.
     */
    private final Map<String, BluetoothItem> bluetoothItemMap = new HashMap<>();
    public static int ONLY_APPLE_HEADSET = 1;
    public static int ALL_HEADSET = 0;
    private Context mContext;
    private HeadsetSearchReceiver headsetSearchReceiver;
    public BluetoothUtil(Context context) {
        mContext = context;
    }

    /**
     * getBatteryLevel is not public API, so it is looked up and invoked by reflection; a missing
     * method, an access failure or a null device lands in the catch and yields 0.
     */
    public static int getBluetoothDeviceBattery(BluetoothDevice bluetoothDevice){
        int batteryLevel=0;
        try {
            Method method = BluetoothDevice.class.getDeclaredMethod("getBatteryLevel");
            method.setAccessible(true);
            batteryLevel = (int)method.invoke(bluetoothDevice);
            // Non-positive levels collapse to 0, so callers see 0 for both an unknown level and a
            // failure.
            if (bluetoothDevice!=null&&batteryLevel>0){
                return batteryLevel;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
                return 0;

    }

    public  void enableBlueTooth(BluetoothAdapter bluetoothAdapter){
        if (bluetoothAdapter==null)
        {
            return;
        }
        if (!bluetoothAdapter.isEnabled()) {
            bluetoothAdapter.enable();
        }
    }
    /**
     * Returns the live map rather than a copy, so later search results show up in it.
     */
    public Map<String, BluetoothItem> getBluetoothItemMap(){
        return bluetoothItemMap;
    }

    public void getConnectState(BluetoothProfile.ServiceListener listener){
        BluetoothAdapter mBluetoothAdapter =  BluetoothAdapter.getDefaultAdapter();
        // The proxy arrives asynchronously through listener.onServiceConnected, not as a return
        // value.
        mBluetoothAdapter.getProfileProxy(AppContext.getContext(), listener, BluetoothProfile.HEADSET);
    }

    /**
     * 获取已配对耳机列表
     *
     * @param type :0 全部耳机，1：苹果耳机
     * @return 耳机列表
     */
    public Map<String, BluetoothItem> getPairHeadSetList(int type) {
       // A new map on each call. For example, type 1 keeps only devices that pass
       // Constant.isAirPods, type 0 also keeps those that pass Constant.isHeadset, and any other
       // type returns it empty.
       Map <String, BluetoothItem> list = new HashMap<>();
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // An adapter that is off or absent gives an empty map.
        if (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled())
        {
            for (BluetoothDevice device : mBluetoothAdapter.getBondedDevices())
            {
                BluetoothItem bluetoothItem = new BluetoothItem();
                if (type == ONLY_APPLE_HEADSET)
                    if (Constant.isAirPods(device)) {
                        bluetoothItem.setBluetoothDevice(device);
                        list.put(device.getAddress(), bluetoothItem);
                    }

                if (type == ALL_HEADSET)
                    if (Constant.isHeadset(device,true)||Constant.isAirPods(device)) {
                        bluetoothItem.setBluetoothDevice(device);
                        list.put(device.getAddress(), bluetoothItem);
                    }
            }
        }
        return list;
    }

    /**
     * 搜索蓝牙设备
     */
    public void searchBlueTooth(int type) {
        searchBlueTooth(type,null);
    }

    public void stopSearch(){
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter.isDiscovering()) {
            adapter.cancelDiscovery();
        }
        if (headsetSearchReceiver!=null) {
            mContext.unregisterReceiver(headsetSearchReceiver);
            headsetSearchReceiver = null;
        }
        // With mContext null, a later searchBlueTooth or stopSearch on this instance cannot use
        // the context.
        mContext=null;
    }

    public void searchBlueTooth(int type,OnSearchListener onSearchListener) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        enableBlueTooth(adapter);
        // Any discovery already running is cancelled so that a fresh one starts.
        if (adapter.isDiscovering()) {
            adapter.cancelDiscovery();
        }
        adapter.startDiscovery();

        // 注册搜索广播
        IntentFilter intent = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_STARTED);// 开始扫描
        intent.addAction(BluetoothDevice.ACTION_FOUND);// 扫描到设备
        intent.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);// 扫描完成
        // enable() is asynchronous; discovery starts again once the adapter is on.
        intent.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        // Any earlier receiver is unregistered before its reference is replaced.
        if (headsetSearchReceiver!=null)
            mContext.unregisterReceiver(headsetSearchReceiver);
        headsetSearchReceiver = new HeadsetSearchReceiver(type, new OnSearchListener() {
            @Override
            public void onHeadSetSearch(BluetoothItem bluetoothItem) {
                bluetoothItemMap.put(bluetoothItem.getBluetoothDevice().getAddress(),bluetoothItem);
                if (onSearchListener!=null){
                    onSearchListener.onHeadSetSearch(bluetoothItem);
                }
            }

            @Override
            public void onSearchFinish(Map<String, BluetoothItem> blueTooths) {
                if (onSearchListener!=null){
                    onSearchListener.onSearchFinish(blueTooths);
                }
            }
        });
        mContext.registerReceiver(headsetSearchReceiver, intent);
    }



    public interface OnSearchListener {
        void onHeadSetSearch(BluetoothItem bluetoothItem);

        void onSearchFinish(Map<String, BluetoothItem> bluetooths);
    }
}
