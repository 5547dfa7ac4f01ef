/*
 * Grid adapter for the stickers of a single pack. Each cell is made square at imageSize with equal
 * padding on all sides when created. On bind it first shows the placeholder drawable, then a Glide
 * load whose URL is built from the category, the pack identifier and the sticker's file name. The
 * number of cells is the pack's sticker count, limited by maxCount only when that is positive.
 */
package fenbelix.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.mind.alltypestickerandstatus.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import fenbelix.model.StickerPack;

public class StickerPreviewAdapter extends RecyclerView.Adapter<StickerPreviewViewHolder> {
    Context context;
    String category;
    private int padding;
    /**
     * Center-crop, 32-bit ARGB decoding, and both original and transformed images cached on disk,
     * shared by every cell.
     */
    final RequestOptions options = new RequestOptions().centerCrop().format(DecodeFormat.PREFER_ARGB_8888).diskCacheStrategy(DiskCacheStrategy.ALL);

    private StickerPack pack;

    private final LayoutInflater inflater;

    /**
     * 0 means no limit; getItemCount applies the cap only when the value is above 0.
     */
    private int maxCount;
    private final int imageSize;
    private final int placeholder;

    public StickerPreviewAdapter(Context context, LayoutInflater layoutInflater, int placeholder, int imageSize, int padding, StickerPack pack,String category) {
        this.imageSize = imageSize;
        this.padding = padding;
        this.maxCount = 0;
        this.context = context;
        this.inflater = layoutInflater;
        this.placeholder = placeholder;
        this.pack = pack;
        this.category = category;

    }

    @Override
    public int getItemCount() {
        // With 30 stickers, a maxCount of 24 gives 24 cells, and a maxCount of 0 gives all 30.
        return this.maxCount > 0 ? Math.min(pack.getStickers().size(), this.maxCount) : pack.getStickers().size();
    }

    @Override
    public void onBindViewHolder(StickerPreviewViewHolder stickerPreviewViewHolder, int i) {
        // The placeholder is set first so a recycled cell does not show the previous sticker while
        // the new image loads.
        stickerPreviewViewHolder.previewImage.setImageResource(this.placeholder);


        RequestBuilder<Drawable> request = Glide.with(this.context).load("http://sticker-host.example/baps_quiz/webservice/AllSticker/"+category+"/"+pack.identifier +"/"+pack.getStickers().get(i).imageFileName);
        request.apply(new RequestOptions().apply(options).priority(Priority.HIGH));
        request.into(stickerPreviewViewHolder.previewImage);
    }


    @Override
    public StickerPreviewViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        StickerPreviewViewHolder stickerPreviewViewHolder = new StickerPreviewViewHolder(this.inflater.inflate(R.layout.sticker_image, viewGroup, false));

        // All cells share one size, so width, height and padding are fixed once here instead of on
        // every bind.
        ViewGroup.LayoutParams layoutParams = stickerPreviewViewHolder.previewImage.getLayoutParams();
        layoutParams.width = this.imageSize;
        layoutParams.height = this.imageSize;
        stickerPreviewViewHolder.previewImage.setLayoutParams(layoutParams);

        stickerPreviewViewHolder.previewImage.setPadding(padding, padding, padding, padding);
        return stickerPreviewViewHolder;
    }
}
