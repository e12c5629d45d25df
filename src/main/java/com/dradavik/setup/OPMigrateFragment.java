/*
 * Runs one setup step: download the interface labels for the saved language, store them, then
 * migrate the user account and let the user leave setup. onCreateView fills the shared LoginInfo
 * and starts the label request. Storing the labels on a background task then calls
 * migrateUserAccount, which sends that LoginInfo. A status 202 reply saves ping, token and user
 * values to the "OpenPortSP" preferences and enables Continue. Other statuses open
 * OPLanguageFragment, while timeouts, null replies and bad JSON show the failure layout, from
 * which Redo restarts at the label download.
 */
package com.dradavik.setup;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dradavik.bean.LoginInfo;
import com.dradavik.delivery.MainActivity;
import com.dradavik.delivery.R;
import com.dradavik.delivery.ShareDataUtils;
import com.dradavik.delivery.SystemUtils;
import com.dradavik.gps.OPGpsActivity;
import com.dradavik.httprequest.MainTask;
import com.dradavik.lang.OPLanguageHandler;
import com.dradavik.tools.OPDatabaseHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Setup step that first downloads and stores the UI labels for the saved language, then migrates
 * the user account. Only a successful migration enables Continue, which leaves setup for
 * the GPS screen or the main screen.
 */
public class OPMigrateFragment extends Fragment
{

    /**
     * Request code passed to requestPermissions in initData and matched in
     * onRequestPermissionsResult; any other code falls through to the superclass.
     */
    private static final int MY_PERMISSIONS_REQUEST_PHONE_STATE = 2;

    /**
     * welcomeLabel and stepLabel get text only after labels are stored; congratLabel and
     * statusLabel stay hidden until a status 202 migration reply.
     */
    private TextView welcomeLabel,stepLabel, statusLabel, congratLabel, loadingLabel, failedLabel;
    /**
     * progressLayout, progressBar and loadingLabel are shown together while a request runs and
     * hidden together on every outcome.
     */
    private RelativeLayout progressLayout;
    /**
     * Shown with failedLabel's message whenever a request times out, returns null or cannot be
     * parsed; each new request hides it again.
     */
    private RelativeLayout failedLayout;
    private ProgressBar progressBar;

    private Button continueButton;
    private Button redoButton;

    /**
     * Request body for the "user_migrate" call, filled by initData and by the permission callback
     * before migrateUserAccount sends it.
     */
    private LoginInfo loginInfo;
    /**
     * Captured once in onCreateView; parseResultData uses it for preference writes and toasts
     * instead of calling getContext again.
     */
    private Context context;
    /**
     * Read and defaulted in onCreateView; parseLabelResult later writes the server's langVer to
     * the same preference key.
     */
    private String currentAppLangVersion;
    /**
     * Chooses Continue's target: OPGpsActivity when true, MainActivity otherwise; reset only by
     * parseResultData.
     */
    private boolean isBackground = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_migrate_setup, container, false);
        loginInfo = new LoginInfo();
        context = getContext();

        // A missing or empty stored version is replaced by "569" both in this field and in the
        // preference, so later reads find a value.
        currentAppLangVersion = ShareDataUtils.getSharedStringData(getContext(), "OpenPortSP", "current_lang_version");
        if (currentAppLangVersion == null || currentAppLangVersion.equals("")) {
            currentAppLangVersion = "569";
            ShareDataUtils.setSharedStringData(getContext(), "OpenPortSP", "current_lang_version", "569");
        }

        welcomeLabel = (TextView) view.findViewById(R.id.welcome_label);
        stepLabel = (TextView) view.findViewById(R.id.step_label);

        //Failure Layout
        failedLayout = (RelativeLayout) view.findViewById(R.id.failed_layout);
        // Every status view starts hidden; the request methods and their callbacks decide what
        // becomes visible.
        failedLayout.setVisibility(View.GONE);
        failedLabel = (TextView) view.findViewById(R.id.failed_label);
        //Progress Layout
        progressBar = (ProgressBar) view.findViewById(R.id.lang_progress_bar);
        progressBar.setVisibility(View.GONE);
        loadingLabel = (TextView) view.findViewById(R.id.loading_label);
        loadingLabel.setVisibility(View.GONE);
        progressLayout = (RelativeLayout) view.findViewById(R.id.progress_layout);
        progressLayout.setVisibility(View.GONE);

        congratLabel = (TextView) view.findViewById(R.id.congratulation_label);
        // Text comes from labels cached before this screen's download; the label refresh below
        // does not reset it.
        congratLabel.setText(OPLanguageHandler.getInstance(getContext()).getStringValue("congrat_label"));
        congratLabel.setVisibility(View.GONE);
        statusLabel = (TextView) view.findViewById(R.id.setup_status_label);
        statusLabel.setVisibility(View.GONE);
        continueButton = (Button) view.findViewById(R.id.continue_button);
        // Continue starts disabled with the grey drawable and no text; only the status 202 branch
        // of parseResultData enables it and gives it the blue drawable and label.
        continueButton.setBackgroundResource(R.drawable.button_disabled_rounded);
        continueButton.setText("");
        continueButton.setEnabled(false);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks setup complete before leaving, so the flag is saved whichever screen opens
                // next.
                ShareDataUtils.setSharedBooleanData(getContext(), "OpenPortSP", "account_setup_done", true);
                Intent takePhoto = null;
                // isBackground is only set true by a successful migration response. Otherwise the
                // user always goes to the main screen.
                if (isBackground) {
                    takePhoto = new Intent(getContext(), OPGpsActivity.class);
                } else {
                    takePhoto = new Intent(getContext(), MainActivity.class);
                }
                getActivity().startActivity(takePhoto);
                // Finishing the host activity removes the setup screens, so Back from the next
                // screen does not return here.
                getActivity().finish();
            }
        });
        redoButton = (Button) view.findViewById(R.id.reload_button);
        redoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Redo restarts from the label download, so a failure at either step reruns both;
                // initData is not rerun, and loginInfo keeps its first values.
                getLabelList(ShareDataUtils.getSharedStringData(getContext(), "OpenPortSP", "language"));
            }
        });

        // Must run before getLabelList, because the migration started after the labels are stored
        // sends the loginInfo filled here.
        initData();

        getLabelList(ShareDataUtils.getSharedStringData(getContext(), "OpenPortSP", "language"));

        return view;
    }

    /**
     * Copies the user id from the stored phone number, plus package, app version, device model and
     * type, into loginInfo, then adds network, OS and language details and the identify key when
     * possible.
     */
    private void initData() {
        String userId = ShareDataUtils.getSharedStringData(getContext(), "OpenPortSP", "phoneNumber");
        loginInfo.setUserId(userId);
        loginInfo.setAppFrom("");
        loginInfo.setAppId(getContext().getPackageName());
        loginInfo.setAppVersion(SystemUtils.getVersion(getContext()));
        loginInfo.setDeviceName(android.os.Build.MODEL);
        loginInfo.setDeviceType("Android");

        // Network type "0" shows the no-network toast and returns early. Network type, OS version,
        // language and identify key are then left unset on loginInfo, though the label download
        // still starts.
        if ("0".equals(SystemUtils.getNetworkType(getContext()))) {
            Toast.makeText(getActivity(), OPLanguageHandler.getInstance(getContext()).getStringValue("toast_no_network"), Toast.LENGTH_SHORT).show();
            return;
        }
        loginInfo.setNetworkType(SystemUtils.getNetworkType(getContext()));
        loginInfo.setVersion(Build.VERSION.RELEASE);
        String language = ShareDataUtils.getSharedStringData(getContext(), "OpenPortSP", "language");
        loginInfo.setLanguage(language);

        // Three outcomes: permission held sets the identify key now; a rationale case only shows a
        // toast; otherwise the system dialog is requested and the key is set in
        // onRequestPermissionsResult.
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED) {
            System.out.println("IKT-access phone state: granted");
            loginInfo.setIdentifyKey(SystemUtils.getIdentify_key(getContext()));
        } else {
            System.out.println("IKT-access phone state: not granted");
            // In the rationale case no request is made, so the identify key stays unset unless
            // Redo or a later visit fills it.
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                    Manifest.permission.READ_PHONE_STATE)) {
                System.out.println("IKT-access phone state: not granted rationale");
                Toast.makeText(getActivity(), OPLanguageHandler.getInstance(getContext()).getStringValue("phone_state_needed_toast"), Toast.LENGTH_SHORT).show();
            } else {
                System.out.println("IKT-access phone state: not granted, requesting");
                requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE},
                        MY_PERMISSIONS_REQUEST_PHONE_STATE);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_PHONE_STATE: {
                // An empty grantResults array, as when the dialog is cancelled, counts as denial
                // and stores the literal key "NOT_GRANTED".
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    System.out.println("IKT-access phone state: granted by user");
                    // Writes into the same loginInfo that migrateUserAccount sends, so the key is
                    // included if this result arrives before the migration request is built.
                    loginInfo.setIdentifyKey(SystemUtils.getIdentify_key(getContext()));
                } else {
                    System.out.println("IKT-access phone state: not granted by user");
                    Toast.makeText(getActivity(), OPLanguageHandler.getInstance(getContext()).getStringValue("phone_state_not_granted_toast"), Toast.LENGTH_LONG).show();
                    loginInfo.setIdentifyKey("NOT_GRANTED");
                }
                return;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    /**
     * Shows the migration progress message, then posts loginInfo as "user_migrate". The listener
     * routes "timeout" and null to the failure layout with different messages, and any other
     * string to parseResultData.
     */
    private void migrateUserAccount() {
        failedLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        loadingLabel.setText(OPLanguageHandler.getInstance(getContext()).getStringValue("migration_loading_label"));
        loadingLabel.setVisibility(View.VISIBLE);
        progressLayout.setVisibility(View.VISIBLE);

        MainTask mainTask = new MainTask(getActivity());
        mainTask.setMainTaskListener(new MainTask.MainTaskListener() {
            @Override
            public void result(String result) {
                System.out.println("IKT-result-register: " + result);
                if (result != null) {
                    // "timeout" is a sentinel string from MainTask, checked before parsing so it
                    // is never treated as JSON.
                    if (result.equals("timeout")) {
                        continueButton.setEnabled(false);
                        progressBar.setVisibility(View.GONE);
                        loadingLabel.setVisibility(View.GONE);
                        progressLayout.setVisibility(View.GONE);
                        failedLabel.setText(OPLanguageHandler.getInstance(getContext()).getStringValue("dialog_connection_problem_message"));
                        failedLayout.setVisibility(View.VISIBLE);
                    } else {
                        parseResultData(result);
                    }


                } else {
                    continueButton.setEnabled(false);
                    progressBar.setVisibility(View.GONE);
                    loadingLabel.setVisibility(View.GONE);
                    progressLayout.setVisibility(View.GONE);
                    failedLabel.setText(OPLanguageHandler.getInstance(getContext()).getStringValue("sorry_problem_toast"));
                    failedLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        mainTask.execute("user_migrate", loginInfo);
    }

    /**
     * Dispatches on the reply's "status" string: "202" saves account data and enables Continue,
     * "401" and other codes toast the server message, "403" toasts a localized phone-number
     * message, and all three non-success branches return to the language step.
     */
    private void parseResultData(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            String status = jsonObject.optString("status");
            if ("202".equals(status)) {// migration success

                // optString returns "" for absent keys, so missing ping, token or user fields are
                // stored as empty strings, not skipped.
                JSONObject ping = jsonObject.optJSONObject("ping");
                String distance = ping.optString("distance");
                String movingInterval = ping.optString("movingTimeInterval");
                String stuckInterval = ping.optString("stuckTimeInterval");
                ShareDataUtils.setSharedStringData(context, "OpenPortSP", "distance", distance);
                ShareDataUtils.setSharedStringData(context, "OpenPortSP", "movingTimeInterval", movingInterval);
                ShareDataUtils.setSharedStringData(context, "OpenPortSP", "stuckTimeInterval", stuckInterval);

                JSONObject token = jsonObject.optJSONObject("token");
                String accessToken = token.optString("accessToken");
                ShareDataUtils.setSharedStringData(context, "OpenPortSP","token", accessToken);

                String refreshSeconds = jsonObject.optString("refreshSeconds");
                ShareDataUtils.setSharedStringData(context, "OpenPortSP","refreshSeconds", refreshSeconds);

                JSONObject user = jsonObject.optJSONObject("user");
                String userName = user.optString("userName");
                String role = user.optString("role");
                String emailAddress = user.optString("emailAddress");
                // userId is taken from the reply's user object, while initData used the stored
                // phone number for the request.
                ShareDataUtils.setSharedStringData(context, "OpenPortSP", "userId", user.optString("userId"));
                ShareDataUtils.setSharedStringData(context, "OpenPortSP", "userName", userName);
                ShareDataUtils.setSharedStringData(context, "OpenPortSP", "role", role);
                ShareDataUtils.setSharedStringData(context, "OpenPortSP", "emailAddress", emailAddress);
                // Stored as the string "false", not a boolean, under "isLogin".
                ShareDataUtils.setSharedStringData(context, "OpenPortSP", "isLogin", "false");

                // Written only when the key is present, so an earlier stored isDcUser value
                // survives a reply without it.
                if (user.has("isDcUser")) {
                    boolean dcUser = user.optBoolean("isDcUser", false);
                    ShareDataUtils.setSharedBooleanData(context, "OpenPortSP", "isDcUser", dcUser);
                }

                // For ["a","b","c"] the stored value is "a,b,c"; an empty array stores "". A
                // non-string-convertible element makes getString throw, which jumps to the catch
                // below after the earlier preferences were already written.
                if (jsonObject.has("tagProfile")) {
                    // join the profile entries with commas
                    String sensortag_profile = "";
                    JSONArray tagArr = jsonObject.optJSONArray("tagProfile");
                    for (int i=0; i < tagArr.length(); i++) {
                        String tagTemp = tagArr.getString(i);
                        sensortag_profile += tagTemp;
                        if (i != tagArr.length() - 1) {
                            sensortag_profile += ",";
                        }
                    }
                    ShareDataUtils.setSharedStringData(context, "OpenPortSP", "sensortag_profile", sensortag_profile);
                }

                // A missing "isBackground" defaults to false, which later opens the main screen.
                isBackground = user.optBoolean("isBackground", false);
                progressBar.setVisibility(View.GONE);
                loadingLabel.setVisibility(View.GONE);
                progressLayout.setVisibility(View.GONE);
                // The only place Continue is enabled; isBackground is set just above, so the click
                // handler sees the value from this reply.
                continueButton.setEnabled(true);
                continueButton.setBackgroundResource(R.drawable.button_blue_enabled_rounded);
                congratLabel.setVisibility(View.VISIBLE);
                statusLabel.setVisibility(View.VISIBLE);

                System.out.println("IKT-Success-label: " + OPLanguageHandler.getInstance(getContext()).getStringValue("dialog_connection_problem_message"));
                statusLabel.setText(OPLanguageHandler.getInstance(getContext()).getStringValue("migration_success_label"));
                continueButton.setText(OPLanguageHandler.getInstance(getContext()).getStringValue("done_button"));
            } else if ("401".equals(status)) {
                Toast.makeText(context, jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                continueButton.setEnabled(false);
                progressBar.setVisibility(View.GONE);
                loadingLabel.setVisibility(View.GONE);
                progressLayout.setVisibility(View.GONE);
                goToSetupProcess();
            } else if ("403".equals(status)) {
                Toast.makeText(context, OPLanguageHandler.getInstance(context).getStringValue("toast_cell_phone_incorrect"), Toast.LENGTH_SHORT).show();
                continueButton.setEnabled(false);
                progressBar.setVisibility(View.GONE);
                loadingLabel.setVisibility(View.GONE);
                progressLayout.setVisibility(View.GONE);
                goToSetupProcess();
            } else {
                Toast.makeText(context, jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                continueButton.setEnabled(false);
                progressBar.setVisibility(View.GONE);
                loadingLabel.setVisibility(View.GONE);
                progressLayout.setVisibility(View.GONE);
                goToSetupProcess();
            }
        } catch (JSONException e) {
            continueButton.setEnabled(false);
            progressBar.setVisibility(View.GONE);
            loadingLabel.setVisibility(View.GONE);
            progressLayout.setVisibility(View.GONE);
            failedLabel.setText(OPLanguageHandler.getInstance(getContext()).getStringValue("sorry_problem_toast"));
            failedLayout.setVisibility(View.VISIBLE);
            e.printStackTrace();
        }
    }

    /**
     * Adds OPLanguageFragment into setup_fragment with an empty argument bundle. Because it uses
     * add, not replace, this fragment stays below it, and the "Account Setup" back-stack entry
     * lets Back pop to this screen.
     */
    private void goToSetupProcess() {
        Fragment fragment = new OPLanguageFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        getActivity().getSupportFragmentManager().beginTransaction().
                add(R.id.setup_fragment, fragment, "Account Setup").addToBackStack("Account Setup").commit();
    }

    /**
     * Sends "language_update" with the given version, saved language, app version and package
     * name; a status 200 reply is applied by UpdateLanguageBackground.
     */
    private void requestLanguageUpdate(String langVer) {
        failedLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        loadingLabel.setText("");
        progressLayout.setVisibility(View.VISIBLE);

        MainTask mainTask = new MainTask(getContext());
        mainTask.setMainTaskListener(new MainTask.MainTaskListener() {
            @Override
            public void result(String result) {
                System.out.println("result====" + result);
                if (result != null) {
                    if (result.equals("timeout")) {
                        continueButton.setEnabled(false);
                        progressBar.setVisibility(View.GONE);
                        loadingLabel.setVisibility(View.GONE);
                        progressLayout.setVisibility(View.GONE);
                        failedLabel.setText(OPLanguageHandler.getInstance(getContext()).getStringValue("dialog_connection_problem_message"));
                        failedLayout.setVisibility(View.VISIBLE);
                    } else {
                        parseLanguageDataResult(result);
                    }
                } else {
                    continueButton.setEnabled(false);
                    progressBar.setVisibility(View.GONE);
                    loadingLabel.setVisibility(View.GONE);
                    progressLayout.setVisibility(View.GONE);
                    failedLabel.setText(OPLanguageHandler.getInstance(getContext()).getStringValue("dialog_connection_problem_message"));
                    failedLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        mainTask.execute("language_update", langVer,
                ShareDataUtils.getSharedStringData(getContext(), "OpenPortSP", "language"),
                SystemUtils.getVersion(getContext()), getContext().getPackageName());

    }

    /**
     * Only status "200" starts the background update; any other status or unparseable text shows a
     * fixed English failure message, since labels may not be usable yet.
     */
    private void parseLanguageDataResult(String result) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(result);
            if (jsonObject.optString("status").equals("200")) {
                new UpdateLanguageBackground(jsonObject).execute();
            } else {
                continueButton.setEnabled(false);
                progressBar.setVisibility(View.GONE);
                loadingLabel.setVisibility(View.GONE);
                progressLayout.setVisibility(View.GONE);
                failedLabel.setText("Failed to fetch language data");
                failedLayout.setVisibility(View.VISIBLE);
            }
        } catch (JSONException e) {
            continueButton.setEnabled(false);
            progressBar.setVisibility(View.GONE);
            loadingLabel.setVisibility(View.GONE);
            progressLayout.setVisibility(View.GONE);
            failedLabel.setText("Failed to fetch language data");
            failedLayout.setVisibility(View.VISIBLE);
            e.printStackTrace();
        }
    }

    /**
     * First network step of the screen and the target of Redo. The lang value is captured by the
     * listener and passed on so labels are stored under the language that was requested.
     */
    private void getLabelList(String lang) {
        failedLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        loadingLabel.setText("");
        progressLayout.setVisibility(View.VISIBLE);

        MainTask mainTask = new MainTask(getContext());
        mainTask.setMainTaskListener(new MainTask.MainTaskListener() {
            @Override
            public void result(String result) {
                System.out.println("result====" + result);
                if (result != null) {
                    if (result.equals("timeout")) {
                        continueButton.setEnabled(false);
                        progressBar.setVisibility(View.GONE);
                        loadingLabel.setVisibility(View.GONE);
                        progressLayout.setVisibility(View.GONE);
                        failedLabel.setText(OPLanguageHandler.getInstance(getContext()).getStringValue("dialog_connection_problem_message"));
                        failedLayout.setVisibility(View.VISIBLE);
                    } else {
                        parseLabelResult(result, lang);
                    }
                } else {
                    continueButton.setEnabled(false);
                    progressBar.setVisibility(View.GONE);
                    loadingLabel.setVisibility(View.GONE);
                    progressLayout.setVisibility(View.GONE);
                    failedLabel.setText(OPLanguageHandler.getInstance(getContext()).getStringValue("dialog_connection_problem_message"));
                    failedLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        // The version argument is the literal "569", followed by the language, app version and
        // package name.
        mainTask.execute("req_label_list", "569", lang,
                SystemUtils.getVersion(getContext()), getContext().getPackageName());

    }

    /**
     * On status "200" the server's langVer is saved first, then the "labels" array is handed to a
     * background task that stores it and starts migration.
     */
    private void parseLabelResult(String result, String lang) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(result);
            if (jsonObject.optString("status").equals("200")) {
                String langVer = jsonObject.optString("langVer");
                ShareDataUtils.setSharedStringData(getContext(), "OpenPortSP", "current_lang_version", langVer);

                JSONArray langArr = jsonObject.optJSONArray("labels");
                new UpdateLanguageLabelBackground(langArr, lang).execute();
            } else {
                continueButton.setEnabled(false);
                progressBar.setVisibility(View.GONE);
                loadingLabel.setVisibility(View.GONE);
                progressLayout.setVisibility(View.GONE);
                failedLabel.setText("Failed to fetch language data");
                failedLayout.setVisibility(View.VISIBLE);
            }
        } catch (JSONException e) {
            continueButton.setEnabled(false);
            progressBar.setVisibility(View.GONE);
            loadingLabel.setVisibility(View.GONE);
            progressLayout.setVisibility(View.GONE);
            failedLabel.setText("Failed to fetch language data");
            failedLayout.setVisibility(View.VISIBLE);
            e.printStackTrace();
        }
    }

    /**
     * Applies the "updateLanguage" object to the database off the main thread, then refreshes
     * visible labels and starts migration.
     */
    private class UpdateLanguageBackground extends AsyncTask<Object, Integer, String> {
        private JSONObject jsonObject;
        public UpdateLanguageBackground(JSONObject jsonObject) {
            this.jsonObject = jsonObject;
        }
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(Object... objects) {
            // When the key is absent nothing is written, but onPostExecute still resets the
            // handler and starts migration.
            if (jsonObject.has("updateLanguage")) {
                JSONObject languageJsonObject = jsonObject.optJSONObject("updateLanguage");
                OPDatabaseHandler.getInstance(getContext()).updateLanguage(languageJsonObject, getContext());
            }
            return null;
        }

        @Override
        protected void onPostExecute(String data) {
            // Called after the database write and before the labels below are read, so the reads
            // happen after the update.
            OPLanguageHandler.getInstance(getContext()).resetHandler();

            welcomeLabel.setText(OPLanguageHandler.getInstance(getContext()).getStringValue("welcome_to_op_label"));
            stepLabel.setText(OPLanguageHandler.getInstance(getContext()).getStringValue("migrating_account_label"));
            redoButton.setText(OPLanguageHandler.getInstance(getContext()).getStringValue("redo_button"));

            // Migration starts only after the language data is stored, so its progress and result
            // messages are read after the write.
            migrateUserAccount();
        }
    }

    /**
     * Stores the downloaded label array for langCode off the main thread, then refreshes the
     * visible labels and starts migration.
     */
    private class UpdateLanguageLabelBackground extends AsyncTask<Object, Integer, String> {
        private JSONArray languages;
        private String langCode;

        public UpdateLanguageLabelBackground(JSONArray languages, String langCode) {
            this.languages = languages;
            this.langCode = langCode;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(Object... objects) {
            // Runs in doInBackground, so the database write stays off the main thread; the view
            // updates wait for onPostExecute.
            OPDatabaseHandler.getInstance(getContext()).storeLabels(getContext(), langCode, languages);
            return null;
        }

        @Override
        protected void onPostExecute(String label) {
            // Reset after storeLabels completes and before the labels below are read.
            OPLanguageHandler.getInstance(getContext()).resetHandler();

            welcomeLabel.setText(OPLanguageHandler.getInstance(getContext()).getStringValue("welcome_to_op_label"));
            stepLabel.setText(OPLanguageHandler.getInstance(getContext()).getStringValue("migrating_account_label"));
            redoButton.setText(OPLanguageHandler.getInstance(getContext()).getStringValue("redo_button"));

            // Chains the second step: account migration begins only once the label store has
            // finished.
            migrateUserAccount();
        }
    }

}
