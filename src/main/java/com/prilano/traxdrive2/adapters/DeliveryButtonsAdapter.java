/*
 * Feeds a RecyclerView with one clickable row per DeliveryButton, showing the button's text and a
 * status column. Callers build it with a button list, a click listener and a group type, then may
 * push print labels, a scanned-label count and a hide flag through setters. onBindViewHolder reads
 * all of these when a row is bound, so callers must notify the adapter after a setter for rows to
 * refresh.
 */
package com.prilano.traxdrive2.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prilano.traxdrive2.R;
import com.prilano.traxdrive2.database.entities.PrintLabel;

import java.util.ArrayList;
import java.util.List;

public class DeliveryButtonsAdapter extends RecyclerView.Adapter<DeliveryButtonsAdapter.ButtonHolder> {

    /**
     * Passed back unchanged with every click, so one listener can tell several adapters apart.
     */
    private final String groupType;
    private List<DeliveryButton> deliveryButtons;
    private List<PrintLabel> printLabels = new ArrayList<>();
    public DeliveryButtonsClickListener mListener;
    private boolean hideScanned;
    private int scannedLabelCount;

    /**
     * Row model with chained setters, so a button can be built as new
     * DeliveryButton().setId(..).setDisplayText(..).setCompleted(..).
     */
    public static class DeliveryButton {
        public String id;
        public String displayText;
        public boolean completed;

        public DeliveryButton setId(String id) {
            this.id = id;
            return this;
        }

        public DeliveryButton setDisplayText(String displayText) {
            this.displayText = displayText;
            return this;
        }

        public DeliveryButton setCompleted(boolean completed) {
            this.completed = completed;
            return this;
        }
    }

    public class ButtonHolder extends RecyclerView.ViewHolder {
        public LinearLayout linearLayout;
        public TextView firstTextView, secondTextView;

        /**
         * Also stores the given listener into the adapter's mListener, the same field
         * onCreateViewHolder passed in.
         */
        public ButtonHolder(@NonNull View itemView, DeliveryButtonsClickListener listener) {
            super(itemView);

            this.linearLayout = itemView.findViewById(R.id.btnLayout);
            this.firstTextView = itemView.findViewById(R.id.firstTextView);
            this.secondTextView = itemView.findViewById(R.id.secondTextView);
            mListener = listener;

        }
    }

    public interface DeliveryButtonsClickListener {
        void onButtonClick(String groupType, int position);
    }

    public DeliveryButtonsAdapter(Context context, List<DeliveryButton> deliveryButtons, DeliveryButtonsClickListener listener, String groupType) {

        this.deliveryButtons = deliveryButtons;
        this.mListener = listener;
        this.groupType = groupType;
    }

    public void setPrintLabels(List<PrintLabel> printLabels) {
        this.printLabels = printLabels;
    }

    public void setHideScanned(boolean hideScanned) {
        this.hideScanned = hideScanned;
    }

    public void setScannedLabelCount(int scannedLabelCount) {
        this.scannedLabelCount = scannedLabelCount;
    }

    @NonNull
    @Override
    public ButtonHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.delivery_button_row, parent, false);
        return new ButtonHolder(v, mListener);
    }

    @Override
    public void onBindViewHolder(@NonNull ButtonHolder holder, int position) {
        DeliveryButton deliveryButton = deliveryButtons.get(position);
        LinearLayout linearLayout = holder.linearLayout;
        TextView firstTextView = holder.firstTextView;
        TextView secondTextView = holder.secondTextView;

        firstTextView.setText(deliveryButton.displayText);
        // The id must be non-null, since equals is called on it; only the row with id SCAN shows
        // label progress instead of a completion mark.
        if(deliveryButton.id.equals("SCAN")) {
            // With no labels, or while scanned counts are hidden, the column shows a dash;
            // otherwise it shows scanned over total, so 3 scanned of 5 labels reads 3/5.
            if(printLabels.size() == 0 || hideScanned) {
                secondTextView.setText("-");
            } else {
                secondTextView.setText(scannedLabelCount + "/" + printLabels.size());
            }
        } else {
            if (deliveryButton.completed) {
                // Completed rows get a tab and a check mark; others are cleared so a recycled row
                // does not keep an old mark.
                secondTextView.setText("\t\u2713");
            } else {
                secondTextView.setText("");
            }
        }

        // Captures the index at bind time; after the list changes the adapter must be notified so
        // rows rebind and report current indices.
        linearLayout.setOnClickListener(view -> mListener.onButtonClick(groupType, position));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, which lets setDeliveryButtons take null.
        if (deliveryButtons == null) return 0;
        else return deliveryButtons.size();
    }

    public void setDeliveryButtons(List<DeliveryButton> deliveryButtons) {
        this.deliveryButtons = deliveryButtons;
    }

}
