package com.cydelor.storyart.push.country;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.cydelor.storyart.config.ConfigPrefs;
import com.cydelor.storyart.config.DateHelper;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/** The country code comes from the country server (a loopback stand-in here) and is kept. */
@RunWith(RobolectricTestRunner.class)
public class PushRegistrarTest {

    private HttpServer server;

    @Before
    public void serve() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/common/country/getCountryCode", exchange -> {
            byte[] body = "{\"data\":\"DE\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        PushRegistrar.setBaseUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    @After
    public void stop() {
        server.stop(0);
    }

    @Test
    public void countryCodeIsFetchedAndKeptForTheDay() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ConfigPrefs prefs = ConfigPrefs.getInstance();
        prefs.context = context;
        PushRegistrar registrar = new PushRegistrar(context);
        assertTrue(registrar.shouldUpdateCountry());

        registrar.updateCountryCode();
        long end = System.currentTimeMillis() + 10_000;
        while (prefs.getCountyCodeUpdateDate().isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertEquals("DE", prefs.getCountryCode());
        assertEquals(DateHelper.getToday(), prefs.getCountyCodeUpdateDate());
        assertFalse(registrar.shouldUpdateCountry());
    }
}
