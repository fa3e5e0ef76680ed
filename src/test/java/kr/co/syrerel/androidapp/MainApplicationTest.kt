package kr.co.syrerel.androidapp

import android.os.Looper
import androidx.work.WorkInfo
import androidx.work.WorkManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainApplicationTest {
    @Test
    fun startRunsMyWorker() {
        val work = WorkManager.getInstance(RuntimeEnvironment.getApplication())
        var state: WorkInfo.State? = null
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idle()
            state = work.getWorkInfosByTag(MyWorker::class.java.name).get().singleOrNull()?.state
            if (state == WorkInfo.State.SUCCEEDED) break
            Thread.sleep(50)
        }
        assertEquals(WorkInfo.State.SUCCEEDED, state)
    }
}
