// Stand-in for XXPermissions (not served here): asks for permissions and reports the outcome.
// MANAGE_EXTERNAL_STORAGE is "all files access" from Settings on API 30+ (READ/WRITE_EXTERNAL_STORAGE
// below 30); the others go through the platform runtime request, run from a headless fragment.
package com.hjq.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

public final class XXPermissions {
    private static final String READ = "android.permission.READ_EXTERNAL_STORAGE";
    private static final String WRITE = "android.permission.WRITE_EXTERNAL_STORAGE";
    private final FragmentActivity activity;
    private final ArrayList<String> permissions = new ArrayList<>();

    private XXPermissions(FragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * Takes only a FragmentActivity, unlike XXPermissions, whose with also accepts any Context or
     * a Fragment.
     */
    public static XXPermissions with(FragmentActivity activity) {
        return new XXPermissions(activity);
    }

    public XXPermissions permission(String permission) {
        if (!permissions.contains(permission)) permissions.add(permission);
        return this;
    }

    public void request(OnPermissionCallback callback) {
        if (granted(activity, permissions).size() == permissions.size()) {
            callback.onGranted(new ArrayList<>(permissions), true);
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.permissions = permissions;
        fragment.callback = callback;
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "xxpermissions").commitAllowingStateLoss();
    }

    /** Opens the app's page in the system settings, where the user can grant what was refused. */
    public static void startPermissionActivity(Activity activity, List<String> permissions) {
        // The permissions list is ignored and the app details page always opens, whereas
        // XXPermissions picks a page from the permissions, such as the all files access page for
        // MANAGE_EXTERNAL_STORAGE.
        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null)));
    }

    private static boolean special() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }

    private static List<String> granted(Context context, List<String> permissions) {
        List<String> granted = new ArrayList<>();
        for (String p : permissions) {
            boolean ok = !Permission.MANAGE_EXTERNAL_STORAGE.equals(p) ? held(context, p)
                    : special() ? Environment.isExternalStorageManager() : held(context, READ) && held(context, WRITE);
            if (ok) granted.add(p);
        }
        return granted;
    }

    private static boolean held(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** Runs the requests (Settings page first, then the runtime dialog) and reports, then removes itself. */
    public static class RequestFragment extends Fragment {
        List<String> permissions;
        OnPermissionCallback callback;
        private final ArrayList<String> runtime = new ArrayList<>();

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (callback == null) { // recreated after a configuration change: nobody is waiting any more
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            for (String p : permissions) {
                if (!Permission.MANAGE_EXTERNAL_STORAGE.equals(p)) runtime.add(p);
                else if (!special()) { runtime.add(READ); runtime.add(WRITE); }
            }
            runtime.removeAll(granted(requireContext(), runtime));
            if (permissions.contains(Permission.MANAGE_EXTERNAL_STORAGE) && special() && !Environment.isExternalStorageManager()) {
                startActivityForResult(new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                        Uri.parse("package:" + requireContext().getPackageName())), 1);
            } else {
                askRuntime();
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (requestCode == 1) askRuntime();
        }

        private void askRuntime() {
            if (runtime.isEmpty()) report();
            else requestPermissions(runtime.toArray(new String[0]), 2);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] names, int[] grantResults) {
            if (requestCode == 2) report();
        }

        private void report() {
            List<String> granted = granted(requireContext(), permissions);
            List<String> denied = new ArrayList<>(permissions);
            denied.removeAll(granted);
            boolean never = false;
            for (String p : denied) {
                if (Permission.MANAGE_EXTERNAL_STORAGE.equals(p) && special()) continue; // Settings can always be reopened
                if (!shouldShowRequestPermissionRationale(Permission.MANAGE_EXTERNAL_STORAGE.equals(p) ? READ : p))
                    never = true;
            }
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (!granted.isEmpty()) callback.onGranted(granted, denied.isEmpty());
            if (!denied.isEmpty()) callback.onDenied(denied, never);
        }
    }
}
