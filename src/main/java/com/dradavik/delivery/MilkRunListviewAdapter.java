/*
 * Adapts a caller-owned list that mixes three kinds of row, choosing the layout and binding by
 * each item's class. Single shipment rows take the swipe touch listener. Milk run rows list their
 * members and report taps to the click listener. Hide/cancel rows either hide the shipment in the
 * database and drop it from the list, or put the shipment back at its stored position. Both
 * buttons change the shared list in place and refresh the adapter.
 */
package com.dradavik.delivery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dradavik.bean.HideAndCancelItem;
import com.dradavik.bean.ShipmentInfo;
import com.dradavik.bean.ShipmentInfoMilkRun;
import com.dradavik.lang.OPLanguageHandler;
import com.dradavik.tools.OPDatabaseHandler;

import java.util.List;

/**
 * The shipment list's rows: a single shipment, a milk run with its member shipments, or the
 * hide/cancel row a swiped shipment turns into. The list itself belongs to the caller.
 */
public class MilkRunListviewAdapter extends BaseAdapter {

    private static final int TYPE_SHIPMENT = 0;
    private static final int TYPE_MILK_RUN = 1;
    private static final int TYPE_HIDE_CANCEL = 2;

    private final Context context;
    /**
     * The caller's own list, not a copy; the hide and cancel buttons change it in place, so the
     * caller sees those changes.
     */
    private final List<Object> items;
    private MilkRunItemClickListener milkRunItemClickListener;
    private View.OnTouchListener touchListener;
    private boolean animationEnabled;
    private boolean swipeEnabled = true;

    public MilkRunListviewAdapter(Context context, List<Object> items) {
        this.context = context;
        this.items = items;
    }

    public void setMilkRunItemClickListener(MilkRunItemClickListener listener) {
        milkRunItemClickListener = listener;
    }

    /** Handles swipes and taps on single shipment rows while swiping is enabled. */
    public void setTouchListener(View.OnTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    public void setAnimationEnabled(boolean animationEnabled) {
        this.animationEnabled = animationEnabled;
    }

    public void setSwipeEnabled(boolean swipeEnabled) {
        this.swipeEnabled = swipeEnabled;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    /** Stable for as long as the row holds the same object. */
    @Override
    public long getItemId(int position) {
        // identityHashCode ties the id to the object, so a hide/cancel item that replaces a
        // shipment at the same position gets a new id. A position past the end gives -1.
        return position < items.size() ? System.identityHashCode(items.get(position)) : -1;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the three values getItemViewType returns, so the list only recycles a row
        // into an item of the same kind.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        Object item = items.get(position);
        // Anything that is neither a milk run nor a hide/cancel item counts as a single shipment,
        // matching getView's last branch.
        return item instanceof ShipmentInfoMilkRun ? TYPE_MILK_RUN : item instanceof HideAndCancelItem ? TYPE_HIDE_CANCEL : TYPE_SHIPMENT;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        Object item = items.get(position);
        View row;
        if (item instanceof ShipmentInfoMilkRun) {
            // Milk runs share the shipment layout but have their own view type. A recycled
            // milk-run row therefore never reaches a single shipment, whose binding does not clear
            // the member rows.
            row = convertView != null ? convertView : inflater.inflate(R.layout.item_shipment, parent, false);
            bindMilkRun(row, (ShipmentInfoMilkRun) item, position);
        } else if (item instanceof HideAndCancelItem) {
            row = convertView != null ? convertView : inflater.inflate(R.layout.item_hide_cancel, parent, false);
            bindHideAndCancel(row, (HideAndCancelItem) item);
        } else {
            row = convertView != null ? convertView : inflater.inflate(R.layout.item_shipment, parent, false);
            bindShipment(row, (ShipmentInfo) item);
            // Set or cleared on every bind, because recycled rows keep the listener from their
            // last use.
            row.setOnTouchListener(swipeEnabled ? touchListener : null);
        }
        // When enabled, every bind fades the row in over 200 ms, recycled rows included.
        if (animationEnabled) {
            AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
            fadeIn.setDuration(200);
            row.startAnimation(fadeIn);
        }
        return row;
    }

    /** Fills an item_shipment row. */
    static void bindShipment(View row, ShipmentInfo shipment) {
        // A shipment in ETD status shows its sender and ETD date; any other status shows the
        // customer and event date.
        boolean pickup = "ETD".equals(shipment.getShipmentStatus());
        ((TextView) row.findViewById(R.id.shipment_number)).setText(shipment.getShipmentNumber());
        ((TextView) row.findViewById(R.id.shipment_status)).setText(shipment.getShipmentStatus());
        ((TextView) row.findViewById(R.id.shipment_name)).setText(pickup ? shipment.getSenderId() : shipment.getCustomerId());
        ((TextView) row.findViewById(R.id.shipment_date)).setText(day(pickup ? shipment.getEtdDate() : shipment.getEventDate()));
    }

    private void bindMilkRun(View row, ShipmentInfoMilkRun milkRun, final int position) {
        List<ShipmentInfo> members = milkRun.getMilkRunShipmentList();
        // The first member fills the header, so a milk run needs at least one member shipment.
        bindShipment(row, members.get(0));
        LinearLayout memberRows = (LinearLayout) row.findViewById(R.id.milk_run_members);
        // Clears the members left over from a recycled row before adding this run's members.
        memberRows.removeAllViews();
        for (final ShipmentInfo member : members) {
            TextView memberRow = (TextView) LayoutInflater.from(context).inflate(R.layout.item_milk_run_member, memberRows, false);
            memberRow.setText(member.getShipmentNumber() + "  " + member.getCustomerId());
            memberRow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (milkRunItemClickListener != null) {
                        // position is the milk run's place in the list, not the member's index.
                        milkRunItemClickListener.onMilkRunItemClicked(member, position);
                    }
                }
            });
            memberRows.addView(memberRow);
        }
    }

    private void bindHideAndCancel(View row, final HideAndCancelItem item) {
        OPLanguageHandler labels = OPLanguageHandler.getInstance(context);
        ((TextView) row.findViewById(R.id.hide_cancel_label)).setText(item.getShipmentInfo().getShipmentNumber());
        TextView hide = (TextView) row.findViewById(R.id.hide_button);
        hide.setText(labels.getStringValue("button_hide"));
        hide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OPDatabaseHandler.getInstance(context).hideShipment(item.getShipmentInfo().getId());
                // Removes the item object from the shared list after the database hides the
                // shipment, so the row disappears without a reload.
                items.remove(item);
                notifyDataSetChanged();
            }
        });
        TextView cancel = (TextView) row.findViewById(R.id.cancel_button);
        cancel.setText(labels.getStringValue("button_cancel"));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Puts the original shipment back at the position the item recorded, which must
                // still be this item's index in the list.
                items.set(item.getPosition(), item.getShipmentInfo());
                notifyDataSetChanged();
            }
        });
    }

    /** The day part of a "yyyy-MM-ddTHH:mm:ss" date. */
    private static String day(String date) {
        // Keeps what comes before the first T. A value without a T comes back whole, and null
        // gives an empty string.
        return date == null ? "" : date.split("T")[0];
    }

    public interface MilkRunItemClickListener {
        void onMilkRunItemClicked(ShipmentInfo shipmentInfo, int milkRunGroupPosition);

        void onDetailActionClicked(Object data, int position);
    }
}
