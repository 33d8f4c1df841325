package com.cydelor.storyart.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cydelor.common.network.RetrofitClient;
import com.cydelor.storyart.bean.MvTemplate;
import com.cydelor.storyart.bean.NewResourceRepo;
import com.cydelor.storyart.common.bean.GroupBean;
import com.cydelor.storyart.media.MvSortUtil;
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
import java.util.List;

import retrofit2.Response;

/** The template groups come from the resource server through ApiService and become templates. */
@RunWith(RobolectricTestRunner.class)
public class ApiServiceTest {

    private HttpServer server;
    private String query;

    @Before
    public void serve() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/common/beat/resource", exchange -> {
            query = exchange.getRequestURI().getQuery();
            byte[] body = ("{\"c\":200,\"t\":0,\"m\":\"\",\"d\":{\"list\":[{\"groupName\":\"Love\","
                    + "\"resourceList\":[{\"resId\":7,\"packageUrl\":\"https://cdn.example/7.7z\",\"chargeLevel\":\"2\"}]}]}}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    @Test
    public void groupResourcesAreRequestedAndParsed() throws Exception {
        ApiService api = RetrofitClient.createWithBaseUrlOnly(
                "http://127.0.0.1:" + server.getAddress().getPort() + "/").create(ApiService.class);
        Response<NewResourceRepo> response = api.getGroupResources(12, "music.video.slideshow.maker",
                "1", "US", "false", 0, 2).execute();

        assertTrue(query, query.contains("version=12") && query.contains("country=US") && query.contains("packageLevel=2"));
        assertEquals(200, response.body().getC());
        List<GroupBean> groups = response.body().getBody().getList();
        assertEquals("Love", groups.get(0).getGroupName());
        assertEquals(7, groups.get(0).getResourceList().get(0).getResId());

        List<MvTemplate> templates = MvSortUtil.buildTemplatesFromGroups(RuntimeEnvironment.getApplication(), groups);
        assertEquals("7", templates.get(0).getId());
        assertEquals("Love", templates.get(0).getGroupName());
        assertEquals("https://cdn.example/7.7z", templates.get(0).getPackageUrl());
        assertEquals(2, templates.get(0).getTinyType());
        assertTrue(templates.get(0).getRootPath(), templates.get(0).getRootPath().endsWith("/7"));
    }
}
