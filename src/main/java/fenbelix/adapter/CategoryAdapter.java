/*
 * Shows sticker categories in a RecyclerView. Each cell shows the category name, a pack-count line
 * and an image that Picasso loads and fits to the view. Tapping a cell starts OnlineSingleCateogyr
 * and passes the category name under the "category" extra. The list is the caller's own, read by
 * position on every bind and click.
 */
package fenbelix.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mind.alltypestickerandstatus.R;
import com.mind.alltypestickerandstatus.util.SBApp;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;

import fenbelix.activity.OnlineSingleCateogyr;
import fenbelix.model.StickerCategory;

public class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The empty default is always replaced by the constructor's list, which is kept by reference,
     * not copied.
     */
    ArrayList<StickerCategory> categories = new ArrayList<>();
    Context context;

    class CategoryViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        ImageView imageView;

        TextView packCountText;

        CategoryViewHolder(View view) {
            super(view);
            packCountText = view.findViewById(R.id.package_count);
            nameText = view.findViewById(R.id.tv_android);
            imageView = view.findViewById(R.id.grid_item);

        }
    }

    @Override
    public int getItemCount() {
        return this.categories.size();
    }

    public CategoryAdapter(Context context, ArrayList<StickerCategory> categories, SBApp app) {
        this.context = context;
        this.categories = categories;


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new CategoryViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.sticker_item_category_grid, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        // A final copy of the position for the click listener, which looks up the category when
        // the tap happens, not when the cell is bound.
        final int position = i;
        CategoryViewHolder categoryViewHolder = (CategoryViewHolder) holder;
        categoryViewHolder.nameText.setText(this.categories.get(i).getName());
        // The count is shown as a number followed by fixed text, for example "12 Sticker Pack
        // Inside".
        categoryViewHolder.packCountText.setText(this.categories.get(i).getPackCount() + " Sticker Pack Inside");
        RequestCreator request = Picasso.with(this.context).load(this.categories.get(i).getImage());
        // fit() waits until the ImageView has been measured and then scales the image to its
        // bounds, so large images are not decoded at full size.
        request.fit();
        request.into(categoryViewHolder.imageView);
        categoryViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent i = new Intent(CategoryAdapter.this.context, OnlineSingleCateogyr.class);
                Bundle args = new Bundle();
                args.putString("category",categories.get(position).getName());
                i.putExtras(args);
                context.startActivity(i);
            }
        });
    }
}
