package com.cydelor.cloudsubscription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.android.billingclient.api.SkuDetails;
import com.cydelor.cloudsubscription.bean.SubTempRequestParameter;
import com.cydelor.cloudsubscription.common.JsonUtils;
import com.cydelor.cloudsubscription.fragment.BaseSubscribeFragment;
import com.cydelor.cloudsubscription.fragment.FullscreenSubscribeFragment;
import com.cydelor.cloudsubscription.fragment.SingleSubscribeFragment;
import com.cydelor.cloudsubscription.fragment.TwoOptionsSubscribeFragment;
import com.cydelor.cloudsubscription.network.UrlCallback;
import com.cydelor.storyart.resource.ApiManager;
import com.cydelor.storyart.server.ApiHostStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Subscribe templates: fetched from the API host stand-in, decrypted and cached; the factory picks
 * the page by the cached template's type; the two-options page shows its prices and subscribes.
 */
@RunWith(RobolectricTestRunner.class)
public class SubscribeTemplateTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private ApiHostStub host;
    private final List<String> events = new CopyOnWriteArrayList<>();

    @Before
    public void serve() throws Exception {
        host = new ApiHostStub();
        ApiManager.setHost(host.base());
    }

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void templatesAreFetchedDecryptedAndCachedAndAFailureKeepsTheCache() throws Exception {
        request(ApiManager.getHost() + "/subscribe/info");
        assertTrue(events.get(0), events.get(0).startsWith("success [{"));
        String cached = cache();
        assertEquals(events.get(0).substring("success ".length()), cached);
        assertEquals(5, count(cached));

        request(ApiManager.getHost() + "/subscribe/missing");
        assertEquals("failure 404", events.get(0));
        assertEquals(cached, cache());
    }

    @Test
    public void factoryPicksThePageByTypeAndNullForAnUnknownOne() {
        TemplateRepository.saveTemplates(context, "[{\"templateType\":3,\"locationId\":\"a\"},"
                + "{\"templateType\":4,\"locationId\":\" Home \"},{\"templateType\":5,\"locationId\":\"c\"},"
                + "{\"templateType\":7,\"locationId\":\"d\"}]");
        assertTrue(SubscribeFragmentFactory.createFragment(context, "a") instanceof TwoOptionsSubscribeFragment);
        assertTrue(SubscribeFragmentFactory.createFragment(context, " home") instanceof SingleSubscribeFragment);
        assertTrue(SubscribeFragmentFactory.createFragment(context, "c") instanceof FullscreenSubscribeFragment);
        assertNull(SubscribeFragmentFactory.createFragment(context, "d"));
        assertNull(SubscribeFragmentFactory.createFragment(context, "e"));
    }

    @Test
    public void twoOptionsPageShowsEachPriceInItsSlotSubscribesAndClosesAfterTheCountdown() throws Exception {
        request(ApiManager.getHost() + "/subscribe/info");
        BaseSubscribeFragment fragment = SubscribeFragmentFactory.createFragment(context, "c8f772ca-564d-4ec0-993d-0ab5751e27ed");
        events.clear();
        fragment.addListener(new Recorder());
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        assertEquals("--- weekly_premium", text(fragment, R.id.tv_week_year));
        assertEquals("--- annually_premium", text(fragment, R.id.tv_subscribe_annual_title));
        fragment.onSkuDetailsLoaded(Arrays.asList(details("annually_premium", 29990000), details("weekly_premium", 4990000)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("$4.99 weekly_premium", text(fragment, R.id.tv_week_year));
        assertEquals("$29.99 annually_premium", text(fragment, R.id.tv_subscribe_annual_title));

        fragment.getView().findViewById(R.id.tv_subscribe_confirm).performClick();
        fragment.getView().findViewById(R.id.iv_close_subscribe).performClick();
        assertEquals(Arrays.asList("subscribe annually_premium"), events);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        fragment.getView().findViewById(R.id.iv_close_subscribe).performClick();
        assertEquals(Arrays.asList("subscribe annually_premium", "close"), events);
    }

    private static int count(String json) {
        return JsonUtils.fromJsonArray(json, Object.class).size();
    }

    private static SkuDetails details(String sku, long micros) throws Exception {
        return new SkuDetails("{\"productId\":\"" + sku + "\",\"type\":\"subs\",\"price\":\"x\",\"price_amount_micros\":"
                + micros + ",\"price_currency_code\":\"USD\"}");
    }

    private static String text(BaseSubscribeFragment fragment, int id) {
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    private String cache() {
        return context.getSharedPreferences("subscribe_template_sp", Context.MODE_PRIVATE)
                .getString("subscribe_template_sp_key", null);
    }

    private void request(String url) throws InterruptedException {
        events.clear();
        SubTempRequestParameter parameter = new SubTempRequestParameter();
        parameter.setCp(context.getPackageName());
        parameter.setPlatform(1);
        TemplateRepository.requestTemplates(context, url, parameter, new UrlCallback() {
            @Override
            public void onSuccess(String json) {
                events.add("success " + json);
            }

            @Override
            public void onFailure(Throwable t) {
                events.add("failure " + t.getMessage());
            }
        });
        for (int i = 0; i < 200 && events.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private class Recorder implements BaseSubscribeFragment.SubscribeListener {
        @Override
        public void onClose() {
            events.add("close");
        }

        @Override
        public void onSubscribe(String skuId) {
            events.add("subscribe " + skuId);
        }

        @Override
        public void onTrialClick() {
        }

        @Override
        public void onPrivacyClick() {
        }

        @Override
        public void onRestorePurchase() {
        }
    }
}
