/*
 * Handles the server's reply to the country-code lookup started by PushRegistrar. A returned code
 * is saved only if it is non-empty and differs from the code stored when the request was made. Any
 * reply with a body also records today as the last update date, even when the code is unchanged. A
 * failure is only logged, so the stored date is not advanced.
 */
package com.cydelor.storyart.push.country;

import android.text.TextUtils;
import android.util.Log;

import com.cydelor.storyart.config.ConfigPrefs;
import com.cydelor.storyart.config.DateHelper;
import com.cydelor.storyart.service.country.CountryResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class CountryResponseCallback implements Callback<CountryResponse> {
    final PushRegistrar owner;
    /**
     * The code read before the request; comparing against it avoids writing an identical value
     * back to the preferences.
     */
    final String countryCode;

    CountryResponseCallback(PushRegistrar owner, String countryCode) {
        this.owner = owner;
        this.countryCode = countryCode;
    }

    @Override
    public void onResponse(Call<CountryResponse> call, Response<CountryResponse> response) {
        CountryResponse body = response.body();
        Log.e("PushRegServer", "saveCountryCode body = " + body);
        if (body != null) {
            String countryCode = body.getData();
            Log.e("PushRegServer", "saveCountryCode countryCode = " + countryCode);
            if (!TextUtils.isEmpty(countryCode) && !countryCode.equals(this.countryCode)) {
                try {
                    ConfigPrefs.getInstance().setCountryCode(countryCode);
                    Log.e("PushRegServer", "saveCountryCode:" + countryCode);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
            // Written even when the code was empty or unchanged, since this date is what
            // shouldUpdateCountry checks next time.
            ConfigPrefs.getInstance().setCountyCodeUpdateDate(DateHelper.getToday());
        }
    }

    @Override
    public void onFailure(Call<CountryResponse> call, Throwable t) {
        Log.e("PushRegServer", "getCountryCode onFailure: " + t.getMessage());
    }
}
