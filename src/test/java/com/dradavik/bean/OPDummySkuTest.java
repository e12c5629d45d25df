/*
 * Checks OPDummySku.getDummySkuJson: shipment "981408" gives a "sku" array whose first entry is
 * BAT0900 with quantity 3, and an unknown shipment "123456" gives null.
 */
package com.dradavik.bean;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class OPDummySkuTest {

    @Test
    public void knownShipmentGivesItsSkuListAndUnknownGivesNull() throws Exception {
        JSONObject first = OPDummySku.getDummySkuJson("981408").getJSONArray("sku").getJSONObject(0);
        assertEquals("BAT0900", first.getString("skuNumber"));
        assertEquals(3, first.getInt("qty"));
        assertNull(OPDummySku.getDummySkuJson("123456"));
    }
}
