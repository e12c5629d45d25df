/*
 * Checks how Api.getApiUrl picks its base URL from stored settings under Robolectric: a custom
 * endpoint set through OPSettingInfo is returned as given, while an unset, empty or "NULL"
 * endpoint falls back to a country-specific host that depends on both the stored country and the
 * flag marking it stored.
 */
package com.dradavik.httprequest;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.dradavik.bean.OPSettingInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ApiTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void customEndPointAppliesForThisAppId() {
        OPSettingInfo.setCustomEndPoint(context, "http://127.0.0.1:9999");
        assertEquals("http://127.0.0.1:9999", Api.getApiUrl(context));
    }

    @Test
    public void unsetEmptyOrNullEndPointFallsBackToTheCountrysUatHost() {
        // Before any endpoint or country is stored, the fallback host is expected.
        assertEquals("https://uat-api.carrier.example", Api.getApiUrl(context));
        OPSettingInfo.setCustomEndPoint(context, "");
        assertEquals("https://uat-api.carrier.example", Api.getApiUrl(context));
        // The literal string "NULL" is handled like no endpoint, so from here on the country
        // settings decide the host.
        OPSettingInfo.setCustomEndPoint(context, "NULL");
        OPSettingInfo.setCountry(context, "China");
        // The country counts only once it is marked as stored.
        assertEquals("https://uat-api.carrier.example", Api.getApiUrl(context));
        OPSettingInfo.setCountryStored(context, true);
        assertEquals("https://cn-uat-api.carrier.example", Api.getApiUrl(context));
    }
}
