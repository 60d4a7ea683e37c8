/*
 * Single-method interface through which permission results arrive as four lists of PermissionEnum
 * values: granted, denied, denied forever, and asked.
 */
package com.mobile.spacerecharge.permissionutils;

import com.mobile.spacerecharge.permissionutils.PermissionEnum;

import java.util.ArrayList;

/**
 * Callback, when all permission fetched.
 */
public interface FullCallback {
    void result(ArrayList<PermissionEnum> permissionsGranted,
                ArrayList<PermissionEnum> permissionsDenied,
                ArrayList<PermissionEnum> permissionsDeniedForever,
                ArrayList<PermissionEnum> permissionsAsked);
}
