/*
 * Turns a unit-of-measure code from SKU data into a label in the current app language, falling
 * back to the code itself. getUomTranslated asks getSkuUom for a freshly built code-to-label map
 * on each call and looks the code up by exact, case-sensitive key.
 */
package com.dradavik.bean;

import android.content.Context;

import com.dradavik.lang.OPLanguageHandler;

import java.util.HashMap;

public class OPSkuProperties {

    /**
     * Returns uom unchanged when it has no entry or its label is null, empty or the text "null" in
     * any case; e.g. "KG" is not a key and comes back as "KG", and "box" misses "BOX" the same
     * way. A null uom comes back as null, since HashMap accepts a null key and finds nothing.
     */
    public static String getUomTranslated(Context context, String uom){
        HashMap<String, String> map = getSkuUom(context);
        String translated = map.get(uom);

        if(translated == null || translated.equals("") || translated.equalsIgnoreCase("null"))
            return uom;
        else
            return translated;

    }

    /**
     * Rebuilt on every call, making eighteen getStringValue lookups; "BO" and "BT" share one
     * label, and the five pallet entries format the one pallet_size_text template with their own
     * size text.
     */
    private static HashMap<String, String> getSkuUom(Context context){
        HashMap<String, String> map = new HashMap<>();
        map.put("BO", OPLanguageHandler.getInstance(context).getStringValue("bottle_text"));//BOTTLE
        map.put("BOX", OPLanguageHandler.getInstance(context).getStringValue("box_text"));//BOX
        map.put("BRL", OPLanguageHandler.getInstance(context).getStringValue("barrel_text"));//BARREL
        map.put("BT", OPLanguageHandler.getInstance(context).getStringValue("bottle_text"));//Bottle
        map.put("CRATE", OPLanguageHandler.getInstance(context).getStringValue("crate_text"));//CRATE
        map.put("CS", OPLanguageHandler.getInstance(context).getStringValue("case_text"));//CASE
        map.put("CTN", OPLanguageHandler.getInstance(context).getStringValue("carton_text"));//CARTON
        map.put("EA", OPLanguageHandler.getInstance(context).getStringValue("eaches_text"));//EACH
        map.put("MXP", OPLanguageHandler.getInstance(context).getStringValue("mixed_pallet_text"));//MIXED PALLET
        map.put("PCS", OPLanguageHandler.getInstance(context).getStringValue("pieces_text"));//PIECES
        map.put("PLT", OPLanguageHandler.getInstance(context).getStringValue("pallet_text"));//PALLET
        // String.format drops the size argument if the template has no format specifier, so the
        // label would then be the bare template text.
        map.put("PLT 20x48", String.format(OPLanguageHandler.getInstance(context).getStringValue("pallet_size_text"), "20x48"));//20x48
        map.put("PLT 40x48", String.format(OPLanguageHandler.getInstance(context).getStringValue("pallet_size_text"), "40x48"));//40x48
        map.put("PLT 40x80",  String.format(OPLanguageHandler.getInstance(context).getStringValue("pallet_size_text"), "40x80"));//40x80
        map.put("PLT 72x48",  String.format(OPLanguageHandler.getInstance(context).getStringValue("pallet_size_text"), "72x48"));//72x48
        map.put("PX",  String.format(OPLanguageHandler.getInstance(context).getStringValue("pallet_size_text"), "(PX)"));//PALLET (PX)
        map.put("SET", OPLanguageHandler.getInstance(context).getStringValue("set_text"));//SET
        map.put("TRLY", OPLanguageHandler.getInstance(context).getStringValue("trolley_text"));//Trolley
        return map;
    }
}
