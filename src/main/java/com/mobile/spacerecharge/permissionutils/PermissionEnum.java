/*
 * Ties each runtime permission to its manifest name, used both to build requests and to map reply
 * names back.
 */
package com.mobile.spacerecharge.permissionutils;

import android.Manifest;

/**
 * The runtime permissions the app asks for, each with its manifest name.
 */
public enum PermissionEnum {
    READ_PHONE_STATE(Manifest.permission.READ_PHONE_STATE);

    private final String permission;

    PermissionEnum(String permission) {
        this.permission = permission;
    }

    public String getPermission() {
        return permission;
    }

    public static PermissionEnum fromManifestPermission(String permission) {
        for (PermissionEnum permissionEnum : values()) {
            if (permissionEnum.permission.equals(permission)) {
                return permissionEnum;
            }
        }
        // A name outside this enum gives null, and the result sorting skips it.
        return null;
    }
}
