/*
 * Checks whether the app holds the storage access it needs, choosing the check by Android version.
 */
package com.evnemex.calculatorvault.activity

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Environment
import androidx.core.content.ContextCompat
import gc.PermissionLists

class ActivityPermission {
    companion object {
        /** Storage access: all-files access from API 30 on, the storage permissions below it. */
        fun hasPermission(context: Context): Boolean {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) return Environment.isExternalStorageManager()
            // Every listed permission must be granted, so a single denied one returns false.
            return PermissionLists.getPermissions().all {
                ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
            }
        }
    }
}
