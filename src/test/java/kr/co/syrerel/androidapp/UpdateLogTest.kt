package kr.co.syrerel.androidapp

import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import java.net.InetSocketAddress

/** The broadcaster's log server, played on this machine: src/test/hosts points its name here. */
@RunWith(RobolectricTestRunner::class)
class UpdateLogTest {
    private val answers = ArrayDeque(listOf("""{"status":"success"}""", """{"status":"error"}""", "<html>"))
    private val requests = mutableListOf<String>()
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 80), 0).apply {
        createContext("/log_server/update_log.php") { exchange ->
            synchronized(requests) { requests.add(exchange.requestMethod + " " + String(exchange.requestBody.readBytes())) }
            val body = synchronized(answers) { answers.removeFirst() }.toByteArray()
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        start()
    }

    @After
    fun stop() = server.stop(0)

    private fun updateLog(activity: MainActivity): String {
        val before = ShadowLog.getLogsForTag("TRIBE").size
        activity.update_log("viewer@tvstation.example", "home", "push")
        return waitFor({ ShadowLog.getLogsForTag("TRIBE").drop(before).firstOrNull()?.msg }) { it != null } ?: "no log"
    }

    @Test
    fun updateLogPostsTheFormAndLogsTheStatus() {
        val activity = startMain().get()
        assertEquals("Update User Log - SUCCESS", updateLog(activity))
        assertEquals("POST email=viewer%40tvstation.example&to=home&from=push", synchronized(requests) { requests[0] })
        assertEquals("Update User Log - FAIL", updateLog(activity))
        assertTrue(updateLog(activity).startsWith("Update User Log - FAIL : org.json.JSONException"))
    }
}
