/*
 * Starts MainActivity through startMain and checks what it leaves on the static WebView, the
 * system services and the "Prefs" preferences. Covered are the first load and its mixed-content
 * mode, the wake lock and lock screen kept for the screen's life, and a kept push URL that is used
 * once. Also covered are the category taken from the launch intent, the tag-driven button bar,
 * TedPermission's check after the first page, and the ad flag. Every test starts from cleared
 * statics and fresh preferences, so each start builds its own WebView.
 */
package kr.co.syrerel.androidapp

import android.Manifest
import android.app.KeyguardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import android.webkit.WebSettings
import com.gun0912.tedpermission.TedPermissionActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPowerManager
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A getter rather than a stored value, because MainActivity.mainWebview is only set once
     * startMain has run, after this instance's properties were initialised.
     */
    private val web get() = shadowOf(MainActivity.mainWebview)

    @Test
    fun startLoadsMainUrl() {
        startMain()
        assertEquals(MainActivity.MAINURL, web.lastLoadedUrl)
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, MainActivity.mainWebview.settings.mixedContentMode)
    }

    @Test
    fun closingTheScreenReleasesTheWakeLockAndTheLockScreen() {
        val screen = startMain()
        // A lock made here is only read, to see whether the keyguard is enabled; after the start
        // it is expected to be disabled.
        val lockScreen = shadowOf(app.getSystemService(KeyguardManager::class.java).newKeyguardLock("test"))
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld)
        assertFalse(lockScreen.isEnabled)
        // Taking the screen through pause, stop and destroy must release the wake lock and enable
        // the lock screen again.
        screen.pause().stop().destroy()
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld)
        assertTrue(lockScreen.isEnabled)
    }

    @Test
    fun startLoadsKeptPushUrlOnceAndClearsIt() {
        val prefs = app.getSharedPreferences("Prefs", Context.MODE_PRIVATE)
        // commit, not apply, so the URL is on disk before startMain reads it.
        prefs.edit().putString("custom_url", "http://tvstation.example/news/1").commit()
        startMain()
        assertEquals("http://tvstation.example/news/1", web.lastLoadedUrl)
        // Once loaded, the key is overwritten with an empty string rather than removed, so a later
        // start finds no URL to load.
        assertEquals("", prefs.getString("custom_url", null))
    }

    @Test
    fun startTakesTheCategoryFromTheIntent() {
        val ads = startMain(Intent(app, MainActivity::class.java).putExtra("to", "ads").putExtra("code", "A7")).get()
        assertEquals("ads" to "A7", ads.to to ads.code)
        // The activity does not copy "to" as given: "news" comes out as "event", while "ads"
        // passes through with its code.
        assertEquals("event", startMain(Intent(app, MainActivity::class.java).putExtra("to", "news")).get().to)
    }

    @Test
    fun buttonBarActsByTag() {
        val activity = startMain().get()
        fun click(id: Int) = activity.findViewById<View>(id).performClick()
        click(R.id.buttonLive)
        assertEquals(MainActivity.MAINURL + "/onair", web.lastLoadedUrl)
        // The engine keeps the history of the pages it has shown.
        web.pushEntryToHistory(MainActivity.MAINURL)
        web.pushEntryToHistory(MainActivity.MAINURL + "/onair")
        // Prev and the button with id "button" each trigger one back and one forward on the
        // engine, over the two history entries pushed above.
        click(R.id.buttonPrev)
        click(R.id.button)
        assertEquals(1 to 1, web.goBackInvocations to web.goForwardInvocations)
        click(R.id.buttonRefresh)
        assertEquals(1, web.reloadInvocations)
        click(R.id.buttonHome)
        assertEquals(MainActivity.MAINURL, web.lastLoadedUrl)
        click(R.id.buttonSettings)
        // Settings is opened for a result with request code 100, the code SettingsActivityTest
        // uses to hand the result back.
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(SettingsActivity::class.java.name to 100, started.intent.component!!.className to started.requestCode)
    }

    /**
     * The three permissions TedPermission is expected to ask for, in this order.
     */
    private val uploadPermissions = arrayOf(Manifest.permission.CAMERA,
        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

    /** The first page finishes; TedPermission checks in its own activity. */
    private fun askPermissions(): TedPermissionActivity {
        startMain()
        // Finishing the first page on the client MainActivity set starts the check. TedPermission
        // starts its activity from the application, so the intent is read from the application's
        // shadow.
        web.webViewClient.onPageFinished(MainActivity.mainWebview, MainActivity.MAINURL)
        val ask = shadowOf(app).nextStartedActivity
        return Robolectric.buildActivity(TedPermissionActivity::class.java, ask).setup().get()
    }

    @Test
    fun grantedPermissionsAreNotAskedAgain() {
        // With all three granted beforehand, the permission activity requests nothing and no toast
        // appears.
        shadowOf(app).grantPermissions(*uploadPermissions)
        assertNull(shadowOf(askPermissions()).lastRequestedPermission)
        assertNull(ShadowToast.getLatestToast())
    }

    @Test
    fun refusedPermissionsShowAToast() {
        val asking = askPermissions()
        val request = shadowOf(asking).lastRequestedPermission
        assertEquals(uploadPermissions.toList(), request.requestedPermissions.toList())
        // Every permission is answered as denied, so the denial toast comes from MainActivity's
        // listener.
        asking.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
        assertEquals("권한 거부", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun adStateDefaultsToTrueAndKeepsWhatIsSet() {
        // init must run before ads_state is read. On fresh preferences the flag reads true, and a
        // value set afterwards is read back.
        MainActivity.Preferences.init(app)
        assertTrue(MainActivity.Preferences.ads_state)
        MainActivity.Preferences.ads_state = false
        assertFalse(MainActivity.Preferences.ads_state)
    }
}
