/*
 * Follows the settings round trip. The settings button starts SettingsActivity for a result, and
 * the screen shows the version text and an unchecked notification switch. The link button, found
 * by its tag, finishes with result code 100 and an intent carrying the link. Handed back to
 * MainActivity, that intent loads the link into the static WebView.
 */
package kr.co.syrerel.androidapp

import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SettingsActivityTest {
    @Test
    fun linkButtonReturnsItsUrlAndMainActivityLoadsIt() {
        val main = startMain().get()
        main.findViewById<View>(R.id.buttonSettings).performClick()
        val request = shadowOf(main).nextStartedActivityForResult.intent
        val settings = Robolectric.buildActivity(SettingsActivity::class.java, request).setup().get()
        assertEquals("1.1.1", settings.textViewVersion.text)
        // No push token can be had here, so OneSignal's device state is not subscribed.
        assertFalse(settings.switchNotification.isChecked)

        settings.window.decorView.findViewWithTag<View>("kakao").performClick()
        assertTrue(settings.isFinishing)
        assertEquals(100, shadowOf(settings).resultCode)
        // The settings activity's result code and intent are passed to MainActivity by hand,
        // matched through the original request intent.
        shadowOf(main).receiveResult(request, 100, shadowOf(settings).resultIntent)
        assertEquals("https://pf.kakao.com/_example", shadowOf(MainActivity.mainWebview).lastLoadedUrl)
    }
}
