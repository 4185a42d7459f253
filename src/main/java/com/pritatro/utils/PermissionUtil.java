/*
 * Checks and requests runtime permissions for an Activity. The request methods return early when
 * every listed permission is already granted. Otherwise they start OnlyRequestPermissionActivity
 * with the array under the extra key "permissions", or, in requestPermissions, ask the platform
 * directly for only the missing ones.
 */
package com.pritatro.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import com.pritatro.conversion.activity.OnlyRequestPermissionActivity;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtil {

    public static void requestPermissionInner(Activity activity, String[] permissions) {
        // checkSelfPermissions stops at the first denied permission, and the activity then
        // receives the whole array, including permissions already granted.
        if (checkSelfPermissions(activity, permissions)) {
            return;
        }
        Intent it = new Intent(activity, OnlyRequestPermissionActivity.class);
        it.putExtra("permissions", permissions);
        activity.startActivity(it);
    }

    /**
     * 请求读取电话权限，请求完就不管了，需要在自己业务逻辑时判断是否有权限了
     */
    public static void requestReadPhoneStatePermission(Activity activity) {
        // Runs only on API 28 and below; on newer versions nothing is requested and the method
        // returns silently.
        if (Build.VERSION.SDK_INT <= 28) {
            String[] permissions = {Manifest.permission.READ_PHONE_STATE};
            if (checkSelfPermissions(activity, permissions)) {
                return;
            }
            Intent it = new Intent(activity, OnlyRequestPermissionActivity.class);
            it.putExtra("permissions", permissions);
            activity.startActivity(it);
        }
    }

    @Deprecated
    public static void requestReadPhoneStatePermissionOnAllVersionPhone(Activity activity) {
        String[] permissions = {Manifest.permission.READ_PHONE_STATE};
        if (checkSelfPermissions(activity, permissions)) {
            return;
        }
        Intent it = new Intent(activity, OnlyRequestPermissionActivity.class);
        it.putExtra("permissions", permissions);
        activity.startActivity(it);
    }

    /**
     * @param permRequestId 可以用于在回调中以做区分
     * @return 是否发起了权限请求
     */
    public static boolean requestPermissions(Activity activity, String[] permissions, int permRequestId) {
        //Check for ungranted permissions
        List<String> reqPermissions = new ArrayList<>();
        for (String s : permissions) {
            if (activity.checkSelfPermission(s) != PackageManager.PERMISSION_GRANTED) {
                reqPermissions.add(s);
            }
        }
        // toArray fills the pre-sized array, so stockArr holds exactly the missing permissions in
        // input order, and the platform receives them with permRequestId.
        String[] stockArr = new String[reqPermissions.size()];
        stockArr = (String[]) reqPermissions.toArray(stockArr);
        if (reqPermissions.size() > 0) {
            activity.requestPermissions(stockArr, permRequestId);
            return true;
        }
        return false;
    }

    /**
     * An empty array returns true, since there is nothing to deny.
     */
    public static boolean checkSelfPermissions(Context context, String[] permissions) {
        boolean hasPermission = true;
        for (String per : permissions) {
            if (context.checkSelfPermission(per) != PackageManager.PERMISSION_GRANTED) {
                hasPermission = false;
                break;
            }
        }
        return hasPermission;
    }

}
