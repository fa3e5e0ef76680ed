package kr.co.syrerel.androidapp

import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import java.io.File
import java.net.InetSocketAddress
import java.security.KeyStore
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext

/**
 * The broadcaster's log server, played on this machine over TLS: src/test/hosts points its name here,
 * and its certificate in src/test/broadcaster.p12 is the tests' only trusted one (see pom.xml).
 */
@RunWith(RobolectricTestRunner::class)
class UpdateLogTest {
    /**
     * Consumed in order, one per request: success, error, then HTML that is not JSON.
     */
    private val answers = ArrayDeque(listOf("""{"status":"success"}""", """{"status":"error"}""", "<html>"))
    private val requests = mutableListOf<String>()
    /**
     * Backlog 0 leaves the queue length to the system; binding port 443 needs a process that is
     * allowed to use it.
     */
    private val server = HttpsServer.create(InetSocketAddress("127.0.0.1", 443), 0).apply {
        val keys = KeyStore.getInstance("PKCS12").apply { File("src/test/broadcaster.p12").inputStream().use { load(it, PASSWORD) } }
        httpsConfigurator = HttpsConfigurator(SSLContext.getInstance("TLS").apply {
            // Null trust managers and a null random take the defaults; the server only presents
            // its own key.
            init(KeyManagerFactory.getInstance("SunX509").apply { init(keys, PASSWORD) }.keyManagers, null, null)
        })
        createContext("/log_server/update_log.php") { exchange ->
            synchronized(requests) { requests.add(exchange.requestMethod + " " + String(exchange.requestBody.readBytes())) }
            // The handler runs on the server's thread, hence the locks shared with the test
            // thread. A fourth request would find the queue empty and throw.
            val body = synchronized(answers) { answers.removeFirst() }.toByteArray()
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        start()
    }

    private companion object {
        val PASSWORD = "test-only".toCharArray()
    }

    @After
    fun stop() = server.stop(0)

    private fun updateLog(activity: MainActivity): String {
        // Logs already under "TRIBE" are counted first, so only the line written by this call is
        // returned, or "no log" if none came in time.
        val before = ShadowLog.getLogsForTag("TRIBE").size
        activity.update_log("viewer@tvstation.example", "home", "push")
        return waitFor({ ShadowLog.getLogsForTag("TRIBE").drop(before).firstOrNull()?.msg }) { it != null } ?: "no log"
    }

    @Test
    fun updateLogPostsTheFormAndLogsTheStatus() {
        val activity = startMain().get()
        assertEquals("Update User Log - SUCCESS", updateLog(activity))
        // The body is form-encoded in the order email, to, from, with "@" sent as %40.
        assertEquals("POST email=viewer%40tvstation.example&to=home&from=push", synchronized(requests) { requests[0] })
        assertEquals("Update User Log - FAIL", updateLog(activity))
        // The HTML body fails to parse, and the logged line carries the JSONException.
        assertTrue(updateLog(activity).startsWith("Update User Log - FAIL : org.json.JSONException"))
    }
}
