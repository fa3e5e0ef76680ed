package kr.co.syrerel.androidapp

import android.app.Application

import androidx.work.Configuration
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager

import com.onesignal.OneSignal

const val ONESIGNAL_APP_ID = "YOUR_ONESIGNAL_APP_ID"

class MainApplication : Application(), Configuration.Provider {
    override fun onCreate() {
        super.onCreate()
        // A push can arrive before any screen opens: showPushUrl keeps its URL through this editor.
        MainActivity.prefs = getSharedPreferences("Prefs", MODE_PRIVATE)
        MainActivity.editor = MainActivity.prefs!!.edit()

        OneSignal.initWithContext(this)
        OneSignal.setAppId(ONESIGNAL_APP_ID)

        WorkManager.getInstance(this).enqueue(OneTimeWorkRequest.from(MyWorker::class.java))
    }

    // WorkManager starts on demand with this configuration.
    override fun getWorkManagerConfiguration(): Configuration = Configuration.Builder().build()
}
