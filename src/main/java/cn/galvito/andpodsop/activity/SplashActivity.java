/*
 * Shows a splash layout and, each time it resumes, forwards the Bluetooth device it was started
 * with to MainActivity after 50 ms, then finishes. It also holds a routine that deletes stored
 * widget rows whose ids no longer belong to any of the three widget providers. That deletion runs
 * through the Observable chain, whose observer only prints errors.
 */
package cn.galvito.andpodsop.activity;

import android.appwidget.AppWidgetManager;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.db.AppDatabaseFactory;
import cn.galvito.andpodsop.service.widget.AppWidget4X1CommonProvider;
import cn.galvito.andpodsop.service.widget.MiddleAppWidgetCommonProvider;
import cn.galvito.andpodsop.service.widget.SmallAppWidgetCommonProvider;
import cn.galvito.andpodsop.util.AppUtil;

import io.reactivex.schedulers.Schedulers;

import io.reactivex.Observable;
import io.reactivex.Observer;

import io.reactivex.disposables.Disposable;

public class SplashActivity extends AppCompatActivity {

    private BluetoothDevice bluetoothDevice;

    // Deletes stored widget entries whose ids are no longer placed on the home screen
    private void deleteWidgetMapping() {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        int[] small = appWidgetManager.getAppWidgetIds(new ComponentName(this, SmallAppWidgetCommonProvider.class));
        int[] middle = appWidgetManager.getAppWidgetIds(new ComponentName(this, MiddleAppWidgetCommonProvider.class));
        int[] fourTimes = appWidgetManager.getAppWidgetIds(new ComponentName(this, AppWidget4X1CommonProvider.class));
        // Ids from all three providers are merged so that rows for any placed widget, whatever its
        // size, are kept.
        int[] appWidgetIds = AppUtil.mergeArray(small, middle, fourTimes);
        Observable.fromCallable(() -> AppDatabaseFactory.getInstance().getAppWidgetEntityDao().deleteAppWidgetByIdNoIn(appWidgetIds))
                .observeOn(Schedulers.io()).subscribeOn(Schedulers.io())
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onSubscribe(final Disposable d) {
                    }

                    @Override
                    public void onNext(final Integer t) {
                    }

                    // The Integer passed to onNext is ignored; on failure the error is only
                    // printed and the stored rows stay as they were.
                    @Override
                    public void onError(final Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    private void startPage() {
        // The no-argument Handler posts to the calling thread's looper, here the main thread, and
        // runs the block after 50 ms.
        new Handler().postDelayed(() -> {
            Intent intent = new Intent(this, MainActivity.class);
            // The device is null when the splash was started without EXTRA_DEVICE, and it is
            // forwarded as is.
            intent.putExtra(BluetoothDevice.EXTRA_DEVICE, bluetoothDevice);
            startActivity(intent);
            // finish removes the splash from the back stack, so pressing Back in MainActivity does
            // not return here.
            finish();
        }, 50);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Read in onCreate, which runs before onResume, so the device is set before startPage
        // forwards it.
        bluetoothDevice = getIntent().getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Navigation starts from onResume rather than onCreate, so it is posted again every time
        // the activity resumes.
        startPage();
    }
}
