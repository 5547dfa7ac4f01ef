/*
 * Shows one sticker pack: its name, tray image, total size and a grid of sticker previews loaded
 * over the network. Whether the pack's zip exists in the app's files directory decides which
 * button shows. Without the zip, a download button opens DownloadStickerPackFragment. With it, an
 * add button sends the pack to another app by intent. LoadPackTask asks
 * StickerUtils.isStickerPackAdded off the main thread and then, through updateButtons, may swap
 * the add button for an "already added" text. The task is started in onResume and onPacksChanged
 * and cancelled in onPause, while the grid's column count is recomputed on every global layout
 * from the list width.
 */
package fenbelix.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.mind.alltypestickerandstatus.R;
import com.mind.alltypestickerandstatus.adlib.BannerAdHelper;
import com.mind.alltypestickerandstatus.util.SBApp;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.lang.ref.WeakReference;

import fenbelix.StickerUtils;
import fenbelix.adapter.StickerPreviewAdapter;
import fenbelix.fragments.DownloadStickerPackFragment;
import fenbelix.listener.LoadCallback;
import fenbelix.model.StickerPack;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class OnlineStickerDetail extends BaseStickerActivity implements LoadCallback {
    private StickerPack stickerPack;
    LinearLayout banner_container;
    private View addToWhatsappButton;
    private View alreadyAddedText;
    FrameLayout downloadButton;
    Toolbar toolbar;
    SBApp app;
    DownloadStickerPackFragment downloadFragment;

    private View divider;
    private RecyclerView stickerList;
    private GridLayoutManager layoutManager;
    String category;
    private StickerPreviewAdapter adapter;
    private int columnCount;
    private LoadPackTask loadTask;

    /**
     * Three outcomes. If the zip exists and the pack is added, both buttons are hidden and the
     * text stays visible thanks to the early return. If the zip exists but the pack is not added,
     * the add button shows and the text is hidden. If there is no zip, the download button shows
     * whatever alreadyAdded says. The Boolean is unboxed, so it must be non-null; LoadPackTask
     * always passes a boxed primitive.
     */
    private void updateButtons(Boolean alreadyAdded) {
        // The zip path "<filesDir>/stickers_asset/<identifier>.zip" is the same one checked in
        // updateDownloadState and in StickerPackAdapter.updateAddButton.
        File filesDir = new File(this.getFilesDir() + "/stickers_asset");
        File zipFile = new File(filesDir, stickerPack.identifier + ".zip");

        if (zipFile.exists()) {
            downloadButton.setVisibility(View.GONE);

                if (alreadyAdded) {
                    addToWhatsappButton.setVisibility(View.GONE);
                    alreadyAddedText.setVisibility(View.VISIBLE);
                    return;
                }else {
                    addToWhatsappButton.setVisibility(View.VISIBLE);
                }
        }else {
            downloadButton.setVisibility(View.VISIBLE);
            addToWhatsappButton.setVisibility(View.GONE);
        }
        // Reached by both branches that did not return early, so the "already added" text is shown
        // only in the added case.
        alreadyAddedText.setVisibility(View.GONE);
    }

    /**
     * Holds the activity only weakly, so a pending check does not keep a destroyed activity in
     * memory; every step returns quietly once the reference is cleared.
     */
    static class LoadPackTask extends AsyncTask<StickerPack, Void, Boolean> {
        private final WeakReference<OnlineStickerDetail> activityRef;

        LoadPackTask(OnlineStickerDetail activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        /**
         * Checks only packs[0]; callers always pass exactly the current pack. Returns false when
         * the activity is gone, and onPostExecute then finds no activity to update.
         */
        protected final Boolean doInBackground(StickerPack... packs) {
            StickerPack stickerPack = packs[0];
            OnlineStickerDetail stickerPackDetailsActivity = activityRef.get();
            if (stickerPackDetailsActivity == null) {
                return false;
            }
            return StickerUtils.isStickerPackAdded(stickerPackDetailsActivity, stickerPack.identifier);
        }

        /**
         * Runs on the main thread, and only when the task was not cancelled, so the views can be
         * touched here.
         */
        protected void onPostExecute(Boolean added) {
            OnlineStickerDetail stickerPackDetailsActivity = activityRef.get();
            if (stickerPackDetailsActivity != null) {
                stickerPackDetailsActivity.updateButtons(added);
            }
        }
    }

    /**
     * Integer division drops the remainder: a 1000 px wide list with 300 px preview cells gets
     * 1000 / 300 = 3 columns, and 100 px is left unused.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        public void onGlobalLayout() {
            setColumnCount(stickerList.getWidth() / stickerList.getContext().getResources().getDimensionPixelSize(R.dimen.sticker_pack_details_image_size));
        }
    };

    /**
     * Acts only when the count really changes, because the layout listener fires on every layout
     * pass and a full notifyDataSetChanged each time would redraw the grid again and again.
     */
    private void setColumnCount(int count) {
        if (columnCount != count) {
            layoutManager.setSpanCount(count);
            columnCount = count;
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        private void updateDividerVisibility(RecyclerView recyclerView) {
            // Any offset above 0 means the list has moved off its top, so the divider marks the
            // scrolled edge; at the top it becomes INVISIBLE and keeps its space.
            boolean scrolled = recyclerView.computeVerticalScrollOffset() > 0;
            if (divider != null) {
                divider.setVisibility(scrolled ? View.VISIBLE : View.INVISIBLE);
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            updateDividerVisibility(recyclerView);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            updateDividerVisibility(recyclerView);
        }
    };

    /**
     * Request code 200 must match the check in onActivityResult. The action is counted only if the
     * intent starts. If no app handles it, a long toast is shown instead.
     */
    private void addStickerPack(String name) {
        Intent intent = new Intent();
        intent.setAction("com.whatsapp.intent.action.ENABLE_STICKER_PACK");
        intent.putExtra("sticker_pack_id", stickerPack.identifier);
        // The authority names the content provider the receiving app is pointed to for this pack's
        // data.
        intent.putExtra("sticker_pack_authority", "com.mind.alltypestickerandstatus.stickercontentprovider");
        intent.putExtra("sticker_pack_name", name);
        try {
            startActivityForResult(intent, 200);
            app.trackAction();
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.error_adding_sticker_pack, Toast.LENGTH_LONG).show();
        }
    }

    protected void attachBaseContext(Context context) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(context));
    }

    /**
     * The new task replaces loadTask so that onPause cancels the latest one; it is only executed
     * when a pack is loaded.
     */
    @Override
    public void onPacksChanged() {
        loadTask = new LoadPackTask(this);
        if (stickerPack != null) {
            loadTask.execute(stickerPack);
        }
    }


    /**
     * Only swaps the download and add buttons and never touches alreadyAddedText. That keeps it
     * usable in onCreate before that view is looked up; LoadPackTask later settles the added
     * state.
     */
    public void updateDownloadState() {

        File filesDir = new File(this.getFilesDir() + "/stickers_asset");
        File zipFile = new File(filesDir, stickerPack.identifier + ".zip");


        if (zipFile.exists()) {
            addToWhatsappButton.setVisibility(View.VISIBLE);
            downloadButton.setVisibility(View.GONE);

        }else {
            downloadButton.setVisibility(View.VISIBLE);
            addToWhatsappButton.setVisibility(View.GONE);
        }

    }

    public void showDownloadDialog() {

        // The fragment gets the pack's zip URL and identifier, from which the download target is
        // named.
        this.downloadFragment = DownloadStickerPackFragment.newInstance(this.stickerPack.getZipUrl(), this.stickerPack.identifier);
        // Not cancelable, so a back press or an outside touch cannot dismiss the dialog while it
        // runs.
        this.downloadFragment.setCancelable(false);
        this.downloadFragment.show(getSupportFragmentManager(), "showSpeed");
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // The receiving app may put its reason in "validation_error", which
        // is then logged.
        if (requestCode == 200 && resultCode == RESULT_CANCELED && intent != null) {
            String validationError = intent.getStringExtra("validation_error");
            if (validationError != null) {
                Log.e("StickerPackDetails", "Validation failed:" + validationError);
            }
        }
    }

    public void onBackPressed() {
        super.onBackPressed();
        app.trackBackPress(1);

    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView: the platform throws if a window feature is requested
        // after content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.sticker_pack_details);
        // Fills banner_container through OnlineStickerDetail_ViewBinding, so it must run before
        // BannerAdHelper receives that field below.
        ButterKnife.bind(this);

         category = getIntent().getStringExtra("category");
        toolbar = findViewById(R.id.toolbar);
        TextView textTitle = toolbar.findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);

        // The pack arrives as a Serializable extra under "sticker_pack", as StickerPackAdapter
        // puts it; updateDownloadState and the adapter below dereference it, so it must be
        // present.
        stickerPack = (StickerPack) getIntent().getSerializableExtra("sticker_pack");
        TextView textView = findViewById(R.id.pack_name);
        TextView author = findViewById(R.id.author);
        ImageView imageView = findViewById(R.id.tray_image);
        TextView filesize = findViewById(R.id.pack_size);
        textTitle.setText(category);
        new BannerAdHelper(this,banner_container, 1);

        app = (SBApp) getApplication();
        app.trackAction();

        addToWhatsappButton = findViewById(R.id.add_to_whatsapp_button);
        downloadButton = findViewById(R.id.download_sticker_button);
        // Runs before alreadyAddedText is assigned, which is why the method leaves that view
        // alone.
        updateDownloadState();

        alreadyAddedText = findViewById(R.id.already_added_text);
        // Starts with one span; layoutListener sets the real count once the list has a measured
        // width.
        layoutManager = new GridLayoutManager(this, 1);
        stickerList = findViewById(R.id.sticker_list);
        stickerList.setLayoutManager(layoutManager);
        stickerList.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        stickerList.addOnScrollListener(scrollListener);
        divider = findViewById(R.id.divider);
        if (adapter == null) {
            adapter = new StickerPreviewAdapter(this, getLayoutInflater(), R.drawable.sticker_error, getResources().getDimensionPixelSize(R.dimen.sticker_pack_details_image_size), getResources().getDimensionPixelSize(R.dimen.sticker_pack_details_image_padding),stickerPack,category);
            stickerList.setAdapter(adapter);
        }
        textView.setText(stickerPack.name);
        author.setText("Fun App");
        Picasso.with(this).load(stickerPack.trayImage).into(imageView);
        filesize.setText(Formatter.formatShortFileSize(this, stickerPack.getTotalSize()));
        // The add and download actions are wired last, after stickerPack and both buttons are set.
        addToWhatsappButton.setOnClickListener(view -> addStickerPack(stickerPack.name));
        downloadButton.setOnClickListener(view -> showDownloadDialog());
    }

    protected void onPause() {
        super.onPause();
        if (loadTask != null && !loadTask.isCancelled()) {
            // cancel(true) stops onPostExecute from running, so a late result cannot change
            // buttons on a paused screen.
            loadTask.cancel(true);
        }
    }

    protected void onResume() {
        super.onResume();
        // Rechecks on every resume, for example after returning from the add intent, so the
        // buttons reflect any change made in the other app.
        loadTask = new LoadPackTask(this);
        loadTask.execute(stickerPack);
    }
}
