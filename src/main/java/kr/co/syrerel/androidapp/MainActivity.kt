/*
 * Hosts the site in a full-screen WebView, keeps the device awake and unlocked while the activity
 * lives, and links page JavaScript to native features. onCreate sets up the main WebView through
 * webViewSetting, then loads either a push URL waiting in the "Prefs" SharedPreferences under
 * "custom_url" or the base URL; the static showPushUrl writes that same key when no WebView is
 * attached, or loads the URL directly when one is. The WebViewClient records the current path in
 * history_url and checkUrlforBack, which onKeyDown reads to pick between closing a child window,
 * going back, jumping home or a double-press exit. File chooser requests go out through
 * selectImage and return in onActivityResult, which also handles QR scans and the settings screen
 * result.
 */
package kr.co.syrerel.androidapp

import android.Manifest
import android.app.Activity
import android.app.ActivityManager
import android.app.KeyguardManager
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Message
import android.os.PowerManager
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.view.animation.AlphaAnimation
import android.webkit.ConsoleMessage
import android.webkit.CookieManager
import android.webkit.JavascriptInterface
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.FileProvider
import com.google.zxing.integration.android.IntentIntegrator
import com.gun0912.tedpermission.normal.TedPermission
import java.io.File
import java.net.URISyntaxException
import java.text.SimpleDateFormat
import java.util.Date
import kr.co.syrerel.androidapp.netWork.retrofitClient
import kr.co.syrerel.androidapp.netWork.retrofitService
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MainActivity : AppCompatActivity() {
    lateinit var progressBar: ProgressBar
    val TAG = "MainActivity LOG"

    // 전체 웹뷰
    companion object {
        /**
         * Base address; every in-app path, back-button rule and button target below is built by
         * appending a path to it.
         */
        const val MAINURL: String = "http://tvstation.example"
        /**
         * Static so showPushUrl can reach it from outside the activity; it points at the WebView
         * of whichever MainActivity last ran onCreate.
         */
        lateinit var mainWebview: WebView
        @JvmField
        var editor: SharedPreferences.Editor? = null
        @JvmField
        var prefs: SharedPreferences? = null
        // FCM Token
        var getFcmToken: String = ""

        // USER EMAIL(Login Data)
        var get_user_email: String = ""

        // Custom URL to String(Push)
        @JvmStatic
        public fun showPushUrl(custom_url: String) {
            // Global변수 저장을 위해 SharedPreferences 활용
            if (!::mainWebview.isInitialized || !mainWebview.isAttachedToWindow) {
                // With no WebView attached, the URL is kept under custom_url so the next onCreate
                // loads it and then clears the key.
                Log.e(MAINURL, " ====> mainWebview NULL")
                editor?.putString("custom_url", custom_url)
                editor?.commit()
            } else {
                // 웹뷰 모듈 실행 중일 때에는 동기화로 URL 변경
                mainWebview.post {
                    // WebView methods must run on the view's own thread, so the load is posted
                    // rather than called from the thread that delivered the push.
                    mainWebview.loadUrl(custom_url)
                }
            }
        }
    }

    // 자식 웹뷰
    var childWebView: WebView? = null

    //처음 들어왔는지 유무
    var first_url_check: Boolean = false

    var webSettings: WebSettings? = null

    lateinit var webViewLayout: ConstraintLayout

    // 화면 꺼짐 방지 (onDestroy에서 해제)
    lateinit var wakeLock: PowerManager.WakeLock
    /**
     * Both locks are taken in onCreate and given back in onDestroy, which assumes onCreate got far
     * enough to set them.
     */
    lateinit var keyguardLock: KeyguardManager.KeyguardLock

    // 브릿지 + 브릿지 콜백 외부 액티비티 결과값 수신
    inner class WebBridge(val activity: Activity) {
        /**
         * Exposed to page scripts as fcmRegister.getUserEmail; it keeps the email in memory and in
         * Prefs. editor is set in onCreate before any page is loaded, so the !! holds once a page
         * can call this.
         */
        @JavascriptInterface
        fun getUserEmail(user_email: String) {
            get_user_email = user_email
            editor!!.putString("user_email", get_user_email)
            editor!!.commit()
            Log.e("bridge", "getUserEmail: " + user_email)

        }

        @JavascriptInterface
        fun show_qr() {
            // Starts the scanner; its result comes back in onActivityResult under
            // IntentIntegrator.REQUEST_CODE.
            showQr()
        }
    }

    // 설정 권한 설정 값
    var permission_value = 0

    // 메인 주소 여부
    var userAgentCheck = false

    // 이미지 선택 처리 부분에서 콜백에 대한 값 저장
    var filePathCallback: ValueCallback<Array<Uri>>? = null
    /**
     * onActivityResult matches this code to send chooser results to filePathCallback.
     */
    val REQ_SELECT_IMAGE = 2001

    // 웹뷰 뒤로가기시 체크 로직 분기
    var checkUrlforBack = false

    // 사용자의 입력 URL을 String으로 변환하여 저장
    var history_url: String = ""

    var setAppUrl = MAINURL + "/app/splash"
    /**
     * to and code stay at these defaults unless onCreate finds a "to" extra on the launching
     * intent.
     */
    var to = "splash"
    var code = ""

    // 웹뷰 뒤로가기 하면 안되는 주소들을 모아놓은 List
    val backNoneCheckList =
        listOf(
            // 앱 스플래쉬일 시
            MAINURL + "/app/splash",
            // 앱 메인일 시
            MAINURL + "/app/home",
            // 앱 메인 해쉬값
            MAINURL + "/app/home#",
            MAINURL + "/app/splash",
            MAINURL + "/app/home",
            MAINURL + "/app/home#"
        )

    // TEST VALUE
    var test_value = "0";

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        webViewLayout = findViewById(R.id.parent_layout)

        // Must be assigned before webViewSetting runs, since that method configures this view.
        mainWebview = findViewById(R.id.WebView)
        progressBar = findViewById(R.id.WebView_progress)

        // 쿠키 관련 (무조껀 쿠키를 전부 받음)
        var settings = mainWebview.settings
        // Blocks plain-HTTP subresources on HTTPS pages.
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW)
        val cookieManager = CookieManager.getInstance()
        cookieManager.setAcceptCookie(true)
        // Third-party cookies have to be allowed per WebView, not only through setAcceptCookie.
        cookieManager.setAcceptThirdPartyCookies(mainWebview, true)

        // 웹뷰 설정
        webViewSetting()

        // WebView Hardware Acceleration
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mainWebview.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }

        // 인텐트 값 받아오기
        // 인텐트에서 Key 로 설정되어있는 to 값 받아오기 "ads" or "home"
        val getTo = intent.getStringExtra("to")

        // "ads" also reads the "code" extra, and the !! throws if the sender left it out; any
        // other non-null value becomes "event", and no extra keeps "splash".
        if (getTo != null) {
            when {
                // ADS 카테고리 받아는 경우
                getTo.equals("ads") -> {
                    to = "ads"
                    code = intent.getStringExtra("code")!!
                    checkUrlforBack = false
                }
                else -> {
                    // 이벤트 카테고리 받는경우
                    to = "event"
                    checkUrlforBack = false
                }
            }
        }

        //화면 꺼짐 방지
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON or WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON)
        val pm: PowerManager = applicationContext.getSystemService(Context.POWER_SERVICE) as PowerManager
        // Acquired with no timeout, so the screen stays on until onDestroy releases it.
        wakeLock =
            pm.newWakeLock(PowerManager.FULL_WAKE_LOCK or PowerManager.ACQUIRE_CAUSES_WAKEUP, "TAG")
        wakeLock.acquire()
        val keyguardManager: KeyguardManager = applicationContext.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
        keyguardLock = keyguardManager.newKeyguardLock("TAG")
        keyguardLock.disableKeyguard()

        // 전달된 컨텍스트에 대한 웹뷰 제한 없이 글로벌 생성
        prefs = getSharedPreferences("Prefs", MODE_PRIVATE)
        // One editor is created and reused by the bridge and showPushUrl; commit writes to disk
        // before returning.
        editor = prefs!!.edit()

        // TOKEN 정보 불러오기, 이미 토큰이 존재하는지 확인
        val user_data = getSharedPreferences("user_token", MODE_PRIVATE)
        val get_user_data = user_data.getString("user_token_value", "")

        when {
            (get_user_data == "" || TextUtils.isEmpty(get_user_data) ) -> {
                    initFcmToken()
                    Log.d(TAG, "onCreate: 토큰이 없는 경우 $get_user_data")
                } else -> {
                    initFcmToken()
                }
        }

       // PUSH URL CALL
        val _custom_url = prefs?.getString("custom_url", "").toString()
        // A push stored while no WebView existed is loaded here once and the key is reset to an
        // empty string, so the next launch opens MAINURL again.
        if(_custom_url != "") {
            mainWebview.loadUrl(_custom_url)
            editor?.putString("custom_url", "")
            editor?.commit()
        } else {
            mainWebview.loadUrl(MAINURL)
        }
    }

    override fun onResume() {
        super.onResume()
    }

    private fun showQr() {
        // Set up for QR codes only, on camera 0, with a beep and no saved barcode image.
        val integrator = IntentIntegrator(this)
        integrator.setDesiredBarcodeFormats("QR_CODE")
        integrator.setPrompt("QR 코드를 스캔하여 주세요:)")
        integrator.setCameraId(0)
        integrator.setBeepEnabled(true)
        integrator.setBarcodeImageEnabled(false)
        integrator.initiateScan()
    }

    // onActivityResult (QR코드 / 이미지 업로드) 처리
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // QR 코드 처리
        Log.d(TAG, "onActivityResult.onActivityResult => " + requestCode)

        // RESULT CODE
        if (requestCode == IntentIntegrator.REQUEST_CODE) {
            val result =
                IntentIntegrator.parseActivityResult(requestCode, resultCode, data)
            Log.d(
                TAG,
                "######## QR 코드 체크 ==> $result"
            )
            // parseActivityResult gives null for other request codes; a null contents means the
            // user left the scanner without a scan.
            if (result != null) {
                if (result.contents == null) {
                    Toast.makeText(this, "Cancelled", Toast.LENGTH_LONG).show()
                } else {
                    Toast.makeText(this, "scanned : " + result.contents, Toast.LENGTH_LONG).show()
                    // 여기서 스캔된 내용을 처리하시면 됩니다.
                    Log.d(
                        "TTT",
                        "QR 코드 URL:" + result.contents
                    )
                }
            }
        } else if (resultCode == 100) {
            // Any non-QR result whose resultCode is 100, such as one from SettingsActivity, loads
            // the POST_URL extra in the main WebView.
            val post_url = data?.getStringExtra("POST_URL").toString()
            mainWebview.loadUrl(post_url)
        }

        // 이미지 업로드
        if (requestCode != REQ_SELECT_IMAGE) {
            // Everything below handles only the image chooser.
            return
        }
        if (resultCode == Activity.RESULT_OK) {
            if (filePathCallback != null) {
                Log.d(TAG, "onActivityResult: $imagePath")
                Log.d(TAG, "onActivityResult: $data")
                // A camera capture can come back with no data intent, so the URI of the file at
                // imagePath is used in its place.
                val result: Intent = if (data == null) Intent()
                    .setData(Uri.fromFile(File(imagePath))) else data

                if (result.data == null) {
                    result.data = Uri.fromFile(File(imagePath))
                }

                // parseResult reads the URI from resultData; when data is null, the file at
                // imagePath is set as the URI instead.
                var resultData: Intent? = data
                if (data == null) {
                    resultData = intent.setData(Uri.fromFile(File(imagePath)))
                    Log.d(TAG, "onActivityResult: $resultData")
                }

                Log.d(TAG, "onActivityResult: $resultData")

                // Turns the result into the Uri array the page expects; the callback is then
                // cleared because each callback accepts one value.
                filePathCallback!!.onReceiveValue(
                    WebChromeClient.FileChooserParams.parseResult(
                        resultCode,
                        resultData
                    )
                )
                filePathCallback = null
            }
        } else {
            if (filePathCallback != null) {
                // Cancelling still has to answer the callback with null, or the WebView will not
                // open another chooser.
                filePathCallback!!.onReceiveValue(null)
            }
            filePathCallback = null
        }
    }

    private fun initFcmToken() {
        // Only logs; no token is fetched here.
        Log.e("TRIBE", "initFcmToken START")
    }

    override fun onPause() {
        // 어플리케이션이 중지될 때 모든 쿠키를 즉시 기록
        CookieManager.getInstance().flush();
        super.onPause()

        CookieManager.getInstance().flush();
    }

    override fun onDestroy() {
        // Undoes the wake lock and keyguard changes made in onCreate.
        wakeLock.release()
        keyguardLock.reenableKeyguard()
        super.onDestroy()
    }

    // Update User Information
    public fun update_log(email:String,to:String,from:String): Unit {
        // The request is sent asynchronously; the result is only logged. The body must be JSON
        // with status equal to "success", and any parse error, including an empty body, is caught
        // and logged as a failure.
        val apiService = retrofitClient
                .getInstance()
                .create(retrofitService::class.java)
        apiService.update_log(email, to, from)
                .enqueue(object : Callback<ResponseBody?> {
                    override fun onResponse(
                            call: Call<ResponseBody?>,
                            response: Response<ResponseBody?>
                    ) {
                       try {
                           val responseData = JSONObject(response.body()?.string()).getString("status")
                           if(responseData == "success") {
                               Log.e("TRIBE", "Update User Log - SUCCESS")
                           } else {
                               Log.e("TRIBE", "Update User Log - FAIL")
                           }
                       } catch(e:java.lang.Exception) {
                           Log.e("TRIBE", "Update User Log - FAIL : " + e);
                       }
                    }

                    override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                        Log.e("TRIBE", "Update User Log - FAIL : " + t)
                    }
                })
    }


    fun Context.isMyServiceRunning(serviceClass: Class<*>): Boolean {
        // Compares each running service's class name with serviceClass.name and stops at the first
        // match.
        val manager = getSystemService(ACTIVITY_SERVICE) as ActivityManager
        for (service in manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.name == service.service.className) {
                return true
            }
        }
        return false
    }

    /**
     * Time of the last back press on the exit path; a second press within 2000 ms closes the
     * activity.
     */
    var mBackWait: Long = 0

    private fun webViewSetting() {
        mainWebview.settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN)

        // User Agent 설정
        mainWebview.settings.userAgentString = "Mozilla/5.0 AppleWebKit/535.19 Chrome/56.0.0 Mobile Safari/535.19"
        // This second assignment replaces the first, so this string is the user agent in effect.
        mainWebview.settings.userAgentString = "Mozilla/5.0 (Linux; Android 4.1.1; Galaxy Nexus Build/JRO03C) AppleWebKit/535.19 Chrome/56.0.0 Mobile Safari/535.19"
        mainWebview.settings.loadWithOverviewMode = true

        // Every page loaded in the main WebView can reach WebBridge as window.fcmRegister.
        mainWebview.addJavascriptInterface(WebBridge(this), "fcmRegister")
        mainWebview.isVerticalScrollBarEnabled = false
        mainWebview.isHorizontalScrollBarEnabled = false

        webSettings = mainWebview.settings
        webSettings?.setSupportZoom(true)
        webSettings?.setDisplayZoomControls(true) // field deprecation

        webSettings?.javaScriptEnabled = true
        webSettings?.domStorageEnabled = true
        webSettings?.allowFileAccess = true
        webSettings?.allowContentAccess = true
        webSettings?.domStorageEnabled = true
        webSettings?.cacheMode = WebSettings.LOAD_NO_CACHE
        // Together with the next line, lets window.open from script reach onCreateWindow below.
        webSettings?.setSupportMultipleWindows(true)
        webSettings?.javaScriptCanOpenWindowsAutomatically = true

        webSettings?.useWideViewPort = true
        webSettings?.loadWithOverviewMode = true

        // MAIN WEB VIEW WEB CHROME CLIEN
        mainWebview.webChromeClient = object : WebChromeClient() {

            // 팝업창 띄우기
            override fun onCreateWindow(
                view: WebView?,
                isDialog: Boolean,
                isUserGesture: Boolean,
                resultMsg: Message?
            ): Boolean {
                Log.d("로그 ", "onCreateWindow")
                // A child WebView is laid over the main one in the same layout and handed back
                // through WebViewTransport; sendToTarget completes the hand-off, and returning
                // true tells the WebView a window was made.
                childWebView = WebView(this@MainActivity)
                childWebView!!.webViewClient = WebViewClient()

                childWebView!!.settings.javaScriptEnabled = true


                childWebView!!.layoutParams = view?.layoutParams
                webViewLayout.addView(childWebView)
                childWebView!!.setWebChromeClient(object : WebChromeClient() {
                    // Removes and destroys the child and clears childWebView so onKeyDown goes
                    // back to working on the main WebView.
                    override fun onCloseWindow(window: WebView?) {
                        Log.d("로그 ", "onCloseWindow")
                        webViewLayout.removeView(window)
                        window!!.destroy()
                        childWebView = null
                    }
                })
                (resultMsg?.obj as WebView.WebViewTransport).webView = childWebView
                resultMsg!!.sendToTarget()
                return true
            }

            // 새창 자식부터 닫기.
            override fun onCloseWindow(window: WebView) {
                // Removes the closing window from the layout; the child's own client handles
                // destroying it.
                super.onCloseWindow(window)
                webViewLayout.removeView(window)
            }

            override fun onProgressChanged(view: WebView, newProgress: Int) { // progressBar update
                progressBar.progress = newProgress
                // At 100 the bar is reset to 0, so a finished load shows an empty bar.
                if (newProgress == 100) {
                    progressBar.progress = 0
                }
            }

            override fun onShowFileChooser(
                webView: WebView?,
                filePathCallback: ValueCallback<Array<Uri>>?,
                fileChooserParams: FileChooserParams?
            ): Boolean {
                // isCapture is only logged; every request, capture or not, goes through the same
                // chooser.
                val isCapture = fileChooserParams?.isCaptureEnabled ?: false
                Log.d(TAG, "onShowFileChooser: $isCapture")
                selectImage(filePathCallback)
                return true
            }

            override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {

                // Every console message flushes cookies; returning true marks the message as
                // handled.
                if (consoleMessage != null) {
                    Log.d(TAG, "메세지: ${consoleMessage.message()}")
                    CookieManager.getInstance().flush()

                    // 페이드 인 패이드 아웃
                    val fadeIn = AlphaAnimation( 0.0f, 1.0f)
                    fadeIn.duration = 500
                    val fadeOut = AlphaAnimation( 1.0f, 0.0f)
                    fadeOut.duration = 500

                    if(consoleMessage.message() == "ad_open") {
                        Log.d(TAG, "onConsoleMessage: 광고 키기")
                    } else if(consoleMessage.message() == "ad_close") {
                    }

                }
                return true
            }
        } // MAIN WEB VIEW WEB CHROME CLIENT

        // CLIENT
        mainWebview.webViewClient = object : WebViewClient() {

            override fun doUpdateVisitedHistory(view: WebView?, url: String?, isReload: Boolean) {
                // The query is dropped before matching, so ".../app/home?x=1" is checked as
                // ".../app/home".
                val user_url = url?.split("?")
                val origin_url: String? = user_url?.get(0)
                Log.d(TAG, "doUpdateVisitedHistory: : ${origin_url}")
                history_url = origin_url!!

                for (list_url in backNoneCheckList) {
                    // This is a substring match, so ".../app/homepage" also contains
                    // ".../app/home" and blocks WebView back; each miss resets the flag and a
                    // match stops the loop at true.
                    if (origin_url.contains(list_url)) {
                        checkUrlforBack = true
                        break;
                    }
                    checkUrlforBack = false
                }

                super.doUpdateVisitedHistory(view, origin_url, isReload)

                // True only for the exact root address with a trailing slash.
                if (origin_url.equals(MAINURL + "/")) {
                    userAgentCheck = true
                } else {
                    userAgentCheck = false
                }
            }

            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                progressBar.visibility = View.VISIBLE
            }

            override fun shouldOverrideUrlLoading(
                view: WebView,
                request: WebResourceRequest
            ): Boolean {
                Log.d(TAG, "shouldOverrideUrlLoading ==> " + request.url.toString())
                // "intent:" links become an Intent limited to browsable activities with no fixed
                // component or selector. It is started if something can handle it, otherwise
                // browser_fallback_url is loaded; if neither works, false lets the WebView go on.
                // Every other scheme is loaded in this same WebView.
                val url: Uri = request.url
                // DANAL - PAY
                if (url.scheme.equals("intent")) {
                    try {
                        val intent = Intent.parseUri(request.url.toString(), Intent.URI_INTENT_SCHEME)
                        intent.addCategory(Intent.CATEGORY_BROWSABLE)
                        intent.component = null
                        intent.selector = null
                        if (intent.resolveActivity(packageManager) != null) {
                            startActivity(intent)
                            Log.d(TAG, "ACTIVITY: " + intent.getPackage())
                            return true
                        }
                        val fallbackUrl = intent.getStringExtra("browser_fallback_url")
                        if (fallbackUrl != null) {
                            view.loadUrl(fallbackUrl)
                            Log.d(TAG, "FALLBACK: $fallbackUrl")
                            return true
                        }
                    } catch (e: URISyntaxException) {
                        Log.e(TAG, "Invalid intent request", e)
                    }
                } else {
                    view.loadUrl(request.url.toString())
                    return true
                }
                return false
            }


            override fun onPageFinished(view: WebView, url: String) {

                // Same rule as doUpdateVisitedHistory but with exact matching; whichever callback
                // runs last sets checkUrlforBack.
                val origin_url: String = url.split("?")[0]

                for (list_url in backNoneCheckList) {
                    if (list_url == origin_url) {
                        checkUrlforBack = true
                        break
                    }
                    checkUrlforBack = false
                }

                // The permission request runs only after the first finished page of each activity
                // instance.
                if (permission_value == 0) {
                    permission_value = 1
                    settingPermission()
                }
                progressBar.progress = 0
                mainWebview.invalidate()
            }

        } //CLIENT

    }

    // 버튼 클릭 시 카테고리 별 처리
    public fun buttonClick(view: View): Unit {
        // Called from layout buttons and chosen by each view's tag; a tag not listed here does
        // nothing.
        Log.e("TVAPP", "buttonClick - ${view.tag}")
        if (view.tag.equals("prev")) {
            if (mainWebview.canGoBack()) {
                mainWebview.goBack()
            }
            return
        } else if (view.tag.equals("next")) {
            if (mainWebview.canGoForward()) {
                mainWebview.goForward()
            }
            return
        } else if (view.tag.equals("home")) {
            mainWebview.loadUrl(MAINURL)
            return
        } else if (view.tag.equals("refresh")) {
            mainWebview.reload()
            return
        } else if (view.tag.equals("live")) {
            mainWebview.loadUrl(MAINURL + "/onair")
            return
        } else if (view.tag.equals("settings")) {
            var intent = Intent(this, SettingsActivity::class.java)
            // The result comes back in onActivityResult, whose branch for it checks resultCode
            // 100, not this request code.
            startActivityForResult(intent,100)
            return
        }
    }

    private var imagePath: String? = null
    // 업로드 처리(Image)
    fun selectImage(filePathCallback: ValueCallback<Array<Uri>>?) {
        // A chooser still waiting on an earlier callback is answered with null before the new
        // callback is stored.
        if (this.filePathCallback != null) {
            this.filePathCallback!!.onReceiveValue(null)
        }
        this.filePathCallback = filePathCallback
        if (!TextUtils.equals(Environment.getExternalStorageState(), Environment.MEDIA_MOUNTED)) {
            return
        }

        // Create implicit intent on taking a picture
        val takePictureIntent = Intent("album")
        // A file path and its FileProvider URI are set up only when some activity handles the
        // "album" action.
        if (takePictureIntent.resolveActivity(packageManager) != null) {
            var file: File? = createImageFile()
            Log.d(TAG, "selectImage: 카메라 동작?1")
            // The authority string has to match a FileProvider declared in the manifest.
            val takePictureUri = FileProvider.getUriForFile(this, "kr.co.syrerel.androidapp", file!!)
            Log.d(TAG, "selectImage 카메라 동작?2" + takePictureUri)
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, takePictureUri)
        }

        // Image chooser intent
        val chooserIntent = Intent(Intent.ACTION_PICK)
        chooserIntent.type = "vnd.android.cursor.dir/image"
        chooserIntent.data = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        // The picker is the main choice, and the capture intent is offered as an extra option in
        // the same dialog.
        val intentArray = arrayOf(takePictureIntent)
        val finalChooser = Intent.createChooser(chooserIntent, "사진 가져올 방법을 선택하세요")
        finalChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray)
        startActivityForResult(finalChooser, REQ_SELECT_IMAGE)
    }

    // 카메라로 사진 찍기(Image)
    private fun createImageFile(): File {
        Log.d(TAG, "selectImage: 동작3")
        // Only the path is chosen here; mkdir makes the single "path" folder under external
        // storage if needed. The name is the yyyyMMdd_HHmmss stamp followed by
        // "user_set_image.jpeg", and imagePath keeps it for onActivityResult.
        val directory: File = Environment.getExternalStorageDirectory()
        var ncfile: File = File(directory, "/path/")
        Log.d(TAG, "selectImage: 동작4")
        val timeStamp: String = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        if (!ncfile.exists()) {
            ncfile.mkdir()
        }
        val imageFileName = timeStamp + "user_set_image.jpeg"
        val storageDir: File = File(Environment.getExternalStorageDirectory().absoluteFile.toString() + "/path/",imageFileName)
        imagePath = storageDir.absolutePath
        Log.d(TAG, "selectImage: 동작5 ${imagePath}")
        return storageDir
    }

    // 하드웨어 백 버튼 동작
    override fun onKeyDown(keyCode: Int, event: KeyEvent?) : Boolean {

        // Order of checks: the onair/tv page, then the child window, then WebView back where
        // allowed, then a jump home from two list pages, and last the double-press exit.
        Log.e("TVAPP-NOW URL ","${history_url} / ${mainWebview.canGoBack().toString()} / ${checkUrlforBack.toString()}")

        // 뒤로가기 버튼을 클릭했을 때의 로직(2번 클릭 -> 종료 로직)
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 웹캐스트 화면에서 나갈 때 자식 웹뷰 닫기
            if(history_url == MAINURL + "/onair/tv") {
                // Asks the child page to close itself and moves history_url to /onair, so the next
                // press is not caught here again.
                childWebView?.loadUrl("javascript:self.close();");
                history_url = MAINURL + "/onair"
                return true;
            }

            // 자식 윈도우가 있으면 뒤로가기 또는 닫기
            if (childWebView != null) {
                // The child pages back first; once it has no history it is destroyed and removed.
                if (childWebView!!.canGoBack()) {
                    childWebView!!.goBack()
                } else {
                    // 더이상 뒤로갈 페이지가 없으면 자식 웹뷰 제거
                    childWebView!!.destroy()
                    webViewLayout.removeView(childWebView)
                    childWebView = null
                }
                return true
            } else if(mainWebview.canGoBack() && checkUrlforBack == false) {
                mainWebview.goBack()
                return true
            } else {
                if(history_url == MAINURL + "/app/event_list" || history_url == MAINURL + "/app/ads_detail_depth1") {
                    mainWebview.loadUrl(MAINURL + "/app/home")
                    return true
                }
                // Presses at t and t+1500 ms close the activity; a second press at t+2500 ms shows
                // the toast again and restarts the window.
                if(System.currentTimeMillis() - mBackWait < 2000) {
                    finish()
                    return super.onKeyDown(keyCode, event)
                }
                mBackWait = System.currentTimeMillis()
                Toast.makeText(this, "뒤로가기 버튼을 한번 더 누르면 종료됩니다.", Toast.LENGTH_LONG).show()
                return true
            }
        }
        // Keys other than back are reported as not handled.
        return false;
    }

    // 이미지 업로드에 필요한 권한 요청
    fun settingPermission() {
        // The result goes to PermissionCallback, which reacts only to a denial.
        TedPermission.create()
            .setPermissionListener(PermissionCallback(this))
            .setPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .check()
    }

    // 광고 상태 저장
    object Preferences {
        private const val STATE = "STATE"
        private lateinit var preferences: SharedPreferences

        /**
         * Must be called before ads_state is read or set, or the lateinit property throws.
         */
        fun init(context: Context) {
            preferences = context.getSharedPreferences(context.packageName, Activity.MODE_PRIVATE)
        }

        /**
         * Defaults to true when nothing is stored; apply writes in the background.
         */
        var ads_state: Boolean
            get() = preferences.getBoolean(STATE, true)
            set(value) {
                val editor = preferences.edit()
                editor.putBoolean(STATE, value)
                editor.apply()
            }
    }
}
