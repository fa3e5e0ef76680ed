/*
 * Plays the WebView engine against MainActivity by calling the WebViewClient, the WebChromeClient
 * and the "fcmRegister" JavaScript bridge that the activity set on its static WebView. The test
 * then checks the loads, the started activities, the toasts and the activity fields that follow.
 * JUnit makes a new instance for each test, so the property initialisers start a fresh activity
 * each time. request builds the engine's main-frame GET, openPopUp returns the child WebView the
 * activity keeps, and back sends one back-key press. For the file chooser, the engine's result
 * parsing is supplied by reflective proxies.
 */
package kr.co.syrerel.androidapp

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.KeyEvent
import android.webkit.ValueCallback
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewFactory
import android.webkit.WebViewFactoryProvider
import com.google.zxing.integration.android.IntentIntegrator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import java.lang.reflect.Proxy

/** The engine's part is done here: calls to the clients and the bridge that MainActivity sets. */
@RunWith(RobolectricTestRunner::class)
class PageTest {
    /**
     * main and web are read after this start, because mainWebview is only set by it.
     */
    private val activity = startMain().get()
    private val main = MainActivity.mainWebview
    private val web = shadowOf(main)
    /**
     * The object registered under "fcmRegister" is cast to MainActivity.WebBridge on every access.
     */
    private val bridge get() = web.getJavascriptInterface("fcmRegister") as MainActivity.WebBridge

    /**
     * A top-frame, user-gestured GET with no headers; only the URL varies between calls.
     */
    private fun request(url: String) = object : WebResourceRequest {
        override fun getUrl() = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = true
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    /** The page opens a pop-up window; the engine hands the child WebView back through [transport]. */
    private fun openPopUp(transport: WebView.WebViewTransport = main.WebViewTransport()): WebView {
        // isDialog is false and isUserGesture is true. The Message is bound to the main looper and
        // carries the transport as obj, where the activity puts its child WebView.
        web.webChromeClient.onCreateWindow(main, false, true, Message.obtain(Handler(Looper.getMainLooper())).apply { obj = transport })
        // The !! fails at once if the activity kept no child.
        return activity.childWebView!!
    }

    /**
     * Returns onKeyDown's result; true means the activity consumed the key.
     */
    private fun back() = activity.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))

    @Test
    fun bridgeKeepsUserEmail() {
        bridge.getUserEmail("viewer@tvstation.example")
        // The bridge keeps the address both in the static get_user_email and under "user_email" in
        // the preferences.
        assertEquals("viewer@tvstation.example", MainActivity.get_user_email)
        assertEquals("viewer@tvstation.example",
            activity.getSharedPreferences("Prefs", Context.MODE_PRIVATE).getString("user_email", null))
    }

    @Test
    fun bridgeScansQrCode() {
        bridge.show_qr()
        val scan = shadowOf(activity).nextStartedActivityForResult
        // show_qr starts the scanner with IntentIntegrator's request code, limited to QR codes.
        assertEquals(IntentIntegrator.REQUEST_CODE to "QR_CODE", scan.requestCode to scan.intent.getStringExtra("SCAN_FORMATS"))
        // RESULT_OK with a SCAN_RESULT extra is toasted as "scanned : " plus the content; a
        // canceled reply with no data toasts "Cancelled".
        shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK, Intent().putExtra("SCAN_RESULT", "TICKET-42"))
        assertEquals("scanned : TICKET-42", ShadowToast.getTextOfLatestToast())
        shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_CANCELED, null)
        assertEquals("Cancelled", ShadowToast.getTextOfLatestToast())
    }

    /** The engine's statics, as its own parseResult does: the picked URI on RESULT_OK, else null. */
    private fun engineParsesFileChooserResults() {
        // args[0] is the result code and args[1] the intent. For example, RESULT_OK with a content
        // URI yields an array of that URI alone, while RESULT_CANCELED or an intent without data
        // yields null.
        val statics = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(WebViewFactoryProvider.Statics::class.java)) { _, _, args ->
            (args[1] as Intent?)?.data?.takeIf { args[0] == Activity.RESULT_OK }?.let { arrayOf(it) }
        }
        // Every call on the provider returns the statics proxy, whichever method is asked.
        val provider = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(WebViewFactoryProvider::class.java)) { _, _, _ -> statics }
        // The private static provider instance is replaced, so the chooser result is parsed by
        // these proxies and not by a loaded engine.
        WebViewFactory::class.java.getDeclaredField("sProviderInstance").apply { isAccessible = true }.set(null, provider)
    }

    @Test
    fun imageUploadHandsThePickedImageOrNull() {
        // External storage is reported as mounted before the chooser opens.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        engineParsesFileChooserResults()
        val picked = mutableListOf<Array<Uri>?>()
        val callback = ValueCallback<Array<Uri>> { picked.add(it) }
        val image = Uri.parse("content://media/external/images/media/7")

        // With null params, the client takes the callback and starts an ACTION_CHOOSER intent with
        // request code 2001.
        assertTrue(web.webChromeClient.onShowFileChooser(main, callback, null))
        val chooser = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_CHOOSER to 2001, chooser.intent.action to chooser.requestCode)
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, Intent().setData(image))
        // The callback is called exactly once, with the picked URI as the only element.
        assertEquals(listOf(image), picked.single()!!.toList())

        // The reply goes back through the first chooser's intent. A canceled result hands null to
        // the callback.
        web.webChromeClient.onShowFileChooser(main, callback, null)
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_CANCELED, null)
        assertNull(picked.last())
    }

    @Test
    fun linksLoadInTheWebViewAndIntentsFallBack() {
        val client = web.webViewClient
        // A plain http link is loaded in the main WebView itself and reported as handled.
        assertTrue(client.shouldOverrideUrlLoading(main, request("http://tvstation.example/news")))
        assertEquals("http://tvstation.example/news", web.lastLoadedUrl)

        // An intent: URI with a custom scheme and a percent-encoded browser_fallback_url.
        val pay = "intent://pay#Intent;scheme=danal;S.browser_fallback_url=http%3A%2F%2Ftvstation.example%2Fpay;end"
        assertTrue(client.shouldOverrideUrlLoading(main, request(pay)))
        // No activity takes the scheme, so the decoded fallback URL loads in the WebView.
        assertEquals("http://tvstation.example/pay", web.lastLoadedUrl)

        val handler = ComponentName("com.example.pay", "com.example.pay.PayActivity")
        // Once an activity's filter accepts VIEW, BROWSABLE and DEFAULT for that scheme, the same
        // URI starts that activity instead of loading the fallback.
        shadowOf(activity.packageManager).addActivityIfNotPresent(handler)
        shadowOf(activity.packageManager).addIntentFilterForActivity(handler,
            IntentFilter(Intent.ACTION_VIEW).apply { addDataScheme("danal"); addCategory(Intent.CATEGORY_BROWSABLE); addCategory(Intent.CATEGORY_DEFAULT) })
        assertTrue(client.shouldOverrideUrlLoading(main, request(pay)))
        assertEquals("danal", shadowOf(activity).nextStartedActivity.scheme)
    }

    @Test
    fun popUpOpensAndClosesAsChildWebView() {
        val layout = activity.findViewById<android.view.ViewGroup>(R.id.parent_layout)
        val transport = main.WebViewTransport()
        val child = openPopUp(transport)
        // The child goes back through the transport and is added to parent_layout.
        assertSame(child, transport.webView)
        assertSame(layout, child.parent)
        // Closing the window removes the child from the layout and destroys it.
        shadowOf(child).webChromeClient.onCloseWindow(child)
        assertNull(child.parent)
        assertTrue(shadowOf(child).wasDestroyCalled())
    }

    @Test
    fun progressBarFollowsLoading() {
        // Progress below 100 is shown as given; at 100 the bar is reset to 0.
        web.webChromeClient.onProgressChanged(main, 40)
        assertEquals(40, activity.progressBar.progress)
        web.webChromeClient.onProgressChanged(main, 100)
        assertEquals(0, activity.progressBar.progress)
    }

    @Test
    fun visitedPagesSetTheBackCheck() {
        // The query is cut from the visited URL: "...app/home?tab=2" becomes "...app/home" with
        // checkUrlforBack true, while a news page sets it false.
        web.webViewClient.doUpdateVisitedHistory(main, "http://tvstation.example/app/home?tab=2", false)
        assertEquals("http://tvstation.example/app/home" to true, activity.history_url to activity.checkUrlforBack)
        web.webViewClient.doUpdateVisitedHistory(main, "http://tvstation.example/news/3", false)
        assertEquals("http://tvstation.example/news/3" to false, activity.history_url to activity.checkUrlforBack)
    }

    @Test
    fun backKeyClosesChildWindowsFirst() {
        val child = openPopUp()
        activity.history_url = "http://tvstation.example/onair/tv"
        // The first press with a child open loads "javascript:self.close();" into the child and
        // trims history_url from ".../onair/tv" to ".../onair".
        assertTrue(back())
        assertEquals("javascript:self.close();" to "http://tvstation.example/onair", shadowOf(child).lastLoadedUrl to activity.history_url)
        shadowOf(child).setCanGoBack(true)
        // Once the child can go back, back goes back inside the child.
        assertTrue(back())
        assertEquals(1, shadowOf(child).goBackInvocations)
        shadowOf(child).setCanGoBack(false)
        // When the child cannot go back, it is taken out of the layout and childWebView is
        // cleared.
        assertTrue(back())
        assertNull(activity.childWebView)
        assertNull(child.parent)
    }

    @Test
    fun backKeyOnTheMainWebView() {
        // checkUrlforBack is false and history exists, so back goes back in the engine.
        web.setCanGoBack(true)
        activity.checkUrlforBack = false
        assertTrue(back())
        assertEquals(1, web.goBackInvocations)

        // With checkUrlforBack true on an app page other than home, here event_list, back loads
        // the app home page.
        activity.checkUrlforBack = true
        activity.history_url = "http://tvstation.example/app/event_list"
        assertTrue(back())
        assertEquals("http://tvstation.example/app/home", web.lastLoadedUrl)

        activity.history_url = "http://tvstation.example/app/home"
        // On the home page, a last press 3 s old counts as no recent press, so this press only
        // toasts. The immediate second press finishes the activity.
        activity.mBackWait = System.currentTimeMillis() - 3000 // the last press was 3 s ago
        assertTrue(back())
        assertEquals("뒤로가기 버튼을 한번 더 누르면 종료됩니다.", ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)
        back()
        assertTrue(activity.isFinishing)
    }
}
