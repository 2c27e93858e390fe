/*
 * Shows a route's stops, one row per stop, each with a nested list of that stop's invoice labels.
 * The owner passes in the stops with setStops, and RecyclerView then calls onCreateViewHolder and
 * onBindViewHolder. Each bind builds a fresh InvoiceLabelsAdapter in loading-scan mode for that
 * stop's invoices and attaches it to the row's inner list.
 */
package com.prilano.traxdrive2.ui.labelScanner;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prilano.traxdrive2.R;
import com.prilano.traxdrive2.database.entities.StopWithInvoices;
import com.prilano.traxdrive2.utilities.Enums;

import java.util.ArrayList;
import java.util.List;

public class RouteStopLabelsAdapter extends RecyclerView.Adapter<RouteStopLabelsAdapter.ViewHolder> {

    /**
     * Replaced whole by setStops, with no copy made. getItemCount treats null as zero rows.
     */
    List<StopWithInvoices> stops = new ArrayList<>();
    BaseLabelScannerActivity labelScannerActivity;
    int routeId = 0;
    InvoiceLabelsAdapter invoiceLabelsAdapter;

    public RouteStopLabelsAdapter(int routeId, RouteLabelScannerActivity labelScannerActivity) {
        super();
        this.labelScannerActivity = labelScannerActivity;
        this.routeId = routeId;
    }

    public void setStops(List<StopWithInvoices> stops) {
        this.stops = stops;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.stop_invoice_label_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        StopWithInvoices stopWithInvoices = stops.get(position);
        holder.tvStopNameLabel.setText(stopWithInvoices.stop.name);
        // The field is overwritten on every bind, so it holds the adapter of whichever row was
        // bound last, not of any particular stop.
        this.invoiceLabelsAdapter = new InvoiceLabelsAdapter(stopWithInvoices.stop.stopId, labelScannerActivity, Enums.ScanType.LOADING);
        invoiceLabelsAdapter.setInvoices(stopWithInvoices.invoices);
        // The inner list gets a new vertical layout manager and animator on each bind, because a
        // recycled row may still carry the setup of the stop it showed before.
        holder.rvInvoices.setLayoutManager(new LinearLayoutManager(labelScannerActivity, RecyclerView.VERTICAL, false));
        holder.rvInvoices.setItemAnimator(new DefaultItemAnimator());
        holder.rvInvoices.setAdapter(invoiceLabelsAdapter);
        holder.rvInvoices.setVisibility(View.VISIBLE);

    }

    @Override
    public int getItemCount() {
        return stops != null ? stops.size() : 0;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView tvStopNameLabel;
        public RecyclerView rvInvoices;

        public ViewHolder(View itemView) {
            super(itemView);
            tvStopNameLabel = itemView.findViewById(R.id.rvStopName);
            rvInvoices = itemView.findViewById(R.id.rvInvoices);

        }

    }


}
