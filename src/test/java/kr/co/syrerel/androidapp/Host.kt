package kr.co.syrerel.androidapp

import android.content.Intent
import android.os.Looper
import com.gun0912.tedpermission.provider.TedPermissionProvider
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * The host's part that Robolectric leaves undone once it has created the manifest's Application:
 * the manifest's content providers, then the launcher activity through its lifecycle.
 */
fun startMain(intent: Intent? = null): ActivityController<MainActivity> {
    Robolectric.setupContentProvider(TedPermissionProvider::class.java, "kr.co.syrerel.androidapp.tedpermissionprovider")
    return Robolectric.buildActivity(MainActivity::class.java, intent).setup()
}

/** Runs the main looper while other threads (WorkManager's, OkHttp's) work, until [done] or 5 s. */
fun <T> waitFor(value: () -> T, done: (T) -> Boolean): T {
    var last = value()
    for (i in 0 until 100) {
        if (done(last)) break
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(50)
        last = value()
    }
    return last
}
