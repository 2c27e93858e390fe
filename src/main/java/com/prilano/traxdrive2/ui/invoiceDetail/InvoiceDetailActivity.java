/*
 * Shows the parts of one invoice in a vertical list. A caller starts it through startActivity with
 * only the invoice's ticketHistoryId in the intent. onCreate reads that id, builds an
 * InvoiceViewModel through its factory and observes the invoice LiveData. Each emitted value gets
 * a fresh InvoiceDetailAdapter, bound to that invoice and its stop id and attached to the list.
 */
package com.prilano.traxdrive2.ui.invoiceDetail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prilano.traxdrive2.R;
import com.prilano.traxdrive2.base_activity.BaseActivity;
import com.prilano.traxdrive2.database.entities.InvoiceWithParts;

public class InvoiceDetailActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_invoice_detail);
        this.setHeader("Invoice Parts", "", "", true, true);

        // A missing extra gives 0, which is still handed to the view model as the id to load.
        int ticketHistoryId = this.getIntent().getIntExtra("ticketHistoryId", 0);
        InvoiceViewModel.InvoiceViewModelFactory factory = new InvoiceViewModel.InvoiceViewModelFactory(this.getApplication(), ticketHistoryId);
        InvoiceViewModel model = (new ViewModelProvider(this, factory)).get(InvoiceViewModel.class);
        // Runs on every emission, so a change in the stored invoice replaces the whole adapter
        // rather than updating the old one. The list is made visible only here, once data exists.
        model.getInvoice().observe(this, (invoiceWithParts) -> {
            InvoiceDetailAdapter adapter = new InvoiceDetailAdapter(invoiceWithParts.invoice.stopId, this);
            adapter.setInvoice(invoiceWithParts);

            RecyclerView recyclerView = this.findViewById(R.id.rvParts);
            recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapter);
            recyclerView.setVisibility(View.VISIBLE);
        });
    }

    /**
     * Only the ticketHistoryId travels in the intent, and the detail screen reloads the rest
     * itself. Its result returns to the calling activity under requestCode.
     */
    public static void startActivity(Activity activity, InvoiceWithParts invoiceWithParts, int requestCode) {
        Intent intent = new Intent(activity, InvoiceDetailActivity.class);
        intent.putExtra("ticketHistoryId", invoiceWithParts.invoice.ticketHistoryId);
        activity.startActivityForResult(intent, requestCode);
    }
}
