/*
 * Shows a list of bitmaps as photo rows and forwards touches to a RecyclerViewClickListener. A tap
 * reports the row's position and a long press reports the pressed view. The listener is set in the
 * constructor and passed through each holder, which writes the same value back.
 */
package com.prilano.traxdrive2.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.prilano.traxdrive2.R;
import com.prilano.traxdrive2.utilities.CommonInterfaces;

import java.util.ArrayList;
import java.util.List;

public class CODPhotoAdapter extends RecyclerView.Adapter<CODPhotoAdapter.CODPhotoHolder> {
    private List<Bitmap> imagesList = new ArrayList<>();
    public  CommonInterfaces.RecyclerViewClickListener mListener;


    public CODPhotoAdapter(Context context, List<Bitmap> images, CommonInterfaces.RecyclerViewClickListener listener) {
        imagesList = images;
        mListener = listener;

    }

    public class CODPhotoHolder extends RecyclerView.ViewHolder {
        public ImageView ivPhoto;

        public CODPhotoHolder(View itemView, CommonInterfaces.RecyclerViewClickListener listener) {
            super(itemView);
            ivPhoto = itemView.findViewById(R.id.iv_photo);
            mListener = listener;

        }
    }

    @Override
    public CODPhotoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rowItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.cod_photo_row, parent, false);
        return new CODPhotoHolder(rowItem, mListener);
    }

    @Override
    public void onBindViewHolder(CODPhotoHolder holder, final int position) {
        Bitmap image = imagesList.get(position);
        holder.ivPhoto.setImageBitmap(image);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports the position the row had when it was bound.
                mListener.onRecycleViewItemClick(position);
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                mListener.onRecycleViewLongClick(view);
                // Returning true consumes the long press, so a normal click is not delivered as
                // well.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null image list shows no rows.
        return imagesList == null ? 0 : imagesList.size();
    }
}
