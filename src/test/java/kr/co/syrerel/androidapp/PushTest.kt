/*
 * Delivers pushes as FCM does, as an ordered RECEIVE broadcast to the app's package. The "custom"
 * JSON carries an id under "i" and the additional data under "a", and OneSignal then processes the
 * push on WorkManager threads. A custom_url in the data loads into the open WebView. With no
 * screen open, including after the screen is destroyed, it is kept in "Prefs" for the next start.
 * Pushes without a URL or a title still post one notification, painted black, with a 30-second
 * timeout.
 */
package kr.co.syrerel.androidapp

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
class PushTest {
    private val app = RuntimeEnvironment.getApplication()
    private val url = "http://tvstation.example/event/7"

    /** FCM hands a push to OneSignal's receiver; OneSignal processes it on WorkManager's threads. */
    private fun push(data: JSONObject, title: String? = "속보") {
        // A fresh UUID for each push, so no push repeats an earlier id.
        val custom = JSONObject().put("i", UUID.randomUUID().toString()).put("a", data)
        app.sendOrderedBroadcast(Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.packageName)
            .putExtra("custom", custom.toString()).putExtra("title", title).putExtra("alert", "본문"), null)
    }

    @Test
    fun pushedUrlLoadsInTheOpenWebView() {
        startMain()
        push(JSONObject().put("custom_url", url))
        // The load happens off the test thread, so waitFor polls until the URL arrives or time
        // runs out.
        assertEquals(url, waitFor({ shadowOf(MainActivity.mainWebview).lastLoadedUrl }) { it == url })
    }

    @Test
    fun pushedUrlWaitsForTheNextStart() {
        push(JSONObject().put("custom_url", url))
        val prefs = app.getSharedPreferences("Prefs", Context.MODE_PRIVATE)
        // With no screen open, the URL is written to the preferences, again polled for.
        assertEquals(url, waitFor({ prefs.getString("custom_url", "") }) { it == url })
        val screen = startMain()
        // The start consumes the kept URL, as MainActivityTest also checks.
        assertEquals(url, shadowOf(MainActivity.mainWebview).lastLoadedUrl)
        // The screen closes while the process lives on: the next push waits as well.
        screen.pause().stop().destroy()
        push(JSONObject().put("custom_url", "$url/2"))
        assertEquals("$url/2", waitFor({ prefs.getString("custom_url", "") }) { it == "$url/2" })
    }

    /** The one shown notification: [extra] reads [text], painted black, and it times out after 30 s. */
    private fun assertShownBlackWithTimeout(extra: String, text: String) {
        val manager = app.getSystemService(NotificationManager::class.java)
        // Exactly one notification must be posted.
        assertEquals(1, waitFor({ shadowOf(manager).allNotifications.size }) { it == 1 })
        val notification = shadowOf(manager).allNotifications[0]
        // The extra is a Spanned carrying one ForegroundColorSpan, whose colour is checked below.
        val shown = notification.extras.getCharSequence(extra) as Spanned
        assertEquals(text, shown.toString())
        assertEquals(Color.BLACK, shown.getSpans(0, shown.length, ForegroundColorSpan::class.java).single().foregroundColor)
        // timeoutAfter is in milliseconds: 30000 is 30 s.
        assertEquals(30000L, notification.timeoutAfter)
    }

    @Test
    fun pushWithoutUrlIsStillShownBlackWithTimeout() {
        push(JSONObject())
        assertShownBlackWithTimeout(Notification.EXTRA_TITLE, "속보")
    }

    @Test
    fun pushWithoutTitleIsStillShownBlackWithTimeout() {
        // With a null title, the body "본문" is checked under EXTRA_TEXT instead of a title.
        push(JSONObject(), title = null)
        assertShownBlackWithTimeout(Notification.EXTRA_TEXT, "본문")
    }
}
