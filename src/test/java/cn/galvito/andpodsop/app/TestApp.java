package cn.galvito.andpodsop.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.Signature;

import com.blankj.utilcode.util.UtilsFileProvider;

import org.robolectric.Robolectric;

import razerdp.basepopup.BasePopupInitializer;

/**
 * Robolectric starts this instead of App in every test (its "Test" + application name rule). It
 * is App, started as a device starts an installed app: the package carries a signature, and the
 * libraries' content providers from the merged manifest are created before Application.onCreate
 * (Robolectric creates none of them by itself).
 */
public class TestApp extends App {
    @Override
    public void onCreate() {
        PackageInfo info = shadowOf(getPackageManager()).getInternalMutablePackageInfo(getPackageName());
        info.signatures = new Signature[]{new Signature("3082")};
        install(UtilsFileProvider.class);
        install(BasePopupInitializer.class);
        super.onCreate();
    }

    private void install(Class<? extends ContentProvider> provider) {
        try {
            ProviderInfo info = getPackageManager().getProviderInfo(new ComponentName(this, provider), 0);
            Robolectric.buildContentProvider(provider).create(info);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
