package kr.co.syrerel.androidapp

import android.webkit.WebView
import android.widget.Button
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The start: Robolectric plays the device and starts the app as Android would, then this prints
 * what the screen holds. Left out of the test run; run it with `mvn test -Dtest=AppStart`.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {
    @Test
    fun start() {
        val activity = startMain().get()
        println("page: " + shadowOf(activity.findViewById<WebView>(R.id.WebView)).lastLoadedUrl)
        val words = listOf(R.id.buttonPrev, R.id.button, R.id.buttonHome, R.id.buttonRefresh, R.id.buttonLive,
            R.id.buttonSettings, R.id.button2, R.id.buttonTV).map { activity.findViewById<Button>(it) }
            .filter { it.isShown }.map { it.text }
        println("buttons: " + words.joinToString(" | "))
    }
}
