package com.dradavik.lang;

import android.content.Context;

import com.dradavik.bean.OPSettingInfo;
import com.dradavik.tools.OPDatabaseHandler;

import java.util.HashMap;

/**
 * The screen labels in the language the driver chose, read from the database and cached until
 * the labels change.
 */
public class OPLanguageHandler {

    private static OPLanguageHandler instance;

    private final Context context;
    private HashMap<String, String> labels;

    private OPLanguageHandler(Context context) {
        this.context = context.getApplicationContext();
        OPDatabaseHandler db = OPDatabaseHandler.getInstance(this.context);
        if (db.getLangCodes().isEmpty()) {
            db.setupLanguages();
        }
    }

    public static synchronized OPLanguageHandler getInstance(Context context) {
        if (instance == null) {
            instance = new OPLanguageHandler(context);
        }
        return instance;
    }

    /** The label's text, or "" when the label is unknown. */
    public synchronized String getStringValue(String key) {
        if (labels == null) {
            String language = OPSettingInfo.getLanguage(context);
            labels = OPDatabaseHandler.getInstance(context).getLangPack(language.isEmpty() ? "en" : language);
        }
        String text = labels.get(key);
        return text == null ? "" : text;
    }

    /** Drops the cached labels, so the next lookup reads them again. */
    public synchronized void resetHandler() {
        labels = null;
    }
}
