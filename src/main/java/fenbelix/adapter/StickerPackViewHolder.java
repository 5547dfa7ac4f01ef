/*
 * Holds the views of one packs_list_item row, looked up once when the row is inflated, so
 * StickerPackAdapter.onBindViewHolder can fill them on each bind without searching again.
 * imagesContainer receives the preview images the adapter inflates, and addButton shows the
 * download, add or added icon.
 */
package fenbelix.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mind.alltypestickerandstatus.R;

public class StickerPackViewHolder extends RecyclerView.ViewHolder {
    public View rootView;
    public TextView publisherText;
    public TextView titleText;
    public TextView fileSizeText;
    public ImageView addButton;
    public LinearLayout imagesContainer;

    public StickerPackViewHolder(View rootView) {
        super(rootView);
        this.rootView = rootView;

        titleText = rootView.findViewById(R.id.sticker_pack_title);
        publisherText = rootView.findViewById(R.id.sticker_pack_publisher);
        fileSizeText = rootView.findViewById(R.id.sticker_pack_filesize);
        addButton = rootView.findViewById(R.id.add_button_on_list);
        imagesContainer = rootView.findViewById(R.id.sticker_packs_list_item_image_list);
    }
}
