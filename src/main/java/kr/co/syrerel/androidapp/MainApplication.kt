package kr.co.syrerel.androidapp

const val ONESIGNAL_APP_ID = "YOUR_ONESIGNAL_APP_ID"
