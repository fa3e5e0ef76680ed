package kr.co.syrerel.androidapp

import android.app.Application

import com.onesignal.OneSignal

const val ONESIGNAL_APP_ID = "YOUR_ONESIGNAL_APP_ID"

class MainApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        OneSignal.initWithContext(this)
        OneSignal.setAppId(ONESIGNAL_APP_ID)
    }
}
