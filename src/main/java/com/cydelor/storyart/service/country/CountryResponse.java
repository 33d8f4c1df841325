package com.cydelor.storyart.service.country;

/**
 * Answer of CountryCodeService.getCountryCode: Gson reads the country code from JSON key "data".
 */
public class CountryResponse {

    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "CountryResponse{data=" + data + "}";
    }
}
