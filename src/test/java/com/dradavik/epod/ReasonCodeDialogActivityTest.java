/*
 * Exercises the reason-code picker activity in the modes chosen by the reason_code_dialog_type
 * extra. These are single-choice lists that return one pick through the result intent, a
 * multi-select list of locally stored shipments, and a read-only list that opens a shipment
 * instead of returning a result. setUp stores three shipments in the local database so the
 * shipment modes have rows. open builds the intent, merges any optional extras and starts the
 * activity, and pick taps a row and reads back the result intent.
 */
package com.dradavik.epod;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dradavik.TestSupport;
import com.dradavik.bean.OPExpenseInfo;
import com.dradavik.bean.OPSettingInfo;
import com.dradavik.bean.ShipmentInfo;
import com.dradavik.delivery.R;
import com.dradavik.delivery.ReviewPodActivity;
import com.dradavik.tools.OPDatabaseHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReasonCodeDialogActivityTest {

    private Application context;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        context = RuntimeEnvironment.getApplication();
        // Stores ids 1 to 3 with numbers SH-100 to SH-300; the multi-select test expects them
        // listed in this order.
        for (String[] s : new String[][]{{"1", "SH-100", "ETD"}, {"2", "SH-200", "ETA"}, {"3", "SH-300", "DELIVERED"}}) {
            OPDatabaseHandler.getInstance(context).storeShipmentDataLocally(
                    TestSupport.shipment(s[0], s[1], s[2], "Customer " + s[0], "2026-12-18T08:00:00", "2026-12-19T08:00:00"));
        }
    }

    private Activity open(String type, Intent extras) {
        Intent intent = new Intent(context, ReasonCodeDialogActivity.class).putExtra("reason_code_dialog_type", type);
        if (extras != null) {
            // putExtras copies every extra from the given intent onto this one, so callers bundle
            // their extras in a throwaway Intent.
            intent.putExtras(extras);
        }
        return Robolectric.buildActivity(ReasonCodeDialogActivity.class, intent).setup().get();
    }

    private static Intent pick(Activity picker, int position) {
        ListView list = (ListView) picker.findViewById(R.id.reason_list_view);
        // The position is passed as the row id as well. The returned intent is the one the
        // activity set as its result.
        list.performItemClick(list.getChildAt(position), position, position);
        return shadowOf(picker).getResultIntent();
    }

    @Test
    public void eachSingleChoiceModeReturnsItsPick() {
        // Row 1 of each list is picked here. The SKU reason, expense type and currency modes each
        // return their pick under a different extra key.
        assertEquals("Address not found", pick(open("reason_code_dialog_type_sku", null), 1).getStringExtra("reasonCode"));
        assertEquals("Toll", pick(open("reason_code_dialog_type_expense", null), 1).getStringExtra("expenseType"));
        Activity currency = open("reason_code_dialog_type_currency", null);
        assertEquals("IDR", pick(currency, 1).getStringExtra("expenseCurrency"));

        // An unknown type falls back to the general reason list, whose first row depends on the
        // stored country setting.
        assertEquals("Customer not available", pick(open("anything_else", null), 0).getStringExtra("reasonCode"));
        OPSettingInfo.setCountry(context, "Indonesia");
        assertEquals("Libur hari raya", pick(open("anything_else", null), 0).getStringExtra("reasonCode"));
    }

    @Test
    public void severalShipmentsAreSelectedAndNoneIsRefused() {
        OPExpenseInfo expense = new OPExpenseInfo();
        // The expense already holds shipment id 3, which is the third row, so that row begins
        // selected.
        expense.getShipmentIdList().add("3");
        Activity picker = open("reason_code_dialog_type_expense_shipment_num", new Intent()
                .putExtra("callerActivity", "ExpenseActivity").putExtra("expense_info", expense));
        ListView list = (ListView) picker.findViewById(R.id.reason_list_view);
        assertEquals(3, list.getCount());
        // The expense's shipment starts selected; tapping it clears it.
        list.performItemClick(list.getChildAt(2), 2, 2);
        picker.findViewById(R.id.select_button).performClick();
        // With nothing selected, confirming shows a toast and the picker stays open.
        assertEquals("Please select at least one shipment", ShadowToast.getTextOfLatestToast());
        assertFalse(picker.isFinishing());

        // Clicking the label selects every row, after which confirming returns all three
        // shipments.
        picker.findViewById(R.id.reason_code_label).performClick();
        picker.findViewById(R.id.select_button).performClick();
        // Numbers and ids come back joined by commas in row order, with no spaces.
        assertEquals("SH-100,SH-200,SH-300", shadowOf(picker).getResultIntent().getStringExtra("shipmentNum"));
        assertEquals("1,2,3", shadowOf(picker).getResultIntent().getStringExtra("shipmentId"));
        assertTrue(picker.isFinishing());
    }

    @Test
    public void theReadOnlyListOpensTheShipment() {
        OPExpenseInfo expense = new OPExpenseInfo();
        expense.setType("Fuel");
        // The read-only mode matches the expense's shipments by number and titles the screen with
        // the expense type.
        expense.getShipmentNumList().add("SH-200");
        Activity picker = open("reason_code_dialog_type_expense_shipment_num", new Intent()
                .putExtra("readOnly", "1").putExtra("expense_info", expense));
        assertEquals("Fuel", ((TextView) picker.findViewById(R.id.reason_code_title)).getText().toString());
        // In read-only mode a tap starts the shipment screen with the matching stored ShipmentInfo
        // and dialog=yes, then finishes.
        pick(picker, 0);
        Intent opened = shadowOf(picker).getNextStartedActivity();
        assertEquals(ReviewPodActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("SH-200", ((ShipmentInfo) opened.getParcelableExtra("shipment_info")).getShipmentNumber());
        assertEquals("yes", opened.getStringExtra("dialog"));
        assertTrue(picker.isFinishing());

        // Without an expense there is nothing to show and nothing to select.
        Activity empty = open("reason_code_dialog_type_expense_shipment_num", new Intent().putExtra("readOnly", "1"));
        // With no expense the empty label is shown and the button bar is hidden.
        assertEquals(View.VISIBLE, empty.findViewById(R.id.no_content_label).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.btn_assignment_layout).getVisibility());
    }
}
