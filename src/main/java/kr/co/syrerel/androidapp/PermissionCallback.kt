/*
 * Receives MainActivity's permission check result, showing a short toast when denied and doing
 * nothing when granted.
 */
package kr.co.syrerel.androidapp

import android.widget.Toast
import com.gun0912.tedpermission.PermissionListener

class PermissionCallback(private val activity: MainActivity) :
    PermissionListener {

    override fun onPermissionGranted() {}

    override fun onPermissionDenied(deniedPermissions: List<String>?) {
        Toast.makeText(activity, "권한 거부", Toast.LENGTH_SHORT).show()
    }
}
