package kr.co.syrerel.androidapp

import androidx.work.impl.WorkManagerImpl
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin

/**
 * The host's part: Robolectric keeps one class loader for many tests, where a device starts each
 * run of the app in a new process. Before each test's Application is created, the statics that the
 * app's start sets are cleared again, as a new process has them.
 */
class NewProcess : TestEnvironmentLifecyclePlugin {
    override fun onSetupApplicationState() {
        clear(WorkManagerImpl::class.java, "sDefaultInstance", "sDelegatedInstance")
        clear(MainActivity::class.java, "mainWebview", "prefs", "editor")
    }

    private fun clear(owner: Class<*>, vararg fields: String) =
        fields.forEach { owner.getDeclaredField(it).apply { isAccessible = true }.set(null, null) }
}
