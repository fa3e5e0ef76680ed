/*
 * Checks the generated view bindings against their layouts. The main binding's root must be the
 * very view exposed as parentLayout. Inflating the settings layout with attach set to true hangs
 * its root under the given FrameLayout. Binding a view that lacks the required children fails, and
 * the message names the WebView id in full.
 */
package kr.co.syrerel.androidapp

import android.view.LayoutInflater
import android.widget.FrameLayout
import org.robolectric.RuntimeEnvironment
import kr.co.syrerel.androidapp.databinding.ActivityMainBinding
import kr.co.syrerel.androidapp.databinding.ActivitySettingsBinding
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BindingTest {
    private val inflater = LayoutInflater.from(RuntimeEnvironment.getApplication())

    @Test
    fun bindingsBindTheirLayouts() {
        val main = ActivityMainBinding.inflate(inflater)
        assertSame(main.root, main.parentLayout)
        assertEquals("settings", main.buttonSettings.tag)
        val parent = FrameLayout(inflater.context)
        val settings = ActivitySettingsBinding.inflate(inflater, parent, true)
        assertSame(parent, settings.root.parent)
        assertEquals(R.id.textViewVersion, settings.textViewVersion.id)
    }

    @Test
    fun bindNamesTheFirstMissingView() {
        val error = runCatching { ActivityMainBinding.bind(FrameLayout(inflater.context)) }.exceptionOrNull()
        // An empty FrameLayout holds none of the layout's views, so bind fails at the WebView id,
        // reported with its package-qualified resource name.
        assertEquals("Missing required view with ID: kr.co.syrerel.androidapp:id/WebView", error?.message)
    }
}
