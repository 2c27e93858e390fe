/*
 * Lists delivery routes in a RecyclerView, one row per RouteType with its name and, when the route
 * has an active driver, that driver's name. The listener is not a constructor argument: callers
 * assign the public mListener before rows are clicked, and each tap reports the row index to it.
 */
package com.prilano.traxdrive2.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prilano.traxdrive2.R;
import com.prilano.traxdrive2.models.supplierinfo.SupplierInfoModel;
import com.prilano.traxdrive2.utilities.CommonInterfaces;

import java.util.List;

public class RouteSelectionAdapter extends RecyclerView.Adapter<RouteSelectionAdapter.ViewHolder> {

    private List<SupplierInfoModel.RouteType> shipRouteDataList;
    public CommonInterfaces.RecyclerViewClickListener mListener;

    public RouteSelectionAdapter(List<SupplierInfoModel.RouteType> shipRouteDataList) {
        this.shipRouteDataList = shipRouteDataList;
    }

    @Override
    public int getItemCount() {
        // The route list must be non-null; there is no empty fallback here.
        return shipRouteDataList.size();
    }

    @NonNull
    @Override
    public RouteSelectionAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.route_selection_row, parent, false);
        return new RouteSelectionAdapter.ViewHolder(v, mListener);
    }

    @Override
    public void onBindViewHolder(@NonNull RouteSelectionAdapter.ViewHolder holder, int position) {

        SupplierInfoModel.RouteType routeType = shipRouteDataList.get(position);

        holder.tvRouteName.setText(routeType.name);

        SupplierInfoModel.RouteType.Assigned driver = routeType.getActiveDriver();
        // Rows without an active driver hide the driver line with GONE, so the row shrinks rather
        // than leaving a blank gap; the VISIBLE call undoes this on recycled rows.
        if (driver != null) {

            holder.tvDriverName.setText("Driver: " + (driver == null ? "" : driver.name));
            holder.tvDriverName.setVisibility(View.VISIBLE);

        } else {

            holder.tvDriverName.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(view -> mListener.onRecycleViewItemClick(position));
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView tvRouteName, tvDriverName;

        public ViewHolder(@NonNull View itemView, CommonInterfaces.RecyclerViewClickListener listener) {
            super(itemView);

            // Copies the listener into the adapter's mListener; onCreateViewHolder passes that
            // same field.
            mListener = listener;
            tvRouteName = itemView.findViewById(R.id.tvRouteName);
            tvDriverName = itemView.findViewById(R.id.tvDriverName);
        }
    }
}
