/*
 * Serves redirect chains from a loopback HttpServer and downloads them through GlideApp with an
 * HttpUrl model. A chain of five redirects must yield the served bytes unchanged, while six
 * redirects or a self-redirect must fail. setUp starts the server on a free port before each test,
 * download builds the URL from that port and waits on Glide's future, and tearDown stops the
 * server.
 */
package cn.galvito.andpodsop.widgets;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cn.galvito.andpodsop.entity.HttpUrl;
import cn.galvito.andpodsop.util.GlideApp;

import com.bumptech.glide.request.FutureTarget;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.ExecutionException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's Glide loader for HttpUrl models, against a local server. */
@RunWith(RobolectricTestRunner.class)
public class GlideLoaderTest {
    /**
     * Six GIF header bytes followed by three arbitrary bytes; the download is compared byte for
     * byte, so any change to the body fails the test.
     */
    private static final byte[] GIF = {'G', 'I', 'F', '8', '9', 'a', 1, 2, 3};
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which download reads back through getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // /hop/N answers with a redirect to /hop/N-1, /hop/0 with the bytes; /loop redirects to itself
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            if (path.equals("/hop/0")) {
                exchange.sendResponseHeaders(200, GIF.length);
                try (OutputStream body = exchange.getResponseBody()) {
                    body.write(GIF);
                }
                return;
            }
            // substring(5) drops the "/hop/" prefix, so /hop/6 redirects to /hop/5, and /hop/5
            // takes five hops to reach /hop/0.
            String next = path.equals("/loop") ? "/loop" : "/hop/" + (Integer.parseInt(path.substring(5)) - 1);
            exchange.getResponseHeaders().add("Location", next);
            // A length of -1 sends no body, and close ends the exchange because no body stream was
            // opened.
            exchange.sendResponseHeaders(302, -1);
            exchange.close();
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private File download(String path) throws Exception {
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + path;
        FutureTarget<File> target = GlideApp.with(RuntimeEnvironment.getApplication()).download(new HttpUrl(url)).submit();
        // waitUntil pumps the main looper while polling, so get then returns at once, or throws
        // ExecutionException when the load failed.
        WidgetTestSupport.waitUntil(target::isDone);
        return target.get();
    }

    @Test
    public void followsUpToFiveRedirectsAndRefusesMoreOrALoop() throws Exception {
        // the body comes through as it is (encrypted items are passed through)
        assertArrayEquals(GIF, Files.readAllBytes(download("/hop/5").toPath()));
        // /hop/6 needs six redirects, one more than the passing case, and /loop never reaches a
        // body.
        for (String refused : new String[]{"/hop/6", "/loop"}) {
            try {
                download(refused);
                fail(refused);
            } catch (ExecutionException expected) {
                // The cause's text must mention "direct", as in redirect, which tells a redirect
                // refusal apart from other load errors.
                assertTrue(expected.getCause().toString(), expected.getCause().toString().contains("direct"));
            }
        }
    }
}
