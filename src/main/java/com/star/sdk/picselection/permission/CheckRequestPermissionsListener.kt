package com.star.sdk.picselection.permission

/**
 * The outcome of PermissionFragment.requestPermission: all granted (the permissions it asked for,
 * or the given ones when none was missing) or some refused.
 */
interface CheckRequestPermissionsListener {
    fun onAllPermissionOk(allPermissions: Array<String>?)

    fun onPermissionDenied(refusePermissions: Array<String>)
}
