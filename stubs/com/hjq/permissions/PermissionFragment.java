/*
 * Part of the XXPermissions stand-in (com.hjq.permissions; library not served): the headless
 * fragment that runs one request. It first asks for the runtime permissions that are missing,
 * then opens the "all files access" page when MANAGE_EXTERNAL_STORAGE is missing on Android 11+,
 * then reports to the callback and removes itself.
 */
package com.hjq.permissions;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class PermissionFragment extends Fragment {
    private List<String> permissions;
    private OnPermissionCallback callback;
    private boolean started;
    private boolean never;

    private final ActivityResultLauncher<String[]> runtimeLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestMultiplePermissions(), this::onRuntimeResult);
    private final ActivityResultLauncher<Intent> settingsLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> finish());

    static void launch(FragmentActivity activity, List<String> permissions, OnPermissionCallback callback) {
        PermissionFragment fragment = new PermissionFragment();
        fragment.permissions = permissions;
        fragment.callback = callback;
        activity.getSupportFragmentManager().beginTransaction().add(fragment, null).commitAllowingStateLoss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (permissions == null) {
            // Re-created by the system without its request: nothing to do.
            remove();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (started || permissions == null) {
            return;
        }
        started = true;
        List<String> runtime = new ArrayList<>();
        for (String permission : permissions) {
            if (Permission.MANAGE_EXTERNAL_STORAGE.equals(permission)) {
                if (Build.VERSION.SDK_INT < 30) {
                    addMissing(runtime, Permission.READ_EXTERNAL_STORAGE);
                    addMissing(runtime, Permission.WRITE_EXTERNAL_STORAGE);
                }
            } else {
                addMissing(runtime, permission);
            }
        }
        if (runtime.isEmpty()) {
            askSpecial();
        } else {
            runtimeLauncher.launch(runtime.toArray(new String[0]));
        }
    }

    private void addMissing(List<String> out, String permission) {
        if (!XXPermissions.isGranted(requireContext(), permission) && !out.contains(permission)) {
            out.add(permission);
        }
    }

    private void onRuntimeResult(Map<String, Boolean> result) {
        for (Map.Entry<String, Boolean> entry : result.entrySet()) {
            if (!entry.getValue() && !shouldShowRequestPermissionRationale(entry.getKey())) {
                never = true;
            }
        }
        askSpecial();
    }

    private void askSpecial() {
        if (Build.VERSION.SDK_INT >= 30 && permissions.contains(Permission.MANAGE_EXTERNAL_STORAGE)
                && !XXPermissions.isGranted(requireContext(), Permission.MANAGE_EXTERNAL_STORAGE)) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                    Uri.parse("package:" + requireContext().getPackageName()));
            try {
                settingsLauncher.launch(intent);
                return;
            } catch (RuntimeException e) {
                // No settings page to open: report as it stands.
            }
        }
        finish();
    }

    private void finish() {
        if (callback != null && isAdded()) {
            XXPermissions.deliver(requireContext(), permissions, callback, never);
        }
        callback = null;
        remove();
    }

    private void remove() {
        if (isAdded()) {
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
