// Stand-in for XXPermissions (not served here): the outcome of XXPermissions.request.
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {
    /** Some asked permissions are held; all is true when every one of them is. */
    void onGranted(List<String> permissions, boolean all);

    /** These permissions were refused; never is true when the system will not ask again. */
    void onDenied(List<String> permissions, boolean never);
}
