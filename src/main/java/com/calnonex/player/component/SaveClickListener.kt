/*
 * Starts an export when WRITE_EXTERNAL_STORAGE is already granted. Otherwise it requests the
 * permission with code 200, and PlayerActivity.onRequestPermissionsResult starts the export once
 * the permission is granted.
 */
package com.calnonex.player.component

import android.Manifest
import android.content.pm.PackageManager
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

class SaveClickListener(private val activity : PlayerActivity): View.OnClickListener {

    override fun onClick(v: View) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity,  arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 200
            )
        } else {
            PlayerActivity.startExport(activity)

        }
    }
}
