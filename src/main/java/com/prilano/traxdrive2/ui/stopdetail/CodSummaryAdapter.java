/*
 * Shows cash-on-delivery summary rows, each a label and an already formatted amount string, in a
 * RecyclerView on the stop detail screen. setData replaces the list and the completed flag. While
 * the stop is not completed, tapping any row card asks the owning activity to open its COD screen.
 */
package com.prilano.traxdrive2.ui.stopdetail;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.prilano.traxdrive2.R;

import java.util.List;

public class CodSummaryAdapter extends RecyclerView.Adapter<CodSummaryAdapter.ViewHolder> {
    StopDetailActivity stopDetailActivity;
    /**
     * Null is allowed and shows no rows.
     */
    List<CodSummary> data;
    private boolean stopCompleted;

    public CodSummaryAdapter(StopDetailActivity stopDetailActivity) {
        this.stopDetailActivity = stopDetailActivity;
    }

    /**
     * The list is held by reference; each row uses the completed flag that is current when it
     * binds.
     */
    public void setData(List<CodSummary> data, boolean stopCompleted) {
        this.data = data;
        notifyDataSetChanged();
        this.stopCompleted = stopCompleted;
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {


        View view = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.cod_summary_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        CodSummary s = data.get(position);
        holder.tvLabel.setText(s.label);
        holder.tvAmount.setText(s.amount);

        // The listener is cleared explicitly because a recycled card may still carry one from an
        // earlier bind.
        if (stopCompleted) {
            holder.invoiceCard.setOnClickListener(null);
        } else {
            holder.invoiceCard.setOnClickListener(v -> {
                stopDetailActivity.startCODActivity();
            });
        }
    }

    /**
     * A plain holder for one row; the amount string is shown as given, with no formatting here.
     */
    public static class CodSummary {
        public String label;
        public String amount;
    }

    @Override
    public int getItemCount() {
        return data != null ? data.size() : 0;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView tvLabel;
        public TextView tvAmount;
        public CardView invoiceCard;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            tvLabel = itemView.findViewById(R.id.tvLabel);
            tvAmount = itemView.findViewById(R.id.tvAmount);
            invoiceCard = itemView.findViewById(R.id.invoiceCard);
        }


    }
}
