/*
 * Checks that creating the application enqueues MyWorker, with no activity started. The work is
 * found by its tag, the worker's class name. waitFor idles the main looper while WorkManager's
 * threads run, until the single tagged work reports SUCCEEDED or about five seconds pass.
 */
package kr.co.syrerel.androidapp

import androidx.work.WorkInfo
import androidx.work.WorkManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MainApplicationTest {
    @Test
    fun startRunsMyWorker() {
        val work = WorkManager.getInstance(RuntimeEnvironment.getApplication())
        val state = waitFor({ work.getWorkInfosByTag(MyWorker::class.java.name).get().singleOrNull()?.state }) {
            it == WorkInfo.State.SUCCEEDED
        }
        assertEquals(WorkInfo.State.SUCCEEDED, state)
    }
}
