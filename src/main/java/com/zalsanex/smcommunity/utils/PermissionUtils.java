/*
 * Compares each permission in Constants.permissionsList against what has been granted and asks the
 * system for the missing ones in a single request. It also maps a permission name to the hint
 * stored at the same index in Constants.permissionHint.
 */
package com.zalsanex.smcommunity.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.zalsanex.smcommunity.configs.Constants;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {


    /**
     * 检测权限
     */
    public static boolean checkAllPermissions(Activity context) {
        List<String> requestedPermissionsList = new ArrayList<>();
        for (String permission : Constants.permissionsList) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED)
                requestedPermissionsList.add(permission);
        }
        if (requestedPermissionsList.isEmpty()) {
            Log.i("TAG", "检查权限,权限都被授予");
            return true;
        } else {
            Log.i("TAG", "检查权限,有权限未被授予");
            String[] requestedPermissions = requestedPermissionsList.toArray(
                    new String[requestedPermissionsList.size()]);
            Log.i("TAG", "permissions:" + requestedPermissionsList);
            // The result comes back through the activity's permission-result callback with request
            // code 8, so that handler has to match it.
            ActivityCompat.requestPermissions(context, requestedPermissions, 8);
            // False means a request is now pending, not that anything was refused.
            return false;
        }
    }


    public static String checkWhichOnePermission(String permission) {

        int i;
        for (i = 0; i < Constants.permissionsList.length; i++) {
            // A null or empty name never matches and falls through to the generic hint;
            // permissionHint must be index-aligned with permissionsList.
            if (permission != null && !"".equals(permission) && Constants.permissionsList[i].equals(permission)) {
                return Constants.permissionHint[i];
            }
        }
        return "请修改应用所必须的权限";
    }
}
