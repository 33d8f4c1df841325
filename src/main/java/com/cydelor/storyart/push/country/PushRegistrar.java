/*
 * Fetches the device's country code from a remote service and decides when a new lookup is due.
 * Each instance builds its Retrofit service from the static base URL current at construction, so
 * setBeta and setBaseUrl only affect instances created afterwards. shouldUpdateCountry compares
 * the stored last-update date with today. updateCountryCode sends the request and hands the reply
 * to CountryResponseCallback, which stores the code and the date that the next check reads.
 */
package com.cydelor.storyart.push.country;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.cydelor.common.utils.AppUtils;
import com.cydelor.storyart.config.ConfigPrefs;
import com.cydelor.storyart.config.DateHelper;
import com.cydelor.storyart.service.country.CountryCodeService;
import com.cydelor.storyart.service.country.CountryResponse;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class PushRegistrar {

    private Context context;
    private CountryCodeService countryCodeService;
    private static String baseUrl = "http://api.example/";
    /** Set by setBaseUrl; it wins over setBeta. */
    private static String overrideUrl;

    public PushRegistrar(Context context) {
        this.context = context;
        // baseUrl is read here once, not per request, and Retrofit rejects a base URL without a
        // trailing slash; only the connect timeout is raised, to 30 seconds.
        countryCodeService = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(new OkHttpClient.Builder()
                        .connectTimeout(30, TimeUnit.SECONDS)
                        .build())
                .build()
                .create(CountryCodeService.class);
    }

    public static void setBeta(boolean isBeta) {
        baseUrl = overrideUrl != null ? overrideUrl : isBeta ? "http://api-beta.example/" : "http://api.example/";
    }

    /**
     * Points the country-code server elsewhere (e.g. a server on this machine for tests); like
     * setBeta, it affects instances created after the call, and setBeta leaves it in place. The URL
     * must end with "/".
     */
    public static void setBaseUrl(String url) {
        // Assigning baseUrl as well lets the next constructed instance use the URL without a
        // further setBeta call.
        baseUrl = overrideUrl = url;
    }

    @SuppressLint("SimpleDateFormat")
    public boolean shouldUpdateCountry() {
        String timeNow = DateHelper.getToday();
        String localDate = ConfigPrefs.getInstance().getCountyCodeUpdateDate();
        // No recorded date means no lookup has stored one yet, so an update is due at once.
        if (TextUtils.isEmpty(localDate)) {
            return true;
        }

        // A lookup already recorded today, or DateHelper.isUpdateDue returning false, skips the
        // check and falls through to false.
        if (!localDate.equalsIgnoreCase(timeNow) && DateHelper.isUpdateDue(context)) {
            // Both stored and current dates must use this pattern; if either fails to parse, the
            // trace is printed and the method returns false.
            SimpleDateFormat df = new SimpleDateFormat("yyyy:MM:dd");
            try {
                Date dateNow = df.parse(timeNow);
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(dateNow);
                // Calendar handles month and year rollover: with today as day 10 the cutoff is day
                // 3, and with day 2 it falls in the previous month.
                calendar.add(Calendar.DAY_OF_MONTH, -7);
                Date sevenDaysAgo = calendar.getTime();
                Date pastDate = df.parse(localDate);
                // Equal-or-before means a lookup exactly seven days old counts as due; both dates
                // are parsed to midnight, so equality is exact.
                if (pastDate.equals(sevenDaysAgo)) {
                    return true;
                } else {
                    return pastDate.before(sevenDaysAgo);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public void updateCountryCode() {
        Log.d("PushRegServer", "getCountryCode.");
        // Captured before the request so the callback can skip saving an unchanged code.
        String cc = ConfigPrefs.getInstance().getCountryCode();
        Log.e("PushRegServer", "getCountry = " + Locale.getDefault().getCountry());

        // Locale.getCountry can be an empty string when the default locale has no region, and that
        // empty value is sent as is.
        Call<CountryResponse> call = countryCodeService
                .getCountryCode(AppUtils.getAppIdentifier(context), AppUtils.getAppIdentifier(context),
                        Locale.getDefault().getCountry(), "true");
        // enqueue returns immediately, so the "end" log below prints before any reply reaches the
        // callback.
        call.enqueue(new CountryResponseCallback(this, cc));
        Log.d("PushRegServer", "getCountryCode end.");
    }
}
