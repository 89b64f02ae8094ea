/*
 * Stand-in for XXPermissions' OnPermissionCallback (com.hjq.permissions; library not served): the
 * result of a permission request. onGranted gets the granted permissions (all = every requested
 * one was granted); onDenied gets the refused ones (never = the system will not ask again).
 */
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {
    void onGranted(List<String> permissions, boolean all);

    default void onDenied(List<String> permissions, boolean never) {
    }
}
