/*
 * Lists print labels as one icon each, with a check when a label was scanned under the adapter's
 * scan type and an outline otherwise. Both the list and the scan type are set from outside, and
 * setPrintLabels swaps the list reference without notifying, so callers must refresh the adapter
 * themselves. setScanType has to be called before any row is bound, because binding reads the scan
 * type.
 */
package com.prilano.traxdrive2.ui.labelScanner;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prilano.traxdrive2.R;
import com.prilano.traxdrive2.database.entities.PrintLabel;
import com.prilano.traxdrive2.utilities.Enums;

import java.util.ArrayList;
import java.util.List;

public class PrintLabelsAdapter extends RecyclerView.Adapter<PrintLabelsAdapter.ViewHolder> {

    List<PrintLabel> printLabels = new ArrayList<>();
    Enums.ScanType scanType;

    /**
     * Replaces the list reference and does not call notifyDataSetChanged.
     */
    public void setPrintLabels(List<PrintLabel> printLabels) {
        this.printLabels = printLabels;
    }

    public void setScanType(Enums.ScanType scanType) {
        this.scanType = scanType;
    }

    @NonNull
    @Override
    public PrintLabelsAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // create a new view
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.print_label_row, parent, false);

        PrintLabelsAdapter.ViewHolder vh = new PrintLabelsAdapter.ViewHolder(view);
        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(@NonNull PrintLabelsAdapter.ViewHolder holder, int position) {
        final PrintLabel printLabel = printLabels.get(position);
        // Both a scan date and a matching scan type are required, so under a DELIVERY adapter a
        // label scanned at loading still shows the missed outline.
        if (printLabel.scannedDate != null && scanType.getScanType().equals(printLabel.scanType)) {
            holder.imageView.setImageResource(R.drawable.ic_label_check);
        } else {
            holder.imageView.setImageResource(R.drawable.ic_label_missed_outline);
        }
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return printLabels.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public ViewHolder(View v) {
            super(v);
            // Looks up the icon view once per holder, so binding does not search the row again.
            imageView = v.findViewById(R.id.labelImage);
        }
    }
}
