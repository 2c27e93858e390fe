/*
 * Lists debug messages in the reverse of the order they are handed over, rendering each row as the
 * Gson JSON of the whole DebugMessage, with Location values written by Location's own adapter. The
 * caller sets the list and then calls notifyDataSetChanged, as the developer screen does.
 */
package com.prilano.traxdrive2.ui.developer;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.prilano.traxdrive2.R;
import com.prilano.traxdrive2.models.DebugMessage;
import com.prilano.traxdrive2.models.Location;

import java.util.Collections;
import java.util.List;

public class DeveloperDebugMessageAdapter extends RecyclerView.Adapter<DeveloperDebugMessageAdapter.ViewHolder> {
    private List<DebugMessage> debugMessages;
    DeveloperActivity developerActivity;

    public DeveloperDebugMessageAdapter(DeveloperActivity developerActivity) {
        this.developerActivity = developerActivity;
    }

    /**
     * Reverses the given list in place, so callers must pass a list they can give up; null is kept
     * and yields zero rows.
     */
    public void setDebugMessages(List<DebugMessage> debugMessages) {
        if (debugMessages != null)
            Collections.reverse(debugMessages);

        this.debugMessages = debugMessages;
    }

    @Override
    public DeveloperDebugMessageAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.dev_debug_msg, parent, false);
        DeveloperDebugMessageAdapter.ViewHolder viewHolder = new DeveloperDebugMessageAdapter.ViewHolder(view);
        return viewHolder;
    }

    /**
     * A fresh Gson is built on every call, which means once per bound row.
     */
    private String getJsonData(Object obj) {
        GsonBuilder builder = new GsonBuilder();
        // Serialize Location values through their own adapter
        builder.registerTypeAdapter(Location.class, new Location.JsonLocationAdapter());
        Gson gson = builder.create();

        return gson.toJson(obj);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final DebugMessage message = debugMessages.get(position);
        holder.data.setText(getJsonData(message));

    }

    @Override
    public int getItemCount() {
        // A null list, before the first update or after a null one, shows as zero rows.
        return debugMessages == null ? 0 : debugMessages.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView data;

        public ViewHolder(View view) {
            super(view);
            data = view.findViewById(R.id.data);

        }

    }
}
