/*
 * Runs TaskStarter end to end against an in-process JDK HttpServer on a loopback port, so each
 * request goes through the shared HttpClientUtil client. The server counts every request in a
 * shared AtomicInteger. The first test uses that count to tell a call that reached the network
 * from one stopped before it. Callbacks write into one-slot arrays, and await pumps the
 * Robolectric main looper until a slot fills, so callbacks posted there get to run.
 * HttpClientUtil.client and the RetryAfterInterceptor state are static, so the first test resets
 * them before calling init.
 */
package com.cyvenor.task

import android.app.Application
import android.os.Looper
import com.cyvenor.json.JsonInterface
import com.cyvenor.task.http.HttpAnalyzer
import com.cyvenor.task.http.HttpCache
import com.cyvenor.task.http.HttpCallBack
import com.cyvenor.task.http.HttpClientUtil
import com.cyvenor.task.http.HttpParams
import com.cyvenor.task.http.HttpRequestObject
import com.cyvenor.task.http.HttpResponseObject
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.net.InetSocketAddress
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger

/**
 * Target type for the parsed reply; its text receives the greeting the /hello handler builds.
 */
class Greeting : JsonInterface {
    var text: String? = null
}

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TaskStarterTest {
    /**
     * Counts requests that reached either handler; the assertions on it show whether a later call
     * hit the server at all.
     */
    private val hits = AtomicInteger()
    /**
     * Port 0 lets the system pick a free port, read back in base; a backlog of 0 means the system
     * default.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/hello") { ex ->
            hits.incrementAndGet()
            // GET requests carry the name in the query and POSTs in the body; substringAfter
            // returns the whole text when "name=" is missing, so a query of "name=mgtv" gives
            // "mgtv".
            val name = ex.requestURI.query?.substringAfter("name=") ?: ex.requestBody.bufferedReader().readText().substringAfter("name=")
            // The User-Agent is echoed into the reply so the test can see the configured value,
            // for example "groot-test".
            val ua = ex.requestHeaders.getFirst("User-Agent")
            val body = """{"code":200,"msg":"ok","data":{"text":"hello $name from $ua"}}""".toByteArray()
            // The length passed must equal the byte count written, because a positive length fixes
            // Content-Length.
            ex.sendResponseHeaders(200, body.size.toLong()); ex.responseBody.use { it.write(body) }
        }
        createContext("/busy") { ex ->
            hits.incrementAndGet()
            // The 60-second Retry-After is the window the last part of the first test relies on.
            ex.responseHeaders.add("Retry-After", "60")
            // A length of -1 sends no body, and close ends the exchange.
            ex.sendResponseHeaders(503, -1); ex.close()
        }
        // Handlers run one at a time on a single worker, and start runs before base reads the
        // bound port.
        executor = Executors.newSingleThreadExecutor(); start()
    }
    private val base = "http://127.0.0.1:${server.address.port}"

    /**
     * Stops with no delay for exchanges still in progress.
     */
    @After
    fun stop() = server.stop(0)

    /**
     * Polls for up to 60 seconds, idling the main looper every 10 ms; on timeout it returns
     * quietly, so the caller's assertEquals reports the null.
     */
    private fun <T> await(box: Array<T?>) {
        val end = System.currentTimeMillis() + 60_000
        while (box[0] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10)
        }
    }

    @Test
    fun startTaskRunsThroughTheSharedClientAndBacksOffAfter503() {
        val app = RuntimeEnvironment.getApplication()
        // Clearing the static client makes init build a new one with this test's user agent.
        HttpClientUtil.client = null
        // Clears any Retry-After entries a previous test left in the singleton.
        RetryAfterInterceptor.getInstance().entities = null
        HttpClientUtil.init(app, HttpClientUtil.NetworkModuleConfig().apply { userAgent = "groot-test" })
        // Turned on before any request so the 503 below is recorded.
        RetryAfterInterceptor.enabled = true
        val starter = TaskStarter(app, TaskManager(Executors.newFixedThreadPool(2), false), null)
        // The cache is what lets the second identical request deliver previewCache before success.
        starter.setCache(HttpCache(app))

        val ok = arrayOfNulls<String>(1)
        starter.startTask("$base/hello", HttpParams().put("name", "mgtv"), object : HttpCallBack<Greeting>() {
            override fun success(result: Greeting) { ok[0] = result.text }
            override fun previewCache(result: Greeting) {}
            override fun failed(httpStatus: Int, code: Int, message: String?, error: Throwable?) { ok[0] = "failed $httpStatus" }
        })
        await(ok)
        // Both parts of the reply are echoed back: the name from the params and the user agent
        // from the config.
        assertEquals("hello mgtv from groot-test", ok[0])
        // the event listener factory of the shared client traced the call
        assertTrue(HttpAnalyzer.getInstance().traceBeans.values.any { it.url == "$base/hello" && it.durations.containsKey("callDuration") })

        // the same request again: the cached answer is previewed before the fresh one arrives
        val seen = mutableListOf<String?>()
        // Cleared so that await waits for the new success instead of returning at once.
        ok[0] = null
        starter.startTask("$base/hello", HttpParams().put("name", "mgtv"), object : HttpCallBack<Greeting>() {
            override fun success(result: Greeting) { seen += "fresh"; ok[0] = result.text }
            override fun previewCache(result: Greeting) { seen += "cached " + result.text }
        })
        await(ok)
        // The order is asserted: the cached preview has to arrive before the fresh answer.
        assertEquals(listOf("cached hello mgtv from groot-test", "fresh"), seen)

        val busy = arrayOfNulls<String>(1)
        val cb = object : HttpCallBack<Greeting>() {
            override fun success(result: Greeting) { busy[0] = "success" }
            override fun previewCache(result: Greeting) {}
            override fun failed(httpStatus: Int, code: Int, message: String?, error: Throwable?) { busy[0] = "failed $httpStatus" }
        }
        starter.startTask("$base/busy", HttpParams(), cb)
        await(busy)
        assertEquals("failed 503", busy[0])
        // Three hits are two /hello calls and one /busy call, so the repeated /hello still went to
        // the server despite the cached preview.
        assertEquals(3, hits.get())

        // within the Retry-After window the host is not called again
        busy[0] = null
        // A different path on the same host, requested inside the 60-second window.
        starter.startTask("$base/hello", HttpParams().put("name", "again"), cb)
        await(busy)
        assertEquals("failed 503", busy[0])
        // The count is still 3, so the 503 came back without any request reaching the server.
        assertEquals(3, hits.get())
        // The flag is static, so it is switched off at the end for later tests.
        RetryAfterInterceptor.enabled = false
    }

    /**
     * canShow and canHide both return true, so the frame is shown when the task starts and hidden
     * after it ends.
     */
    @Test
    fun theLoadFrameShownForATaskIsHiddenWhenTheAnswerArrives() {
        val app = RuntimeEnvironment.getApplication()
        HttpClientUtil.init(app, HttpClientUtil.NetworkModuleConfig())
        val frame = mutableListOf<String>()
        val loadFrame = object : LoadFrame<HttpRequestObject, HttpResponseObject> {
            override fun showLoading() { frame += "loading" }
            override fun showEmpty() {}
            override fun showTasks(starter: TaskStarter, tasks: List<TaskData<HttpRequestObject, HttpResponseObject>>) {}
            override fun canShow(tasks: List<TaskData<HttpRequestObject, HttpResponseObject>>) = true
            override fun hide() { frame += "hidden" }
            override fun canHide(tasks: List<TaskData<HttpRequestObject, HttpResponseObject>>) = true
        }
        val ok = arrayOfNulls<String>(1)
        TaskStarter(app, TaskManager(Executors.newFixedThreadPool(2), false), loadFrame)
            .startTask("$base/hello", HttpParams().put("name", "frame"), object : HttpCallBack<Greeting>() {
                override fun success(result: Greeting) { ok[0] = result.text }
                override fun previewCache(result: Greeting) {}
            })
        await(ok)
        // Exactly one show and one hide, with the show first.
        assertEquals(listOf("loading", "hidden"), frame)
    }
}
