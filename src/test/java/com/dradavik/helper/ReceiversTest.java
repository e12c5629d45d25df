/*
 * Checks that four receivers pass their broadcasts to the callbacks registered on them. Three are
 * set up through init with the application context, and the GPS one through its shared instance.
 * The network and GPS callbacks get a status, which the test expects to print as 0 when offline
 * and when the provider is disabled.
 */
package com.dradavik.helper;

import android.app.Application;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;

import com.dradavik.TestSupport;
import com.dradavik.httprequest.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {

    @Test
    public void eachRegisteredReceiverCallsItsCallbackOnItsBroadcast() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        List<String> calls = new ArrayList<>();
        OPNetworkChangeReceiver.init(context, status -> calls.add("network " + status));
        OPAutoRefreshSettingReceiver.init(context, () -> calls.add("refresh"));
        OPChangeLangSettingReceiver.init(context, () -> calls.add("language"));
        OPGpsProviderChangeReceiver.getInstance().setProviderChangeCallBack(status -> calls.add("gps " + status));
        // Disabling GPS can itself send a provider broadcast, so the test idles and then clears
        // calls to count only the four broadcasts sent below.
        shadowOf((LocationManager) context.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        TestSupport.idleUntil(() -> true);
        calls.clear();

        TestSupport.setOnline(context, false);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        context.sendBroadcast(new Intent(Constant.AUTO_REFRESH_INTENT_FILTER));
        context.sendBroadcast(new Intent(Constant.CHANGE_LANG_INTENT_FILTER));
        context.sendBroadcast(new Intent(LocationManager.PROVIDERS_CHANGED_ACTION));
        TestSupport.idleUntil(() -> calls.size() >= 4);

        // The expected list follows the order in which the broadcasts were sent.
        assertEquals(List.of("network 0", "refresh", "language", "gps 0"), calls);
    }
}
