/*
 * Shows a notification switch tied to OneSignal push state and the app version, and returns a
 * chosen link URL to the screen that opened it. onCreate inflates the layout, finds both views,
 * attaches the switch listener and only then syncs the switch with the current subscription.
 * buttonClick returns result code 100 with a POST_URL extra and closes the screen.
 */
package kr.co.syrerel.androidapp

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Switch
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.onesignal.OneSignal

class SettingsActivity : AppCompatActivity() {
    lateinit var switchNotification : Switch
    lateinit var textViewVersion : TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)

        switchNotification = findViewById(R.id.switchNotification)
        textViewVersion = findViewById(R.id.textViewVersion)

        // Checked means push is on, so the flag is inverted: unchecking calls disablePush(true).
        switchNotification.setOnCheckedChangeListener { button, isChecked ->
            OneSignal.disablePush(!isChecked)
        }

        val deviceState = OneSignal.getDeviceState()!!
        if(deviceState.isSubscribed) {
            // The listener is already attached, so this change also fires it and calls
            // disablePush(false) when the switch was unchecked before.
            switchNotification.isChecked = true
        }

        textViewVersion.text = BuildConfig.VERSION_NAME
    }

    /**
     * Only the four tags below act; any other tag just logs and leaves the screen open.
     */
    fun buttonClick(view : View) {
        Log.e("HD", "buttonClick - ${view.tag}")
        if(view.tag.equals("login")) {
            val intent = Intent(this, MainActivity::class.java)
            intent.putExtra("POST_URL", "http://www.broadcaster.example/login")
            setResult(100, intent)
            finish()
        } else if(view.tag.equals("kakao")) {
            val intent = Intent(this, MainActivity::class.java)
            intent.putExtra("POST_URL", "https://pf.kakao.com/_example")
            setResult(100, intent)
            finish()
        } else if(view.tag.equals("facebook")) {
            val intent = Intent(this, MainActivity::class.java)
            intent.putExtra("POST_URL", "https://www.facebook.com/example/")
            setResult(100, intent)
            finish()
        } else if(view.tag.equals("youtube")) {
            val intent = Intent(this, MainActivity::class.java)
            intent.putExtra("POST_URL", "https://www.youtube.com/channel/example")
            setResult(100, intent)
            finish()
        }
    }
}
