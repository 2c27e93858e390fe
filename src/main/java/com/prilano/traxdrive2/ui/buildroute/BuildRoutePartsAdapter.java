/*
 * Lists the parts of one invoice, one row per part, showing the description, part number and
 * quantity. The owning invoice row sets the list through setParts and then notifies this adapter.
 * Both happen in the invoice adapter's bind step.
 */
package com.prilano.traxdrive2.ui.buildroute;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prilano.traxdrive2.R;
import com.prilano.traxdrive2.models.route.Part;

import java.util.List;

public class BuildRoutePartsAdapter extends RecyclerView.Adapter<BuildRoutePartsAdapter.ViewHolder> {

    List<Part> parts;

    public void setParts(List<Part> parts){
        this.parts = parts;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.build_route_part_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Part part = parts.get(position);
        holder.tvPartName.setText(part.description);
        holder.tvPartNum.setText(part.partNum);
        // The quantity is converted to a String first, because TextView.setText with an int would
        // be read as a string resource id.
        holder.tvQty.setText(String.valueOf(part.qty));

    }

    @Override
    public int getItemCount() {
        // The list is read without a null check, so setParts must run before the nested list is
        // laid out. The invoice adapter calls it in onBindViewHolder.
        return parts.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvPartName, tvPartNum, tvQty;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            tvPartName = itemView.findViewById(R.id.tvPartName);
            tvPartNum = itemView.findViewById(R.id.tvPartNum);
            tvQty = itemView.findViewById(R.id.tvQty);
        }
    }
}
