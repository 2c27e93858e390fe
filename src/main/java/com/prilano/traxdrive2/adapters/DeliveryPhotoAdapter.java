/*
 * Shows a list of bitmaps as clickable photo rows in a RecyclerView. The constructor takes the
 * images and a click listener; onCreateViewHolder inflates one row per bitmap and onBindViewHolder
 * wires both a tap, which reports the row index, and a long press, which reports the pressed view.
 * setImagesList swaps the list without notifying, so callers refresh the adapter themselves.
 */
package com.prilano.traxdrive2.adapters;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prilano.traxdrive2.R;
import com.prilano.traxdrive2.utilities.CommonInterfaces;

import java.util.ArrayList;
import java.util.List;

public class DeliveryPhotoAdapter extends RecyclerView.Adapter<DeliveryPhotoAdapter.ImageHolder> {

    private List<Bitmap> imagesList = new ArrayList<>();
    private CommonInterfaces.RecyclerViewClickListener mListener;

    public class ImageHolder extends RecyclerView.ViewHolder {
        public ImageView ivPhoto;

        public ImageHolder(@NonNull View itemView, CommonInterfaces.RecyclerViewClickListener listener) {
            super(itemView);

            ivPhoto = itemView.findViewById(R.id.iv_photo);
            // Writes the given listener back to the adapter's mListener, which onCreateViewHolder
            // had just passed in.
            mListener = listener;
        }

    }

    public DeliveryPhotoAdapter(List<Bitmap> imagesList, CommonInterfaces.RecyclerViewClickListener listener) {

        this.imagesList = imagesList;
        this.mListener = listener;
    }

    public void setImagesList(List<Bitmap> imagesList) {
        this.imagesList = imagesList;
    }

    @NonNull
    @Override
    public ImageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cod_photo_row, parent, false);
        return new ImageHolder(v, mListener);
    }

    @Override
    public void onBindViewHolder(@NonNull ImageHolder holder, int position) {

        holder.ivPhoto.setImageBitmap(imagesList.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onRecycleViewItemClick(position);
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true marks the long press as handled, so no ordinary click follows it.
                mListener.onRecycleViewLongClick(v);
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        if (imagesList == null) return 0;
        else return imagesList.size();
    }
}
