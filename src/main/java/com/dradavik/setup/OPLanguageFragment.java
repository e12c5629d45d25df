/*
 * Lists the languages known to the local database, sorted by code, and lets the driver pick one. A
 * pick saves the code and name, resets the label handler, locks the list and asks the server for
 * that language's labels through MainTask with "req_label_list". A reply with status "200" and a
 * labels array has its version saved and is handed to StoreLabels. StoreLabels writes to the
 * database on a background thread, then broadcasts the change and pushes OPMobileFragment. Any
 * other reply unlocks the list and shows a connection toast.
 */
package com.dradavik.setup;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dradavik.bean.OPSettingInfo;
import com.dradavik.delivery.R;
import com.dradavik.delivery.SystemUtils;
import com.dradavik.httprequest.Constant;
import com.dradavik.httprequest.MainTask;
import com.dradavik.lang.OPLanguageHandler;
import com.dradavik.tools.OPDatabaseHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Setup step 1: the driver picks a language; its labels are fetched and stored, then the mobile
 * number step opens.
 */
public class OPLanguageFragment extends Fragment {

    /**
     * Shared with the request and store callbacks, which show it and lock the list so a second
     * pick cannot start while a fetch is running.
     */
    private ProgressBar progressBar;
    private ListView languageList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_language_setup, container, false);
        OPLanguageHandler labels = OPLanguageHandler.getInstance(getContext());
        ((TextView) view.findViewById(R.id.welcome_label)).setText(labels.getStringValue("welcome_to_op_label"));
        ((TextView) view.findViewById(R.id.step_label)).setText(labels.getStringValue("step_one_language_label"));
        ((TextView) view.findViewById(R.id.select_language_label)).setText(labels.getStringValue("select_language_label"));
        progressBar = (ProgressBar) view.findViewById(R.id.lang_progress_bar);
        // Stays hidden until a language is picked.
        progressBar.setVisibility(View.GONE);

        // Both lists are filled in one loop, so row i in the list view maps to codes.get(i).
        final List<String> codes = new ArrayList<>();
        List<String> names = new ArrayList<>();
        // Copying into a TreeMap sorts by language code, whatever order getLangCodes returns; for
        // example, keys "fr" and "de" come out as codes ["de","fr"], with names in the same order.
        for (Map.Entry<String, String> language : new TreeMap<>(OPDatabaseHandler.getInstance(getContext()).getLangCodes()).entrySet()) {
            codes.add(language.getKey());
            names.add(language.getValue());
        }
        languageList = (ListView) view.findViewById(R.id.language_list);
        languageList.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, names));
        languageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The adapter's item at the same position is names.get(position), so code and name
                // always match.
                chooseLanguage(codes.get(position), (String) parent.getItemAtPosition(position));
            }
        });
        return view;
    }

    /**
     * The choice is saved before the fetch and stays saved if the fetch fails; the failure path
     * only unlocks the list so another language can be picked.
     */
    private void chooseLanguage(final String lang, String name) {
        OPSettingInfo.setLanguage(getContext(), lang);
        OPSettingInfo.setLanguageName(getContext(), name);
        OPLanguageHandler.getInstance(getContext()).resetHandler();

        languageList.setEnabled(false);
        progressBar.setVisibility(View.VISIBLE);
        MainTask mainTask = new MainTask(getContext());
        mainTask.setMainTaskListener(new MainTask.MainTaskListener() {
            @Override
            public void result(String result) {
                // labels stays null on a null result, a reply that is not JSON, a status other
                // than "200" or a missing array, and every one of these cases takes the failure
                // branch below.
                JSONArray labels = null;
                try {
                    JSONObject reply = result == null ? null : new JSONObject(result);
                    if (reply != null && "200".equals(reply.optString("status"))) {
                        // The version is saved as soon as the status is "200", so a 200 reply
                        // without a labels array still updates it.
                        OPSettingInfo.setCurrentLangVersion(getContext(), reply.optString("langVer"));
                        labels = reply.optJSONArray("labels");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (labels == null) {
                    languageList.setEnabled(true);
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(getContext(), OPLanguageHandler.getInstance(getContext())
                            .getStringValue("dialog_connection_problem_message"), Toast.LENGTH_SHORT).show();
                } else {
                    // The list stays locked and the progress bar visible until StoreLabels
                    // finishes.
                    new StoreLabels(lang, labels).execute();
                }
            }
        });
        // Sends the request name, the language version stored before this reply, the chosen code,
        // the app version and the package name.
        mainTask.execute("req_label_list", OPSettingInfo.getCurrentLangVersion(getContext()), lang,
                SystemUtils.getVersion(getContext()), getContext().getPackageName());
    }

    /** Stores the labels off the main thread, then says so and opens the mobile number step. */
    private class StoreLabels extends AsyncTask<Object, Integer, String> {
        private final String lang;
        private final JSONArray labels;

        StoreLabels(String lang, JSONArray labels) {
            this.lang = lang;
            this.labels = labels;
        }

        @Override
        protected String doInBackground(Object... objects) {
            // Runs on the AsyncTask worker thread; the return value is unused.
            OPDatabaseHandler.getInstance(getContext()).storeLabels(getContext(), lang, labels);
            return null;
        }

        @Override
        protected void onPostExecute(String nothing) {
            // Told only now, so a listening screen relabels from the stored labels.
            getContext().sendBroadcast(new Intent(Constant.CHANGE_LANG_INTENT_FILTER).setPackage(getContext().getPackageName()));
            // Unlocks the list so that going back from the next step shows a usable list.
            progressBar.setVisibility(View.GONE);
            languageList.setEnabled(true);
            Fragment fragment = new OPMobileFragment();
            // An empty but non-null Bundle lets OPMobileFragment read its arguments without a null
            // check failing, and with no "editPhoneNumber" key it shows the step-two label.
            fragment.setArguments(new Bundle());
            // add plus addToBackStack keeps this fragment underneath, so back removes the mobile
            // step and shows the language list again.
            getActivity().getSupportFragmentManager().beginTransaction().add(R.id.setup_fragment, fragment, "Account Setup")
                    .addToBackStack("Account Setup").commit();
        }
    }
}
