package com.cydelor.storyart.service.country;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The country-code server: tells the country the server sees this device in. Its base URL is
 * PushRegistrar's (see PushRegistrar.setBaseUrl).
 */
public interface CountryCodeService {

    /**
     * GET common/country/getCountryCode?pkg=..&cp=..&cc=..&ifWise=..; the answer is JSON
     * {"data": "<country code>"} (see CountryResponse).
     */
    @GET("common/country/getCountryCode")
    Call<CountryResponse> getCountryCode(
        @Query("pkg") String pkgName,
        @Query("cp") String counterForSign,
        @Query("cc") String localeCountry,
        @Query("ifWise") String isRtlLayout
    );
}
