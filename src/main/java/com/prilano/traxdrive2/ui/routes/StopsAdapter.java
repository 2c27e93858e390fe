/*
 * Binds a list of stops, each with its invoices, to card rows in a RecyclerView, and supports
 * drag-to-reorder through ItemTouchHelperAdapter. The owner supplies the stop list, route name,
 * started flag, view model and ordering flag through setters, and onBindViewHolder reads all of
 * them, so they need to be set before rows bind. Each row's status comes first from the view
 * model's deliverability check, then from the delivered flag, then from the ETA. In ordering mode
 * a drag starts from the row's handle and onItemMove swaps entries in the held list; otherwise a
 * tap opens the stop detail screen.
 */
package com.prilano.traxdrive2.ui.routes;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.prilano.traxdrive2.R;
import com.prilano.traxdrive2.database.entities.InvoiceWithParts;
import com.prilano.traxdrive2.database.entities.Stop;
import com.prilano.traxdrive2.database.entities.StopWithInvoices;
import com.prilano.traxdrive2.ui.stopdetail.StopDetailActivity;
import com.prilano.traxdrive2.utilities.reorder.ItemTouchHelperAdapter;
import com.prilano.traxdrive2.utilities.reorder.OnStartDragListener;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class StopsAdapter extends RecyclerView.Adapter<StopsAdapter.ViewHolder>
        implements ItemTouchHelperAdapter {

    private final Context context;
    /**
     * Held by reference, so the swaps in onItemMove also reorder the caller's list. Null is
     * allowed and counts as zero rows.
     */
    List<StopWithInvoices> stops;
    private boolean routeStarted;
    private String routeName;
    /**
     * Read at bind time to choose between drag-handle mode and tap-to-open mode; rows already
     * bound keep their old mode until they are bound again.
     */
    private boolean enableStopOrdering;
    private final OnStartDragListener onStartDragListener;
    /**
     * Needs to be set before the first bind, because onBindViewHolder calls it for every row with
     * no null check.
     */
    private RoutesViewModel routesViewModel;

    public void setEnableStopOrdering(boolean enableStopOrdering) {
        this.enableStopOrdering = enableStopOrdering;
    }

    public StopsAdapter(Context context, OnStartDragListener onStartDragListener) {
        this.context = context;
        this.onStartDragListener = onStartDragListener;
    }

    /**
     * Only the reference is replaced; no notify call is made here.
     */
    public void setStops(List<StopWithInvoices> stops) {
        this.stops = stops;
    }

    public void setRoutesViewModel(RoutesViewModel routesViewModel) {
        this.routesViewModel = routesViewModel;
    }

    public void setRouteStarted(boolean routeStarted) {
        this.routeStarted = routeStarted;
    }

    public void setRouteName(String routeName) {
        this.routeName = routeName;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View row = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.stop_row, viewGroup, false);
        return new ViewHolder(row);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {

        // Each branch below sets text, visibility and listeners for both outcomes, because holders
        // are recycled and would otherwise keep another stop's state.
        final StopWithInvoices swi = stops.get(position);
        Stop stop = swi.stop;

        // This check comes before the delivered flag, so a stop the view model judges
        // undeliverable shows the cross icon and "Not Delivered" even when delivered is true.
        if (!routesViewModel.isStopDeliverable(context, stop)) {
            if (stop.deliveredDate != null) {
                // formatSameDayTime shows only the time when the date falls on today and only the
                // date otherwise, so a stop marked earlier today reads like "Not Delivered 2:05
                // PM", while one from a past day shows its date.
                holder.tvArrivingBy.setText("Not Delivered " +
                        DateUtils.formatSameDayTime(stop.deliveredDate, new Date().getTime(),
                                DateFormat.SHORT, DateFormat.SHORT));
            } else {
                holder.tvArrivingBy.setText("Not Delivered");
            }
            holder.ivClock.setVisibility(GONE);
            holder.etaCardView.setVisibility(VISIBLE);

            // The lower elevation sets finished stops apart; pending stops use 3.
            holder.cardView.setCardElevation(1); // shadow
            holder.ivStatusCircle.setImageDrawable(context.getResources().getDrawable(
                    R.drawable.ic_cross_bullet_icon));
            holder.tvStopName.setTextColor(context.getResources().getColor(R.color.anotherBlack));
        } else if (stop.delivered) {
            if (stop.deliveredDate != null) {
                holder.tvArrivingBy.setText("Delivered " +
                        DateUtils.formatSameDayTime(stop.deliveredDate, new Date().getTime(),
                                DateFormat.SHORT, DateFormat.SHORT));
            } else {
                holder.tvArrivingBy.setText("Delivered");
            }

            holder.cardView.setCardElevation(1); // shadow
            holder.ivClock.setVisibility(GONE);
            holder.etaCardView.setVisibility(VISIBLE);
            holder.ivStatusCircle.setImageDrawable(context.getResources().getDrawable(
                    R.drawable.ic_check_bullet_icon));
            holder.tvStopName.setTextColor(context.getResources().getColor(R.color.anotherBlack));
        } else {
            // For a pending stop the clock stays visible, and the ETA chip is hidden when there is
            // no eta.
            holder.cardView.setCardElevation(3); // shadow
            holder.ivClock.setVisibility(VISIBLE);

            if(stop.eta != null) {
                holder.etaCardView.setVisibility(VISIBLE);
                holder.tvArrivingBy.setText("Arriving by " +
                        DateUtils.formatSameDayTime(stop.eta, new Date().getTime(),
                                DateFormat.SHORT, DateFormat.SHORT));
            } else {
                holder.etaCardView.setVisibility(GONE);
            }
            holder.ivStatusCircle.setImageDrawable(context.getResources().getDrawable(
                    R.drawable.ic_circle_status));
            holder.tvStopName.setTextColor(context.getResources().getColor(R.color.darkBlue));
        }
        holder.tvStopName.setText(stop.name);
        holder.tvAddress.setText(stop.address + ", " + stop.city);

        // Invoices with a null number are skipped; when none are left the row reads "Invoices: "
        // with nothing after it.
        List<String> invoiceNums = new ArrayList<>();
        if (swi.invoices != null) {
            for (InvoiceWithParts i : swi.invoices) {
                if (i.invoice.invoiceNum != null) {
                    invoiceNums.add(i.invoice.invoiceNum);
                }
            }
        }
        holder.tvInvoices.setText("Invoices: " + TextUtils.join(", ", invoiceNums));

        if (enableStopOrdering) {
            // Disable onClick listener
            holder.itemView.setOnClickListener(null);

            // Show drag handles and hide status circles and track lines
            holder.handleView.setVisibility(View.VISIBLE);
            holder.ivStatusCircle.setVisibility(View.GONE);
            holder.trackLine.setVisibility(View.GONE);

            // The drag starts on the touch-down of the handle, and returning false leaves the
            // event unconsumed for other handlers.
            holder.handleView.setOnTouchListener((v, event) -> {
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    onStartDragListener.onStartDrag(holder);
                }
                return false;
            });
        } else {
            // Hide drag handles and display status circles and track lines
            holder.handleView.setVisibility(View.GONE);
            holder.ivStatusCircle.setVisibility(View.VISIBLE);
            holder.trackLine.setVisibility(View.VISIBLE);
            // The route name and started flag are read from the adapter's fields when the row is
            // tapped, not when it is bound.
            holder.itemView.setOnClickListener(v -> {
                Intent intent = new Intent(context, StopDetailActivity.class);
                intent.putExtra("stopId", stop.stopId);
                intent.putExtra("routeStarted", routeStarted);
                intent.putExtra("routeName", routeName);
                context.startActivity(intent);
            });
        }
    }

    @Override
    public int getItemCount() {
        return stops != null ? stops.size() : 0;
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Swaps the two entries in the shared list and then tells the RecyclerView, so the rows
        // animate; returning true reports the move as accepted.
        Collections.swap(stops, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public void onItemDismiss(int position) {
        // Nothing to do here
    }

    @Override
    public void onItemFinished() {
        // Nothing to do here.
    }

    /**
     * Looks up the row's child views once per inflated row, so binding does not search the layout
     * again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvArrivingBy, tvStopName, tvAddress, tvInvoices;
        ImageView ivClock, ivStatusCircle, handleView;
        View trackLine;
        CardView cardView, etaCardView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            tvArrivingBy = itemView.findViewById(R.id.tvArrivingBy);
            tvStopName = itemView.findViewById(R.id.tvStopName);
            tvAddress = itemView.findViewById(R.id.tvAddress);
            tvInvoices = itemView.findViewById(R.id.tvInvoices);
            ivStatusCircle = itemView.findViewById(R.id.ivStatusCircle);
            ivClock = itemView.findViewById(R.id.ivClock);
            handleView = itemView.findViewById(R.id.handle);
            trackLine = itemView.findViewById(R.id.trackLine);
            etaCardView = itemView.findViewById(R.id.etaCardView);
            cardView = itemView.findViewById(R.id.card_view);
        }

    }
}
