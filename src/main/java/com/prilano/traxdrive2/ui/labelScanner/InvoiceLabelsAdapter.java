/*
 * Shows a stop's invoices, one row per invoice. Each row holds the invoice number and a nested
 * horizontal list of that invoice's print labels, drawn by PrintLabelsAdapter in the given scan
 * type. Tapping a row opens InvoiceDetailActivity for that invoice from the scanner screen with
 * request code 1. The invoices arrive through setInvoices, and until then the adapter reports zero
 * rows.
 */
package com.prilano.traxdrive2.ui.labelScanner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prilano.traxdrive2.R;
import com.prilano.traxdrive2.database.entities.InvoiceWithParts;
import com.prilano.traxdrive2.database.entities.PrintLabel;
import com.prilano.traxdrive2.ui.invoiceDetail.InvoiceDetailActivity;
import com.prilano.traxdrive2.utilities.Enums;

import java.util.ArrayList;
import java.util.List;

public class InvoiceLabelsAdapter extends RecyclerView.Adapter<InvoiceLabelsAdapter.ViewHolder> {
    BaseLabelScannerActivity labelScannerActivity;
    List<InvoiceWithParts> invoices;
    int stopId;
    /**
     * Passed unchanged to every nested label adapter.
     */
    Enums.ScanType scanType;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvInvoiceLabel;
        public TextView tvInvoiceNum;
        public RecyclerView labels;
        List<PrintLabel> printLabels = new ArrayList<>();
        BaseLabelScannerActivity labelScannerActivity;

        public ViewHolder(View itemView) {
            super(itemView);
            this.tvInvoiceLabel = itemView.findViewById(R.id.invoiceLabel);
            this.tvInvoiceNum = itemView.findViewById(R.id.invoiceNum);
            this.labels = itemView.findViewById(R.id.invoiceLabels);
        }
    }

    public InvoiceLabelsAdapter(int stopId, BaseLabelScannerActivity labelScannerActivity, Enums.ScanType scanType){
        super();
        this.labelScannerActivity = labelScannerActivity;
        this.stopId = stopId;
        this.scanType = scanType;
    }


    /**
     * Swaps the list reference without notifying, so rows on screen change only once the list is
     * told to refresh.
     */
    public void setInvoices(List<InvoiceWithParts> invoices) {
        this.invoices = invoices;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        int layoutId = R.layout.invoice_label_row;
        View invoiceView = inflater.inflate(layoutId, parent, false);
        ViewHolder viewHolder = new ViewHolder(invoiceView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        InvoiceWithParts invoice = this.invoices.get(position);
        holder.tvInvoiceLabel.setText(R.string.invoiceLabel);
        holder.tvInvoiceNum.setText(invoice.invoice.invoiceNum);
        // The holder keeps the bound invoice's labels and the activity alongside its views.
        holder.printLabels = invoice.printLabels;
        holder.labelScannerActivity = this.labelScannerActivity;

        // A new nested adapter and layout manager are made on every bind. A recycled row therefore
        // never shows the labels of the invoice it held before.
        PrintLabelsAdapter adapter = new PrintLabelsAdapter();
        adapter.setPrintLabels(invoice.printLabels);
        adapter.setScanType(this.scanType);

        holder.labels.setLayoutManager(new LinearLayoutManager(this.labelScannerActivity, RecyclerView.HORIZONTAL, false));
        holder.labels.setItemAnimator(new DefaultItemAnimator());
        holder.labels.setAdapter(adapter);
        holder.labels.setVisibility(View.VISIBLE);

        // The listener captures this position's invoice. The detail screen's result returns to the
        // scanner activity under request code 1, and the enter and exit animations replace the
        // default transition.
        holder.itemView.setOnClickListener(view -> {
            InvoiceDetailActivity.startActivity(this.labelScannerActivity, invoice, 1);
            this.labelScannerActivity.overridePendingTransition(R.anim.enter, R.anim.exit);
        });
    }

    @Override
    public int getItemCount() {
        // A null list, before setInvoices is called, counts as zero rows.
        return this.invoices != null ? this.invoices.size() : 0;
    }
}
