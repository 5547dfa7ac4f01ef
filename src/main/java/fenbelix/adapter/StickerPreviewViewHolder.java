/*
 * Holds the sticker_preview ImageView of one grid cell, found once at creation so
 * StickerPreviewAdapter can size, pad and load it.
 */
package fenbelix.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.mind.alltypestickerandstatus.R;

public class StickerPreviewViewHolder extends RecyclerView.ViewHolder {
    public ImageView previewImage;

    public StickerPreviewViewHolder(View view) {
        super(view);
        previewImage = view.findViewById(R.id.sticker_preview);
    }
}
