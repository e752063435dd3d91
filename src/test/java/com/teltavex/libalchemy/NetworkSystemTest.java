/*
 * Tests the asynchronous URL download task against a local HTTP server, and tests the logcat
 * collector. setUp starts a server on a free loopback port with two routes: one answers five fixed
 * bytes and one answers 404, and both count every request in a shared counter. tearDown stops the
 * server. p_download builds the URL from the bound port and starts the task with a callback that
 * records the bytes and the cancelled flag. It then pumps the main looper until that callback has
 * run.
 */
package com.teltavex.libalchemy;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class NetworkSystemTest {

    private static final byte[] BYTES = { 1, 2, 3, 4, 5 };

    private HttpServer m_server;
    private final AtomicInteger m_requests = new AtomicInteger();

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, so the URL has to be read back from getAddress.
        // A backlog of 0 selects the system default.
        m_server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        m_server.createContext("/data", exchange -> {
            m_requests.incrementAndGet();
            // The declared length equals the body length, so the client gets a complete five-byte
            // response.
            exchange.sendResponseHeaders(200, BYTES.length);
            exchange.getResponseBody().write(BYTES);
            exchange.close();
        });
        m_server.createContext("/missing", exchange -> {
            m_requests.incrementAndGet();
            // A length of -1 declares that the response has no body.
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        m_server.start();
    }

    @After
    public void tearDown() {
        // A delay of 0 stops the server at once, and each test starts a fresh one on a new port.
        m_server.stop(0);
    }

    // runs the task on its background thread and lets the main looper deliver the result
    private List<Object> p_download(String path) throws Exception {
        List<Object> result = new ArrayList<>();
        URL url = new URL("http://127.0.0.1:" + m_server.getAddress().getPort() + path);
        new AsynchronousDownloadURLTask(RuntimeEnvironment.getApplication(), (bytes, cancelled) -> {
            result.add(bytes);
            result.add(cancelled);
        }).execute(url);
        // Polls up to 1000 times at 10 ms, about ten seconds in all. Each pass idles the main
        // looper so a result posted there is delivered. The callback adds two items, so a
        // non-empty list means it has run.
        for (int i = 0; i < 1000 && result.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails if the callback never ran within the polling window, or ran more than once by
        // then.
        assertEquals(2, result.size());
        return result;
    }

    //! the download task fetches a URL's bytes; a server error is reported as cancelled
    @Test
    public void downloadsBytesOfUrl() throws Exception {
        List<Object> result = p_download("/data");
        assertArrayEquals(BYTES, (byte[]) result.get(0));
        assertEquals(false, result.get(1));

        result = p_download("/missing");
        assertNull(result.get(0));
        assertEquals(true, result.get(1));
        // There is one request per download, so the 404 did reach the server before it was
        // reported as cancelled.
        assertEquals(2, m_requests.get());
    }

    //! without a network, or with a disconnected one, the task reports cancelled and asks nothing of the server
    @Test
    public void reportsCancelledWithoutNetwork() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network models having no connection at all.
        shadowOf(cm).setActiveNetworkInfo(null);
        List<Object> result = p_download("/data");
        assertNull(result.get(0));
        assertEquals(true, result.get(1));

        // Here network info is present but in the DISCONNECTED state.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        result = p_download("/data");
        assertNull(result.get(0));
        assertEquals(true, result.get(1));
        // Zero requests means neither refused download reached the server.
        assertEquals(0, m_requests.get());
    }

    //! the collector runs logcat with the buffer, line count and extra parameters, and returns its lines as plain text
    @Test
    public void logcatCollectorReturnsTheLinesAsText() {
        // The expected argument order is the buffer after -b, the count after -t, then the extra
        // parameters. Every output line, the last one included, ends with a newline.
        assertEquals("logcat -b main -t 50 -v time\nsecond line\n",
                LogcatCollector.collectLogCat("main", 50, new ArrayList<>(List.of("-v", "time"))));
    }
}
