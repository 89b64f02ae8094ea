/*
 * One test grants and denies location and Bluetooth permissions in pairs, then checks that a set
 * counts as lacking when any one member is denied. It checks PermissionTool's set check and
 * PermissionManager's scan check before and after the remaining grants.
 */
package cn.galvito.andpodsop.permissions;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import cn.galvito.andpodsop.util.PermissionManager;
import cn.galvito.andpodsop.util.PermissionUtil.PermissionTool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** PermissionUtil.lackPermission: one denied permission of a set is a lack. */
@RunWith(RobolectricTestRunner.class)
public class PermissionRulesTest {

    @Test
    public void onePermissionDeniedOfASetIsLacking() {
        // The shadow application holds the permission state that both checks read.
        Application app = RuntimeEnvironment.getApplication();
        // approximate location only: fine location is still lacking
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.BLUETOOTH_SCAN);
        // Denies the other member of each pair, leaving one granted and one denied in each.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_CONNECT);
        assertTrue(PermissionTool.lackPermission(PermissionTool.mainNeedPermissionsLow));
        // scan without connect: the Bluetooth permissions still lack
        assertTrue(PermissionManager.isLackBleScanPermission(app));
        // Grants the two that were missing; both checks must now report no lack.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_CONNECT);
        assertFalse(PermissionTool.lackPermission(PermissionTool.mainNeedPermissionsLow));
        assertFalse(PermissionManager.isLackBleScanPermission(app));
        // With these four granted, the no-argument check also reports nothing lacking.
        assertFalse(PermissionTool.lackPermission());
    }
}
