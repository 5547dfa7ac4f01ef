/*
 * Lists the sticker packs of one category, named by the "category" intent extra. Each pack can be
 * downloaded or handed to WhatsApp. onCreate binds views, shows a banner ad, sets up the recycler
 * view and calls fetchStickerPacks. Its callback builds a StickerPackAdapter with this activity as
 * click, download and load listener. onResume and onPacksChanged start a PreviewLoaderTask, which
 * rechecks every pack's state off the main thread and then redraws the list. onPause cancels the
 * latest task. A layout listener keeps the number of preview columns matched to the row width.
 */
package fenbelix.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.gson.Gson;
import com.mind.alltypestickerandstatus.R;
import com.mind.alltypestickerandstatus.adlib.BannerAdHelper;
import com.mind.alltypestickerandstatus.network.RetrofitClient;
import com.mind.alltypestickerandstatus.network.StickerApi;
import com.mind.alltypestickerandstatus.util.SBApp;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import fenbelix.StickerUtils;
import fenbelix.adapter.StickerPackAdapter;
import fenbelix.adapter.StickerPackViewHolder;
import fenbelix.listener.StickerDownloadListener;
import fenbelix.listener.LoadCallback;
import fenbelix.model.StickerPack;
import fenbelix.model.StickerPackListResponse;
import fenbelix.fragments.DownloadStickerPackFragment;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class OnlineSingleCateogyr extends AppCompatActivity implements
        StickerPackAdapter.OnStickerPackClickListener, StickerDownloadListener, LoadCallback {

    /**
     * Bound by ButterKnife; hidden when either callback of the pack request runs.
     */
    ProgressBar progress;


    /**
     * Bound by ButterKnife; container the banner ad helper fills.
     */
    LinearLayout banner_container;
    RecyclerView recyclerView;
    StickerApi api;
    SBApp app;
    Toolbar toolbar;
    String category;
    StickerPackAdapter adapter;
    LinearLayoutManager layoutManager;
    /**
     * Set to an empty list as soon as fetchStickerPacks runs in onCreate, so onResume always finds
     * it non-null. It is replaced by the response's packs; the adapter and loader tasks share
     * these same objects.
     */
    ArrayList<StickerPack> stickerPacks;
    DownloadStickerPackFragment downloadFragment;
    /**
     * Most recently started loader; only this one is cancelled in onPause, and earlier tasks are
     * not tracked.
     */
    PreviewLoaderTask loadTask;

    // Fits the number of preview images per row to the width of the first visible row.
    private void updateSpanCount() {
        // Pixel size of one preview image, used as the width of one column.
        int gridWidth = getResources().getDimensionPixelSize(R.dimen.sticker_pack_list_item_preview_image_size);
        int firstVisibleItemPos = layoutManager.findFirstVisibleItemPosition();
        StickerPackViewHolder firstVisibleData = (StickerPackViewHolder) recyclerView
                .findViewHolderForAdapterPosition(firstVisibleItemPos);
        // Null when no row is laid out yet, for example before the adapter is set or while the
        // list is empty.
        if (firstVisibleData != null) {
            int contentWidth = firstVisibleData.imagesContainer.getMeasuredWidth();
            // The row width divided by the image width, kept between 1 and 5: 400 px over 72 px
            // gives 5, 1000 px gives 13 capped to 5, and 50 px gives 0 raised to 1.
            int numColumns = Math.min(5, Math.max(contentWidth / gridWidth, 1));
            adapter.setColumnCount(numColumns);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//will hide the title
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN); //enable full screen
        setContentView(R.layout.activity_online_single_cateogyr);
        // Fills progress and banner_container; must come before BannerAdHelper, which receives
        // banner_container.
        ButterKnife.bind(this);
        // The category extra serves as toolbar title, request parameter and adapter argument.
        category = getIntent().getStringExtra("category");
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(category);


        setSupportActionBar(toolbar);
        // Fresco is initialized before the adapter that draws the list exists.
        Fresco.initialize(this);
        app = (SBApp) getApplication();
        app.trackAction();
        TextView toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setText(category);
        new BannerAdHelper(this, banner_container, 1);
        recyclerView = findViewById(R.id.recycler_view);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(),
                layoutManager.getOrientation());

        recyclerView.addItemDecoration(dividerItemDecoration);

        // Runs on every global layout pass, so the column count is recomputed after the first rows
        // appear and after size changes.
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(() -> updateSpanCount());


        fetchStickerPacks(category);
    }

    /**
     * Resets the list to empty, builds the service and queues a request carrying the package name
     * and category. A null body leaves the empty list and no adapter. Otherwise the packs replace
     * the list and a new adapter is set.
     */
    public void fetchStickerPacks(String category) {
        stickerPacks = new ArrayList<>();
        api = RetrofitClient.createService(StickerApi.class, "https://service-b.example/quiz/webservice/");


        api.getStickerPacks(getPackageName(), category).enqueue(new Callback<StickerPackListResponse>() {
            @Override
            public void onResponse(Call<StickerPackListResponse> call, Response<StickerPackListResponse> response) {
                progress.setVisibility(View.GONE);
                if (response.body() == null) {
                    return;
                }
                stickerPacks = response.body().getPacks();


                Log.e("====", "onResponse: " + new Gson().toJson(response.body().getPacks()));

                // The activity fills the adapter's listener roles: pack click, download click and
                // the load callback that triggers onPacksChanged.
                adapter = new StickerPackAdapter
                        (OnlineSingleCateogyr.this, stickerPacks, OnlineSingleCateogyr.this, app, OnlineSingleCateogyr.this, OnlineSingleCateogyr.this.category);
                recyclerView.setAdapter(adapter);
            }

            @Override
            public void onFailure(Call<StickerPackListResponse> call, Throwable t) {
                // On failure the list stays empty with no adapter; only the progress bar changes.
                t.printStackTrace();
                progress.setVisibility(View.GONE);


            }
        });
    }

    @Override
    public void onDownloadClick(String zipUrl, StickerPack stickerPack) {

        // The fragment is not cancelable, so back and outside taps cannot dismiss it while the
        // pack downloads.
        downloadFragment = DownloadStickerPackFragment.newInstance(zipUrl, stickerPack.identifier);
        downloadFragment.setCancelable(false);
        downloadFragment.show(getSupportFragmentManager(), "showSpeed");


    }

    @Override
    public void onStickerPackClick(StickerPack packData) {
        // Asks WhatsApp to add the pack, giving its identifier, this app's sticker provider
        // authority and its name; request code 200.
        Intent intent = new Intent();
        intent.setAction("com.whatsapp.intent.action.ENABLE_STICKER_PACK");
        intent.putExtra("sticker_pack_id", packData.identifier);
        intent.putExtra("sticker_pack_authority", "com.mind.alltypestickerandstatus.stickercontentprovider");
        intent.putExtra("sticker_pack_name", packData.name);
        try {
            startActivityForResult(intent, 200);
            app.trackAction();
        } catch (ActivityNotFoundException e) {

            Toast.makeText(this, R.string.error_adding_sticker_pack, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Called through LoadCallback; reruns the state check so changed packs redraw. The task is
     * created even when the list is null, but only executed when it exists.
     */
    @Override
    public void onPacksChanged() {
        loadTask = new PreviewLoaderTask(this);
        if (stickerPacks != null) {
            loadTask.execute(stickerPacks);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        app.trackBackPress(1);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Rechecks pack states whenever the screen returns, such as after WhatsApp or a download
        // dialog closes.
        if (stickerPacks != null) {
            loadTask = new PreviewLoaderTask(this);
            loadTask.execute(stickerPacks);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A cancelled AsyncTask skips onPostExecute, so a paused screen is not redrawn by a stale
        // task.
        if (loadTask != null && !loadTask.isCancelled()) {
            loadTask.cancel(true);
        }
    }

    // Refreshes the state of every pack in the background, then redraws the list.
    static class PreviewLoaderTask extends AsyncTask<List<StickerPack>, Void, List<StickerPack>> {
        /**
         * Weak reference so a running task does not keep a finished activity in memory; both
         * phases check for null.
         */
        private final WeakReference<OnlineSingleCateogyr> activity;

        PreviewLoaderTask(OnlineSingleCateogyr host) {
            activity = new WeakReference<>(host);
        }

        @SafeVarargs
        @Override
        protected final List<StickerPack> doInBackground(List<StickerPack>... params) {
            // Only the first list is used; its pack objects are updated in place, which is why
            // onPostExecute only needs to notify the adapter.
            List<StickerPack> data = params[0];
            final OnlineSingleCateogyr host = activity.get();
            if (host == null)
                return data;
            for (StickerPack sticker : data) {
                sticker.setPackState(StickerUtils.checkPackState(host, sticker.identifier));
            }
            return data;
        }

        @Override
        protected void onPostExecute(final List<StickerPack> result) {
            final OnlineSingleCateogyr host = activity.get();
            if (host != null) {


                // The adapter is null when the task finishes before the pack response has arrived.
                if (host.adapter != null) {

                    host.adapter.notifyDataSetChanged();
                }
            }
        }
    }
}
