/*
 * Turns the choice in a three-way auto-refresh spinner into stored settings and a visible label.
 * Position 0, and any position past 2, stores the server-driven mode and shows the server interval
 * in minutes. Position 2 stores the off mode and hides the label. Position 1 opens a dialog that
 * asks for a minute count before the on mode is stored. A store made through OPSettingInfo is then
 * reported through the callback interface, unless the initialisation flag is set. Cancelling or
 * rejecting the dialog moves the spinner back to the position that matches the stored mode.
 */
package com.dradavik.helper;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dradavik.bean.OPSettingInfo;
import com.dradavik.httprequest.Constant;
import com.dradavik.lang.OPLanguageHandler;

public class OPRefreshFrequencySpinnerListener implements AdapterView.OnItemSelectedListener {

    private Context mContext;
    private TextView mAutoRefreshLabel;
    private Spinner mAutoRefreshSpinner;
    /**
     * When true, the next selection event still writes the setting and label but skips the
     * callback, and for position 1 it also skips the dialog. Every path through onItemSelected
     * leaves it false, so it covers exactly one event.
     */
    private boolean mInitialisation = false;
    private OPRefreshFrequencySettingInterface mCallback;

    public OPRefreshFrequencySpinnerListener(Context context,
                                             TextView autoRefreshLabel,
                                             Spinner autoRefreshSpinner,
                                             boolean initialisation,
                                             OPRefreshFrequencySettingInterface callback) {
        mContext = context;
        mAutoRefreshLabel = autoRefreshLabel;
        mAutoRefreshSpinner = autoRefreshSpinner;
        mInitialisation = initialisation;
        mCallback = callback;
    }

    /**
     * Arms the one-event suppression held in mInitialisation. The flag stays set until the next
     * onItemSelected consumes it.
     */
    public void setInitialisation(boolean initialisation) {
        mInitialisation = initialisation;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // The position order is 0 server, 1 on, 2 off. The dialog handlers use the same order when
        // they restore a selection, so reordering the spinner entries means changing both places.
        switch (position) {
            case 0:
                OPSettingInfo.setAutoRefresh(mContext, "Server");
                OPSettingInfo.setAutoRefreshStored(mContext, true);

                // A missing or empty interval falls back to the default constant. A stored value
                // that is not numeric would make parseInt throw before anything is shown.
                String refreshOnVal = OPSettingInfo.getRefreshSeconds(mContext);
                if (refreshOnVal == null || refreshOnVal.equals(""))
                    refreshOnVal = String.valueOf(Constant.DEFAULT_REFRESH_SECOND);

                // Whole minutes come from integer division: 120 seconds gives 2, 90 gives 1 and 45
                // gives 0. Only exactly 1 picks the singular word, so 0 is shown with the plural.
                int minutes = Integer.parseInt(refreshOnVal) / 60;
                String minuteStr = String.valueOf(minutes).equals("1") ?
                        OPLanguageHandler.getInstance(mContext).getStringValue("text_minute") :
                        OPLanguageHandler.getInstance(mContext).getStringValue("text_minutes");

                mAutoRefreshLabel.setText(minutes + " " + minuteStr);
                mAutoRefreshLabel.setVisibility(View.VISIBLE);
                // The callback runs after the label is updated, and only when the flag was not set
                // for this event.
                if (!mInitialisation) {
                    mCallback.onRefreshFrequencySettingStored();
                }

                // Reset
                mInitialisation = false;

                break;
            case 1:
                // During initialisation, position 1 only consumes the flag. The stored on mode and
                // its minute count are kept, and the label is not touched here.
                if (mInitialisation) {
                    // Reset
                    mInitialisation = false;
                    break;
                }

                // Until the dialog is confirmed with a valid value, the spinner shows position 1
                // while the stored mode is still the previous one.
                showDialog();
                break;
            case 2:
                OPSettingInfo.setAutoRefresh(mContext, "Off");
                OPSettingInfo.setAutoRefreshStored(mContext, true);
                // GONE rather than INVISIBLE, so the label takes no space while refresh is off.
                mAutoRefreshLabel.setVisibility(View.GONE);
                if (!mInitialisation) {
                    mCallback.onRefreshFrequencySettingStored();
                }

                // Reset
                mInitialisation = false;
                break;
            // Any position past 2 repeats the position 0 behaviour exactly.
            default:
                OPSettingInfo.setAutoRefresh(mContext, "Server");
                OPSettingInfo.setAutoRefreshStored(mContext, true);

                String refreshOnValue = OPSettingInfo.getRefreshSeconds(mContext);
                if (refreshOnValue == null || refreshOnValue.equals(""))
                    refreshOnValue = String.valueOf(Constant.DEFAULT_REFRESH_SECOND);

                int minute = Integer.parseInt(refreshOnValue) / 60;
                String minuteString = String.valueOf(minute).equals("1") ?
                        OPLanguageHandler.getInstance(mContext).getStringValue("text_minute") :
                        OPLanguageHandler.getInstance(mContext).getStringValue("text_minutes");
                mAutoRefreshLabel.setText(minute + " " + minuteString);
                mAutoRefreshLabel.setVisibility(View.VISIBLE);
                if (!mInitialisation) {
                    mCallback.onRefreshFrequencySettingStored();
                }

                // Reset
                mInitialisation = false;
                break;
        }
    }

    /**
     * No-op: losing the selection leaves the stored setting and the label unchanged.
     */
    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * Builds and shows the minute-entry dialog and returns at once. Settings change only in the OK
     * handler. Cancel, back, an outside tap and an out-of-range OK all reset the spinner from the
     * stored mode.
     */
    private void showDialog() {
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(mContext);
        String title = OPLanguageHandler.getInstance(mContext).getStringValue("dialog_auto_refresh_title");
        String message = OPLanguageHandler.getInstance(mContext).getStringValue("dialog_auto_refresh_message");
        String onValue = OPSettingInfo.getAutoRefreshOnValue(mContext);
        // The prefill falls back to 5 when no minute count has been stored yet.
        if (onValue.equals(""))
            onValue = "5";

        builder.setTitle(title);
        builder.setMessage(message);

        // Set up the input
        final EditText input = new EditText(mContext);
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Adds extra spacing to the left, top, right and bottom of the entry field inside the
        // dialog.
        builder.setView(input, 60, 8, 60, 8);
        input.setText(onValue);

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Empty input only shows the toast. The stored settings and the spinner position
                // are left as they are. Digits alone reach the range check, so under ten of them
                // always fit an int; longer input is out of range.
                if (input.getText().toString().equals("")) {
                    Toast.makeText(mContext, OPLanguageHandler.getInstance(mContext).getStringValue("toast_invalid_auto_refresh"), Toast.LENGTH_LONG).show();
                } else if (input.getText().toString().length() < 10
                        && Integer.parseInt(input.getText().toString()) >= 1
                        && Integer.parseInt(input.getText().toString()) <= 60) {
                    // The raw text is stored, not the parsed number. Typing 05 stores 05 and
                    // labels it 05 with the plural word, since only the exact text 1 is singular.
                    OPSettingInfo.setAutoRefreshOnValue(mContext, input.getText().toString());
                    OPSettingInfo.setAutoRefresh(mContext, "On");
                    OPSettingInfo.setAutoRefreshStored(mContext, true);

                    // The callback fires before the label text changes.
                    mCallback.onRefreshFrequencySettingStored();
                    String minute = input.getText().toString().equals("1") ?
                            OPLanguageHandler.getInstance(mContext).getStringValue("text_minute") :
                            OPLanguageHandler.getInstance(mContext).getStringValue("text_minutes");
                    mAutoRefreshLabel.setText(input.getText().toString() + " " + minute);
                    mAutoRefreshLabel.setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(mContext, OPLanguageHandler.getInstance(mContext).getStringValue("toast_invalid_auto_refresh"), Toast.LENGTH_LONG).show();

                    // Once the position really changes, restoring the spinner re-runs
                    // onItemSelected with the flag clear. Going to 0 or 2 therefore writes that
                    // mode again and fires the callback. Going to 1 when the stored mode is
                    // already on changes nothing.
                    String autoRefreshValue = OPSettingInfo.getAutoRefresh(mContext);
                    // An empty stored mode and an unknown one both map to position 0.
                    if (autoRefreshValue.equals("")) {
                        mAutoRefreshSpinner.setSelection(0);
                    } else {
                        switch (autoRefreshValue) {
                            case "Server":
                                mAutoRefreshSpinner.setSelection(0);
                                break;
                            case "On":
                                mAutoRefreshSpinner.setSelection(1);
                                break;
                            case "Off":
                                mAutoRefreshSpinner.setSelection(2);
                                break;
                            default:
                                mAutoRefreshSpinner.setSelection(0);
                                break;
                        }
                    }
                }
            }
        });
        builder.setNegativeButton(OPLanguageHandler.getInstance(mContext).getStringValue("button_cancel"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The same mapping as the invalid-input branch: empty and unknown modes go to 0,
                // on to 1, off to 2.
                String autoRefreshValue = OPSettingInfo.getAutoRefresh(mContext);
                if (autoRefreshValue.equals("")) {
                    mAutoRefreshSpinner.setSelection(0);
                } else {
                    switch (autoRefreshValue) {
                        case "Server":
                            mAutoRefreshSpinner.setSelection(0);
                            break;
                        case "On":
                            mAutoRefreshSpinner.setSelection(1);
                            break;
                        case "Off":
                            mAutoRefreshSpinner.setSelection(2);
                            break;
                        default:
                            mAutoRefreshSpinner.setSelection(0);
                            break;
                    }
                }
            }
        });

        // Back or a tap outside cancels as the Cancel button does.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            }
        });

        builder.show();
    }

    /**
     * Implemented by the owner to react after a refresh setting has been written.
     */
    public interface OPRefreshFrequencySettingInterface {
        void onRefreshFrequencySettingStored();
    }
}
