/*
 * Shows the parts of a return invoice, one row per part with its number, description and a
 * quantity spinner. Each spinner choice is reported to OnSelectReturn.selectQty with the part's
 * item id, so the listener can collect chosen quantities keyed by item id. setPartDetails swaps
 * the list without notifying, so callers must refresh the adapter themselves.
 */
package com.prilano.traxdrive2.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prilano.traxdrive2.R;
import com.prilano.traxdrive2.models.SearchReturnInvoiceResponse;

import java.util.ArrayList;
import java.util.List;

public class AddReturnAdapter extends RecyclerView.Adapter<AddReturnAdapter.ViewHolder> {

    private List<SearchReturnInvoiceResponse.PartDetail> partDetails;

    private Context context;

    public OnSelectReturn mListener;


    public AddReturnAdapter(List<SearchReturnInvoiceResponse.PartDetail> list,Context context, OnSelectReturn mListener){

        this.partDetails = list;
        this.context = context;
        this.mListener = mListener;


    }

    @Override
    public AddReturnAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.add_return_invoice_row, parent, false);
        return new AddReturnAdapter.ViewHolder(itemView, viewType, mListener);
    }

    @Override
    public void onBindViewHolder(AddReturnAdapter.ViewHolder holder, int position) {

        SearchReturnInvoiceResponse.PartDetail partDetail = partDetails.get(position);

        holder.tvPartNum.setText("Part #" + partDetail.partNum);
        holder.tvPartDesc.setText(partDetail.description);

        List<String> spinnerValues = new ArrayList<>();
        spinnerValues.add("Return Qty");

        // The spinner holds a placeholder followed by 1 up to qty. For qty 3 the entries are
        // "Return Qty", "1", "2", "3", and a qty of 0 or less leaves only the placeholder.
        for (int i = 1; i <= partDetail.qty; i++) {
            spinnerValues.add(Integer.toString(i));
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, spinnerValues);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        holder.spinnerQty.setAdapter(adapter);
        holder.spinnerQty.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String selectedValue = adapter.getItem(position);
                // Choosing the placeholder reports null instead of a number, so the listener can
                // tell "no quantity" apart from a count.
                Long qty = selectedValue != null && !selectedValue.equals("Return Qty")
                        ? Long.valueOf(selectedValue)
                        : null;

                mListener.selectQty(partDetail.itemId, qty);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so setPartDetails(null) shows no rows.
        return partDetails != null
                ? partDetails.size()
                :0;
    }

    public void setPartDetails (List<SearchReturnInvoiceResponse.PartDetail> data) {
        partDetails = data;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

         TextView tvPartNum, tvPartDesc;
         Spinner spinnerQty;

        public ViewHolder(View itemView, int viewType, OnSelectReturn mListener) {
            super(itemView);
            tvPartNum = itemView.findViewById(R.id.tvPartNum);
            tvPartDesc = itemView.findViewById(R.id.tvPartDesc);
            spinnerQty = itemView.findViewById(R.id.spinnerQty);

            // Writes the listener back onto the owning adapter. onCreateViewHolder passes the
            // adapter's own mListener, so the value stays the same.
            AddReturnAdapter.this.mListener = mListener;

        }
    }

    /**
     * Receives the part's item id and the chosen count, or null when the placeholder is chosen.
     */
    public interface OnSelectReturn {
       void selectQty(Long itemId,Long selectedQty);

    }



}
