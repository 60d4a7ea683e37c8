/*
 * Runs a runtime permission request and sorts the outcome for a FullCallback. with() creates the
 * manager and makes it the static instance; the builder calls set the permissions, the retry
 * choice and the callbacks; ask() then checks each permission and requests only the missing ones.
 * The activity's permission reply must be passed to handleResult, which routes it to that instance
 * to sort into granted, denied and denied-for-good lists before the callback or a retry prompt
 * runs.
 */
package com.mobile.spacerecharge.permissionutils;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

import java.util.ArrayList;

/**
 * Asks the runtime permissions and hands the sorted result to a FullCallback.
 */
public class PermissionManager {

    private static final int REQUEST_CODE = 121;
    /**
     * Only the manager from the latest with() receives results; an earlier one still waiting gets
     * nothing.
     */
    private static PermissionManager instance;

    private Activity activity;
    private ArrayList<PermissionEnum> permissions = new ArrayList<>();
    private ArrayList<PermissionEnum> permissionsGranted = new ArrayList<>();
    private ArrayList<PermissionEnum> permissionsDenied = new ArrayList<>();
    private ArrayList<PermissionEnum> permissionsDeniedForever = new ArrayList<>();
    private ArrayList<PermissionEnum> permissionsAsked = new ArrayList<>();
    private boolean askagain;
    private AskagainCallback askagainCallback;
    private FullCallback fullCallback;

    public static PermissionManager with(Activity activity) {
        instance = new PermissionManager();
        instance.activity = activity;
        return instance;
    }

    public PermissionManager permissions(ArrayList<PermissionEnum> permissions) {
        // The list is copied, so later changes to the caller's list don't affect ask().
        this.permissions = new ArrayList<>(permissions);
        return this;
    }

    public PermissionManager askagain(boolean askagain) {
        this.askagain = askagain;
        return this;
    }

    public PermissionManager askagainCallback(AskagainCallback askagainCallback) {
        this.askagainCallback = askagainCallback;
        return this;
    }

    public PermissionManager callback(FullCallback fullCallback) {
        this.fullCallback = fullCallback;
        return this;
    }

    public void ask() {
        // Every call starts from empty lists, so a repeat after the retry prompt reports only the
        // new round.
        permissionsGranted.clear();
        permissionsDenied.clear();
        permissionsDeniedForever.clear();
        permissionsAsked.clear();

        ArrayList<String> toAsk = new ArrayList<>();
        for (PermissionEnum permission : permissions) {
            if (PermissionUtils.isGranted(activity, permission)) {
                permissionsGranted.add(permission);
            } else {
                toAsk.add(permission.getPermission());
            }
        }
        // When everything is already granted no dialog is shown and the callback runs at once.
        if (toAsk.isEmpty()) {
            showResult();
        } else {
            ActivityCompat.requestPermissions(activity, toAsk.toArray(new String[0]), REQUEST_CODE);
        }
    }

    public static void handleResult(int requestCode, String[] permissions, int[] grantResults) {
        if (instance != null && requestCode == REQUEST_CODE) {
            instance.sortResult(permissions, grantResults);
        }
    }

    private void sortResult(String[] permissions, int[] grantResults) {
        // Stops at the shorter array; an empty reply adds nothing, leaving only what was granted
        // before the request.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            PermissionEnum permission = PermissionEnum.fromManifestPermission(permissions[i]);
            if (permission == null) {
                continue;
            }
            permissionsAsked.add(permission);
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                permissionsGranted.add(permission);
            } else if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])) {
                permissionsDeniedForever.add(permission);
            } else {
                permissionsDenied.add(permission);
            }
        }

        // The retry prompt appears only when enabled and something was denied but not blocked; a
        // yes repeats ask() for the missing permissions.
        if (askagain && askagainCallback != null && !permissionsDenied.isEmpty()) {
            askagainCallback.showRequestPermission(new AskagainCallback.UserResponse() {
                @Override
                public void result(boolean askAgain) {
                    if (askAgain) {
                        ask();
                    } else {
                        showResult();
                    }
                }
            });
        } else {
            showResult();
        }
    }

    private void showResult() {
        if (fullCallback != null) {
            // The callback gets the manager's own lists, not copies, and the next ask() clears
            // them.
            fullCallback.result(permissionsGranted, permissionsDenied, permissionsDeniedForever, permissionsAsked);
        }
    }
}
