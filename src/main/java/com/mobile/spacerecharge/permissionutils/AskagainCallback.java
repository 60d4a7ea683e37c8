package com.mobile.spacerecharge.permissionutils;

/**
 * Callback, when some permission was denied and may be asked again.
 */
public interface AskagainCallback {
    /**
     * The implementation must call response.result. Passing true asks again and false ends with
     * the current result. If it is never called, FullCallback never fires.
     */
    void showRequestPermission(UserResponse response);

    interface UserResponse {
        void result(boolean askAgain);
    }
}
