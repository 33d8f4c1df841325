package app.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import retrofit2.Call;

/** The cloud algorithm upload is signed with the md5 of its timestamp and the package name. */
@RunWith(RobolectricTestRunner.class)
public class CloudAlgoClientTest {

    private final List<String> signs = new CopyOnWriteArrayList<>();
    private HttpServer server;
    private int status = 200;

    @Before
    public void serve() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/algo/v1/upload", exchange -> {
            String timeStamp = exchange.getRequestHeaders().getFirst("timeStamp");
            String cp = exchange.getRequestHeaders().getFirst("cp");
            String sign = exchange.getRequestHeaders().getFirst("sign");
            signs.add(sign.equals(HashUtils.md5("examplesoft" + timeStamp + cp)) ? "valid" : "invalid");
            exchange.getRequestBody().readAllBytes();
            byte[] body = "{\"c\":200,\"m\":\"ok\",\"d\":\"https://cdn.example/u/1.jpg\"}"
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        CloudAlgoConfig.getInstance().setHost("http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    @After
    public void stop() {
        server.stop(0);
    }

    @Test
    public void signedUploadGivesTheServerUrl() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("https://cdn.example/u/1.jpg", client(context).uploadImage(context, photo(context, "a")));
        assertEquals(List.of("valid"), signs);
    }

    @Test
    public void failedUploadGivesNullAndDropsTheFile() throws Exception {
        status = 500;
        Context context = RuntimeEnvironment.getApplication();
        String photo = photo(context, "b");
        assertNull(client(context).uploadImage(context, photo));
        assertFalse(new File(photo).exists());
        assertNull(client(context).uploadImage(context, context.getFilesDir() + "/none.jpg"));
    }

    private static String photo(Context context, String content) throws Exception {
        File file = new File(context.getFilesDir(), content + ".jpg");
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return file.getPath();
    }

    private static CloudAlgoClient client(Context context) {
        CloudAlgoClient client = new CloudAlgoClient(context) {
            @Override
            protected <T> Call<CloudResponse<T>> createCall() {
                return null;
            }

            @Override
            protected String getTag() {
                return "CloudAlgoClientTest";
            }

            @Override
            protected void prepare() {
            }
        };
        client.initialize();
        return client;
    }
}
