/*
 * Resolves server base addresses and HTTP timeouts from two inputs: the environment reported by
 * SystemUtils and the country saved in the OpenPortSP shared preferences. Each call rereads the
 * country and uses Other unless the country_stored flag is set. A newly saved country therefore
 * applies on the next call, with no cache to clear. Environment checks run in a fixed order and
 * the first one that holds picks the branch. The timeout methods ignore the environment and choose
 * milliseconds from the country and the method name.
 */
package com.dradavik.httprequest;

import android.content.Context;

import com.dradavik.bean.OPSettingInfo;
import com.dradavik.delivery.ShareDataUtils;
import com.dradavik.delivery.SystemUtils;

public class Api {
    public static String TIMEOUT_URL = "https://www.google.com:81";

    /**
     * Starts empty, and nothing in this class assigns it.
     */
    public static String LoginUrl = "";


    /**
     * Reads no country. Only production gets a different host; dev and any context where neither
     * check holds return the same test host.
     */
    public static String getTmsApiEndPoint(Context context) {
        if (SystemUtils.isProd(context)) {
            return "https://tms.carrier.example";
        } else if (SystemUtils.isDev(context)) {
            return "https://uat-tms.carrier.example";
        } else {
            return "https://uat-tms.carrier.example";
        }
    }

    public static String getMarketApiBaseUrl(Context context) {
        // The country string is read only when country_stored is true. A false flag, or any name
        // not listed below, reaches the default case, which in every address method here matches
        // the Other case.
        String country = ShareDataUtils.getSharedBooleanData(context, "OpenPortSP", "country_stored") ?
                ShareDataUtils.getSharedStringData(context, "OpenPortSP", "country") : "Other";

        String marketBaseApiUrl;
        if (SystemUtils.isProd(context)) {
            // Only China and Pakistan have their own production hosts. Indonesia, US, India, Hong
            // Kong and Other are spelled out but resolve to the same host as the default.
            switch (country) {
                case "Indonesia":
                    marketBaseApiUrl = "https://tms.carrier.example";
                    break;
                case "China":
                    marketBaseApiUrl = "https://cn-tms.carrier.example";
                    break;
                case "US":
                    marketBaseApiUrl = "https://tms.carrier.example";
                    break;
                case "India":
                    marketBaseApiUrl = "https://tms.carrier.example";
                    break;
                case "Hong Kong":
                    marketBaseApiUrl = "https://tms.carrier.example";
                    break;
                case "Pakistan":
                    marketBaseApiUrl = "https://pk-tms.carrier.example";
                    break;
                case "Other":
                    marketBaseApiUrl = "https://tms.carrier.example";
                    break;
                default:
                    marketBaseApiUrl = "https://tms.carrier.example";
                    break;
            }
        } else {
            // Outside production, dev, demo, local and pre-production are not told apart here.
            // Only the US gets its own test host; every other country shares one.
            switch (country) {
                case "Indonesia":
                    marketBaseApiUrl = "https://uat-market.carrier.example";
                    break;
                case "China":
                    marketBaseApiUrl = "https://uat-market.carrier.example";
                    break;
                case "US":
                    marketBaseApiUrl = "https://us-uat-market.carrier.example";
                    break;
                case "India":
                    marketBaseApiUrl = "https://uat-market.carrier.example";
                    break;
                case "Hong Kong":
                    marketBaseApiUrl = "https://uat-market.carrier.example";
                    break;
                case "Pakistan":
                    marketBaseApiUrl = "https://uat-market.carrier.example";
                    break;
                case "Other":
                    marketBaseApiUrl = "https://uat-market.carrier.example";
                    break;
                default:
                    marketBaseApiUrl = "https://uat-market.carrier.example";
                    break;

            }
        }
        return marketBaseApiUrl;
    }

    /**
     * Production splits by country exactly as the market address does. Dev, demo and
     * pre-production each get a fixed host whatever the country. A local build is not checked
     * here, so it lands in the last branch with everything else.
     */
    public static String getTmsApiBaseUrl(Context context) {

        String country = ShareDataUtils.getSharedBooleanData(context, "OpenPortSP", "country_stored") ?
                ShareDataUtils.getSharedStringData(context, "OpenPortSP", "country") : "Other";
        String tmsBaseApiUrl;
        // isProd is tested first, so if more than one environment check held, production would
        // win.
        if (SystemUtils.isProd(context)) {
            switch (country) {
                case "Indonesia":
                    tmsBaseApiUrl = "https://tms.carrier.example";
                    break;
                case "China":
                    tmsBaseApiUrl = "https://cn-tms.carrier.example";
                    break;
                case "US":
                    tmsBaseApiUrl = "https://tms.carrier.example";
                    break;
                case "India":
                    tmsBaseApiUrl = "https://tms.carrier.example";
                    break;
                case "Hong Kong":
                    tmsBaseApiUrl = "https://tms.carrier.example";
                    break;
                case "Pakistan":
                    tmsBaseApiUrl = "https://pk-tms.carrier.example";
                    break;
                case "Other":
                    tmsBaseApiUrl = "https://tms.carrier.example";
                    break;
                default:
                    tmsBaseApiUrl = "https://tms.carrier.example";
                    break;

            }
        } else if (SystemUtils.isDev(context)) {
            // The dev, demo and pre-production hosts here are the same ones getApiUrl returns for
            // those environments. API and TMS calls therefore reach one server there.
            tmsBaseApiUrl = "https://sf1.carrier.example";
        } else if (SystemUtils.isDemo(context)) {
            tmsBaseApiUrl = "https://sg4-demo.carrier.example";
        } else if (SystemUtils.isPreProd(context)) {
            tmsBaseApiUrl = "https://sg2-preprod.carrier.example";
        } else {
            // Every country, listed or not, resolves to the same test host, so this switch never
            // changes the result.
            switch (country) {
                case "Indonesia":
                    tmsBaseApiUrl = "https://uat-tms.carrier.example";
                    break;
                case "China":
                    tmsBaseApiUrl = "https://uat-tms.carrier.example";
                    break;
                case "US":
                    tmsBaseApiUrl = "https://uat-tms.carrier.example";
                    break;
                case "India":
                    tmsBaseApiUrl = "https://uat-tms.carrier.example";
                    break;
                case "Hong Kong":
                    tmsBaseApiUrl = "https://uat-tms.carrier.example";
                    break;
                case "Pakistan":
                    tmsBaseApiUrl = "https://uat-tms.carrier.example";
                    break;
                case "Other":
                    tmsBaseApiUrl = "https://uat-tms.carrier.example";
                    break;
                default:
                    tmsBaseApiUrl = "https://uat-tms.carrier.example";
                    break;

            }
        }


        return tmsBaseApiUrl;

    }

    /**
     * In production each listed country gets its own host, with a generic one for Other and
     * unknown names. Dev, demo, local and pre-production use fixed hosts, and the local one is
     * plain HTTP rather than HTTPS. Any other environment prefers a custom endpoint and only then
     * the per-country test host.
     */
    public static String getApiUrl(Context context) {
        String country = ShareDataUtils.getSharedBooleanData(context, "OpenPortSP", "country_stored") ?
                ShareDataUtils.getSharedStringData(context, "OpenPortSP", "country") : "Other";

        String apiBaseUrl;
        if (SystemUtils.isProd(context)) {
            // Names must match exactly, including case and the space in Hong Kong. Otherwise the
            // generic host is used.
            switch (country) {
                case "Indonesia":
                    apiBaseUrl = "https://id-api.carrier.example";
                    break;
                case "China":
                    apiBaseUrl = "https://cn-api.carrier.example";
                    break;
                case "Hong Kong":
                    apiBaseUrl = "https://hk-api.carrier.example";
                    break;
                case "Pakistan":
                    apiBaseUrl = "https://pk-api.carrier.example";
                    break;
                case "US":
                    apiBaseUrl = "https://us-api.carrier.example";
                    break;
                case "India":
                    apiBaseUrl = "https://in-api.carrier.example";
                    break;
                case "Other":
                    apiBaseUrl = "https://api.carrier.example";
                    break;
                default:
                    apiBaseUrl = "https://api.carrier.example";
                    break;
            }
        } else if (SystemUtils.isDev(context)) {
            apiBaseUrl = "https://sf1.carrier.example";
        } else if (SystemUtils.isDemo(context)) {
            apiBaseUrl = "https://sg4-demo.carrier.example";
        } else if (SystemUtils.isLocal(context)) {
            apiBaseUrl = "http://192.168.100.50:8080";
        } else if (SystemUtils.isPreProd(context)) {
            apiBaseUrl = "https://sg2-preprod.carrier.example";
        } else {
            // A custom endpoint wins when set, and it is returned as stored. Null, an empty string
            // or the text null in any letter case, such as NULL, counts as unset and falls through
            // to the country table.
            apiBaseUrl = OPSettingInfo.getCustomEndPoint(context);
            if (apiBaseUrl == null || apiBaseUrl.equals("") || apiBaseUrl.equalsIgnoreCase("null")) {
                switch (country) {
                    case "Indonesia":
                        apiBaseUrl = "https://id-uat-api.carrier.example";
                        break;
                    case "China":
                        apiBaseUrl = "https://cn-uat-api.carrier.example";
                        break;
                    case "Hong Kong":
                        apiBaseUrl = "https://hk-uat-api.carrier.example";
                        break;
                    case "Pakistan":
                        apiBaseUrl = "https://pk-uat-api.carrier.example";
                        break;
                    case "US":
                        apiBaseUrl = "https://us-uat-api.carrier.example";
                        break;
                    case "India":
                        apiBaseUrl = "https://in-uat-api.carrier.example";
                        break;
                    case "Other":
                        apiBaseUrl = "https://uat-api.carrier.example";
                        break;
                    default:
                        apiBaseUrl = "https://uat-api.carrier.example";
                        break;
                }
            }
        }

        return apiBaseUrl;
    }

    /**
     * Returns a connect timeout in milliseconds. type is matched case-sensitively against GET,
     * POST and PUT, so get or DELETE takes a country's last branch. For the listed countries type
     * must not be null, because equals is called on it; the default case never reads it.
     */
    public static int getApiConTimeout(Context context, String type) {
        String country = ShareDataUtils.getSharedBooleanData(context, "OpenPortSP", "country_stored") ?
                ShareDataUtils.getSharedStringData(context, "OpenPortSP", "country") : "Other";
        // Philippines has a case here and in the socket table but not in the address methods. Hong
        // Kong and Other have no case and take the default. Example: a stored US with GET gives
        // 3000 here and 5000 from getApiSocTimeout.
        switch (country) {
            case "Indonesia":
                // Indonesia, China and Pakistan share one row: 20000 for GET, POST and any other
                // method, and 30000 for PUT.
                if (type.equals("GET")) {
                    return 20000;
                } else if (type.equals("POST")) {
                    return 20000;
                } else if (type.equals("PUT")) {
                    // PUT is 30000 for every listed country, the largest value in either table.
                    return 30000;
                } else {
                    return 20000;
                }
            case "China":
                if (type.equals("GET")) {
                    return 20000;
                } else if (type.equals("POST")) {
                    return 20000;
                } else if (type.equals("PUT")) {
                    return 30000;
                } else {
                    return 20000;
                }
            case "US":
                // US, India and Philippines share one row: 3000 for GET, 5000 for POST and any
                // other method, and 30000 for PUT.
                if (type.equals("GET")) {
                    return 3000;
                } else if (type.equals("POST")) {
                    return 5000;
                } else if (type.equals("PUT")) {
                    return 30000;
                } else {
                    return 5000;
                }
            case "India":
                if (type.equals("GET")) {
                    return 3000;
                } else if (type.equals("POST")) {
                    return 5000;
                } else if (type.equals("PUT")) {
                    return 30000;
                } else {
                    return 5000;
                }
            case "Philippines":
                if (type.equals("GET")) {
                    return 3000;
                } else if (type.equals("POST")) {
                    return 5000;
                } else if (type.equals("PUT")) {
                    return 30000;
                } else {
                    return 5000;
                }
            case "Pakistan":
                if (type.equals("GET")) {
                    return 20000;
                } else if (type.equals("POST")) {
                    return 20000;
                } else if (type.equals("PUT")) {
                    return 30000;
                } else {
                    return 20000;
                }
            default:
                // Unlisted countries, Other included, get 30000 whatever the method, ten times the
                // US GET value.
                return 30000;
        }
    }

    /**
     * Returns a socket timeout in milliseconds, keyed the same way as getApiConTimeout. It differs
     * from the connect table only for GET in US, India and Philippines (5000 instead of 3000) and
     * in the default case.
     */
    public static int getApiSocTimeout(Context context, String type) {
        String country = ShareDataUtils.getSharedBooleanData(context, "OpenPortSP", "country_stored") ?
                ShareDataUtils.getSharedStringData(context, "OpenPortSP", "country") : "Other";
        switch (country) {
            case "Indonesia":
                if (type.equals("GET")) {
                    return 20000;
                } else if (type.equals("POST")) {
                    return 20000;
                } else if (type.equals("PUT")) {
                    return 30000;
                } else {
                    return 20000;
                }
            case "China":
                if (type.equals("GET")) {
                    return 20000;
                } else if (type.equals("POST")) {
                    return 20000;
                } else if (type.equals("PUT")) {
                    return 30000;
                } else {
                    return 20000;
                }
            case "US":
                if (type.equals("GET")) {
                    // For US, India and Philippines every method except PUT gets 5000 here.
                    return 5000;
                } else if (type.equals("POST")) {
                    return 5000;
                } else if (type.equals("PUT")) {
                    return 30000;
                } else {
                    return 5000;
                }
            case "India":
                if (type.equals("GET")) {
                    return 5000;
                } else if (type.equals("POST")) {
                    return 5000;
                } else if (type.equals("PUT")) {
                    return 30000;
                } else {
                    return 5000;
                }
            case "Philippines":
                if (type.equals("GET")) {
                    return 5000;
                } else if (type.equals("POST")) {
                    return 5000;
                } else if (type.equals("PUT")) {
                    return 30000;
                } else {
                    return 5000;
                }
            case "Pakistan":
                if (type.equals("GET")) {
                    return 20000;
                } else if (type.equals("POST")) {
                    return 20000;
                } else if (type.equals("PUT")) {
                    return 30000;
                } else {
                    return 20000;
                }
            default:
                // The default is 5000 here against 30000 for connect. An unlisted country such as
                // Other therefore pairs a long connect timeout with a short socket one.
                return 5000;
        }
    }
}
