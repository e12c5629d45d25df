/*
 * Serves rows to a StickyListHeaders list as item_shipment views, each bound through
 * MilkRunListviewAdapter.bindShipment. The constructor sorts the shipments by a group key, and
 * that same key gives each row's header text and header id, so neighbouring rows with one key
 * share a header. The key is the status or the customer id, chosen by viewBy.
 */
package com.dradavik.delivery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dradavik.bean.ShipmentInfo;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * The sticky-header list's rows, grouped under a header by status or by customer (the view-by
 * choice); with no view-by there is one group and no header text. The shipments are put in group
 * order, each group keeping its order.
 */
public class TestBaseAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    private final Context context;
    private final List<ShipmentInfo> shipments;
    private final String viewBy;

    public TestBaseAdapter(Context context, List<ShipmentInfo> shipments, String viewBy) {
        this.context = context;
        this.shipments = shipments;
        this.viewBy = viewBy;
        // Sorts the caller's own list in place, so the caller sees the new order; Collections.sort
        // is stable.
        Collections.sort(shipments, new Comparator<ShipmentInfo>() {
            @Override
            public int compare(ShipmentInfo a, ShipmentInfo b) {
                return group(a).compareTo(group(b));
            }
        });
    }

    private String group(ShipmentInfo shipment) {
        String group = "Status".equals(viewBy) ? shipment.getShipmentStatus()
                : "Customer".equals(viewBy) ? shipment.getCustomerId() : "";
        // Null becomes "", so the sort and hashCode never see a null, and null and empty keys
        // share one group; with viewBy "Status" and statuses B, null, A, the order becomes null,
        // A, B.
        return group == null ? "" : group;
    }

    @Override
    public int getCount() {
        return shipments.size();
    }

    @Override
    public Object getItem(int position) {
        return shipments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when one is given and inflates only otherwise.
        View row = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.item_shipment, parent, false);
        MilkRunListviewAdapter.bindShipment(row, shipments.get(position));
        return row;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        TextView header = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.sticky_header, parent, false));
        header.setText(group(shipments.get(position)));
        return header;
    }

    @Override
    public long getHeaderId(int position) {
        // Rows in one group return the same id, which tells the library where a new header starts;
        // with no viewBy every row gives "".hashCode(), 0, so there is one header.
        return group(shipments.get(position)).hashCode();
    }
}
