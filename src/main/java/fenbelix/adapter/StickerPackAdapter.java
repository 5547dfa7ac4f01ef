/*
 * Lists sticker packs, one row each, showing publisher, title, total size and a strip of preview
 * images. Glide loads each preview from a URL built from the category, the pack identifier and the
 * sticker file name. The row's action icon depends on the local zip and the added state: it offers
 * a download through StickerDownloadListener or an add through OnStickerPackClickListener, or it
 * shows a fixed "added" icon. Tapping the row opens OnlineStickerDetail with the pack and
 * category. columnCount starts at 0, so rows show no previews until setColumnCount is called.
 */
package fenbelix.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.format.Formatter;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.mind.alltypestickerandstatus.R;
import com.mind.alltypestickerandstatus.util.SBApp;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.util.ArrayList;

import fenbelix.StickerUtils;
import fenbelix.activity.OnlineStickerDetail;
import fenbelix.listener.StickerDownloadListener;
import fenbelix.model.StickerPack;

public class StickerPackAdapter extends RecyclerView.Adapter<StickerPackViewHolder> {
    Context context;
    String category;
    /**
     * Caps the number of preview images per row; while it is 0, Math.min in onBindViewHolder
     * yields 0 and the strip stays empty.
     */
    private int columnCount;
    StickerDownloadListener downloadListener;
    /**
     * Shared by every preview load: center-crop, 32-bit ARGB decoding, and both original and
     * transformed images cached on disk.
     */
    final RequestOptions options = new RequestOptions().centerCrop().format(DecodeFormat.PREFER_ARGB_8888).diskCacheStrategy(DiskCacheStrategy.ALL);

    private ArrayList<StickerPack> packs;
    private final OnStickerPackClickListener addListener;

    public interface OnStickerPackClickListener {
        void onStickerPackClick(StickerPack stickerPack);
    }

    public StickerPackAdapter(Context context, ArrayList<StickerPack> packs, OnStickerPackClickListener onStickerPackClickListener, SBApp app, StickerDownloadListener stickerDownloadListener, String category) {
        this.context = context;
        this.packs = packs;
        this.addListener = onStickerPackClickListener;
        this.downloadListener = stickerDownloadListener;
        this.category = category;

    }

    /**
     * Chooses one of three states from the local zip at
     * "<filesDir>/stickers_asset/<identifier>.zip" and from StickerUtils.isStickerPackAdded, which
     * is called here on the main thread during each bind.
     */
    private void updateAddButton(ImageView imageView, final StickerPack stickerPack) {

        TypedValue outValue;

        File filesDir = new File(context.getFilesDir() + "/stickers_asset");
        File zipFile = new File(filesDir, stickerPack.identifier + ".zip");


        if (zipFile.exists()) {
            if (StickerUtils.isStickerPackAdded(context, stickerPack.identifier)) {
                imageView.setImageResource(R.drawable.sticker_3rdparty_added);
                // In the added state the click listener and ripple background are removed, so a
                // recycled view cannot keep the previous pack's action.
                imageView.setClickable(false);
                imageView.setOnClickListener(null);
                imageView.setBackgroundDrawable(null);
                return;
            }
            imageView.setImageResource(R.drawable.sticker_3rdparty_add);
            imageView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    addListener.onStickerPackClick(stickerPack);
                }
            });
            // Resolves the theme's selectableItemBackground to a resource id, giving the icon the
            // standard touch ripple.
            outValue = new TypedValue();
            imageView.getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
            imageView.setBackgroundResource(outValue.resourceId);
        } else {
            imageView.setImageResource(R.drawable.ic_download_zip);
            imageView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // The download itself is left to the listener, which receives the pack's
                    // downloadUrl along with the pack.
                    downloadListener.onDownloadClick(stickerPack.downloadUrl, stickerPack);
                }
            });

            outValue = new TypedValue();
            imageView.getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
            imageView.setBackgroundResource(outValue.resourceId);
        }
    }

    @Override
    public int getItemCount() {
        return this.packs.size();

    }

    @Override
    public void onBindViewHolder(StickerPackViewHolder stickerPackViewHolder, int i) {
        final StickerPack pack = this.packs.get(i);
        Context context = stickerPackViewHolder.publisherText.getContext();
        stickerPackViewHolder.publisherText.setText(pack.publisher);
        stickerPackViewHolder.fileSizeText.setText(Formatter.formatShortFileSize(context, pack.getTotalSize()));
        stickerPackViewHolder.titleText.setText(pack.name);
        stickerPackViewHolder.rootView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(view.getContext(), OnlineStickerDetail.class);
                intent.putExtra("show_up_button", true);
                intent.putExtra("sticker_pack", pack);
                intent.putExtra("category",category);
                view.getContext().startActivity(intent);
            }
        });
        // Recycled holders still hold the previous pack's previews, so they are cleared before new
        // ones are added.
        stickerPackViewHolder.imagesContainer.removeAllViews();
        // For example, 5 columns and a pack of 3 stickers give 3 previews, and 4 columns with 30
        // stickers give 4.
        int min = Math.min(this.columnCount, pack.getStickers().size());
        for (int index = 0; index < min; index++) {
            // Each preview is inflated with fresh layout params, so the margins set below never
            // pile up across binds.
            ImageView imageView = (ImageView) LayoutInflater.from(context).inflate(R.layout.sticker_pack_list_item_image, stickerPackViewHolder.imagesContainer, false);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
            // Spare width is spread over the gaps between previews. With a 1000 px container, 4
            // columns of 200 px and leftMargin 0, each gap gets (1000 - 800) / 3 = 66 px. A single
            // column has no gap, so it divides by 1.
            int gapWidth = ((stickerPackViewHolder.imagesContainer.getMeasuredWidth() - (this.columnCount * stickerPackViewHolder.imagesContainer.getContext().getResources().getDimensionPixelSize(R.dimen.sticker_pack_list_item_preview_image_size))) / Math.max(this.columnCount - 1, 1)) - layoutParams.leftMargin;



            // Only the part of the gap not already covered by the right margin is added: a 66 px
            // gap with a 16 px right margin adds 50 px. If the container is not measured yet, the
            // gap comes out negative and nothing changes.
            int extraMargin = gapWidth - layoutParams.rightMargin;
            // The last preview gets no extra margin, so the row ends flush with the container.
            if (index != min - 1 && extraMargin > 0) {
                layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, layoutParams.rightMargin + extraMargin, layoutParams.bottomMargin);
                imageView.setLayoutParams(layoutParams);
            }
            RequestBuilder<Drawable> request = Glide.with(this.context).load("http://sticker-host.example/baps_quiz/webservice/AllSticker/"+category+"/"+pack.identifier +"/"+pack.getStickers().get(index).imageFileName);
            // Each load copies the shared options and raises them to high priority.
            request.apply(new RequestOptions().apply(options).priority(Priority.HIGH));
            request.into(imageView);
            stickerPackViewHolder.imagesContainer.addView(imageView);
        }
        updateAddButton(stickerPackViewHolder.addButton, pack);
    }


    @Override
    public StickerPackViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        return new StickerPackViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.packs_list_item, viewGroup, false));
    }

    /**
     * notifyDataSetChanged is called only when the count changes, so repeated calls with the same
     * width do not rebind every row.
     */
    public void setColumnCount(int count) {
        if (this.columnCount != count) {
            this.columnCount = count;
            notifyDataSetChanged();
        }
    }
}
