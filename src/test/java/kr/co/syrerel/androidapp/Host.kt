package kr.co.syrerel.androidapp

import android.content.Intent
import com.gun0912.tedpermission.provider.TedPermissionProvider
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController

/**
 * The host's part that Robolectric leaves undone once it has created the manifest's Application:
 * the manifest's content providers, then the launcher activity through its lifecycle.
 */
fun startMain(intent: Intent? = null): ActivityController<MainActivity> {
    Robolectric.setupContentProvider(TedPermissionProvider::class.java, "kr.co.syrerel.androidapp.tedpermissionprovider")
    return Robolectric.buildActivity(MainActivity::class.java, intent).setup()
}
