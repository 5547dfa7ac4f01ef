/*
 * Shows the sticker categories that a web service returns for this app's package, with a
 * full-screen toolbar layout and a help dialog on the options menu. onCreate binds the views,
 * reads the application object and starts loadCategories. The asynchronous callback then either
 * puts an ad-wrapping adapter on the recycler view or shows the empty panel with an image and a
 * message. In every outcome the progress bar is hidden. The callback reads app and the bound
 * views, so onCreate must set them before any response is handled. Back presses are reported to
 * the application.
 */
package fenbelix.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.mind.alltypestickerandstatus.R;
import com.mind.alltypestickerandstatus.adapter.StickerAdapter;
import com.mind.alltypestickerandstatus.network.RetrofitClient;
import com.mind.alltypestickerandstatus.network.StickerApi;
import com.mind.alltypestickerandstatus.util.Constants;
import com.mind.alltypestickerandstatus.util.SBApp;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import fenbelix.adapter.CategoryAdapter;
import fenbelix.model.StickerCategory;
import fenbelix.model.StickerCategoryResponse;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class AllStickerCategoryLoader extends AppCompatActivity {

    /**
     * Starts empty and is replaced by the list from a successful response, which may be null.
     */
    ArrayList<StickerCategory> categories = new ArrayList<>();
    ProgressBar progress;

    /**
     * Panel shown, with imageView and txtMsg, when there are no categories or the request fails;
     * hidden when categories load.
     */
    ConstraintLayout noFrameAvailable;

    TextView txtMsg;

    ImageView imageView;
    RecyclerView recyclerView;
    StickerApi api;
    CategoryAdapter adapter;

    /**
     * Application object cast in onCreate; supplies ad settings to the list adapter and receives
     * back-press tracking.
     */
    SBApp app;

    /**
     * The framework calls this before onCreate, so every view inflated later goes through the
     * Calligraphy wrapper that applies its fonts.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * The service is built on each call and the request carries the package name. enqueue returns
     * at once, and one of three screens is chosen later. A 2xx response with categories fills the
     * list. A 2xx response with a null or empty list shows "No Sticker Available". Any other
     * status shows "Error Occured !". A transport failure shows "Error In Calling".
     */
    public void loadCategories() {
        api = RetrofitClient.createService(StickerApi.class, "https://service-a.example/quiz/webservice/");
        api.getStickerCategories(getPackageName()).enqueue(new Callback<StickerCategoryResponse>() {
            @Override
            public void onResponse(Call<StickerCategoryResponse> call, Response<StickerCategoryResponse> response) {

                // isSuccessful is true only for HTTP status codes 200 to 299, so a 404 or 500
                // takes the error branch below.
                if (response.isSuccessful()) {
                    progress.setVisibility(View.GONE);


                    categories = response.body().getCategories();
                    Log.e("Success", new Gson().toJson(response.body()));
                    if (categories != null && categories.size() > 0) {
                        noFrameAvailable.setVisibility(View.GONE);
                        // The CategoryAdapter is not set on the list directly: it is handed to the
                        // StickerAdapter builder together with the native ad id and the app's ad
                        // settings, and the built wrapper becomes the recycler view's adapter.
                        adapter = new CategoryAdapter
                                (AllStickerCategoryLoader.this, categories, app);
                        StickerAdapter.Builder builder = StickerAdapter.Builder.
                                newBuilder(AllStickerCategoryLoader.this, Constants.NATIVE_AD_ID,
                                        adapter,
                                        app.getAdSettings(), app);
                        builder.setOption(false);
                        builder.setColumns(3);
                        StickerAdapter build = builder.build();
                        recyclerView.setAdapter(build);

                    } else {
                        imageView.setImageResource(R.drawable.ic_sticker_not_available);
                        txtMsg.setText("No Sticker Available");
                        noFrameAvailable.setVisibility(View.VISIBLE);

                        progress.setVisibility(View.GONE);

                    }
                } else {
                    // Non-2xx response: the same empty panel is shown, with a generic error text.
                    imageView.setImageResource(R.drawable.ic_sticker_not_available);
                    txtMsg.setText("Error Occured !");
                    noFrameAvailable.setVisibility(View.VISIBLE);
                    progress.setVisibility(View.GONE);
                    Log.e("unSuccess", new Gson().toJson(response.errorBody()));
                }
            }

            @Override
            public void onFailure(Call<StickerCategoryResponse> call, Throwable throwable) {
                // Network or conversion failure: no response exists, so only the panel and message
                // are shown.
                progress.setVisibility(View.GONE);
                imageView.setImageResource(R.drawable.ic_sticker_not_available);
                txtMsg.setText("Error In Calling");
                noFrameAvailable.setVisibility(View.VISIBLE);

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or Android throws, so this order is
        // required.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//will hide the title
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN); //enable full screen
        setContentView(R.layout.activity_sticker_category_loader);
        // Fills progress, noFrameAvailable, txtMsg and imageView through the generated binding
        // class; it must follow setContentView because the lookups search the inflated layout.
        ButterKnife.bind(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);
        toolbarTitle.setText(getResources().getString(R.string.app_name));
        // Assigned before loadCategories because the response callback passes app to both
        // adapters.
        app = (SBApp) getApplication();
        // Only queues the request; the callback later sets an adapter on recyclerView, which is
        // assigned on the lines below.
        loadCategories();

        recyclerView = findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(),
                layoutManager.getOrientation());

        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * Builds a full-screen, untitled dialog that explains battery optimization; the rate button is
     * hidden and the exit button, relabelled Close, only dismisses it.
     */
    public void showHelpDialog() {

        final Dialog dialog = new Dialog(this, R.style.MyDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setContentView(R.layout.love_custom_dialog);
        Button exitButton = dialog.findViewById(R.id.tv_exit);
        Button rateButton = dialog.findViewById(R.id.rl_rate);
        CardView cardView = dialog.findViewById(R.id.dialog_card);
        TextView txtDialogMsg = dialog.findViewById(R.id.txtDialogMsg);
        exitButton.setText("Close");


        rateButton.setVisibility(View.GONE);
        // Html.fromHtml turns the markup into styled text, so the note heading, list items and
        // bold line render in the TextView.
        txtDialogMsg.setText(Html.fromHtml("<p style=\"text-align: center;\"><span style=\"background-color: #ff0000; color: #ffffff;\"><strong>Note:-</strong></span></p>\n" +
                "<ul>\n" +
                "<li style=\"text-align: left;\">if your stickers are getting disappeared after sometimes from whatsapp them you need to TURN OFF the Battery Optimization for this app.</li>\n" +
                "<li>You can follow this step to make Battery Optimization<br />Goto Setting -&gt; Battery -&gt; Battery Optimization <br />-&gt; find this app -&gt; TURN OFF Optimization.</li>\n" +
                "</ul>\n" +
                "<p style=\"text-align: center;\"><strong>Sometimes this option may be different in some phones.</strong></p>"));
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true makes the inflated FAQ menu visible in the toolbar.
        getMenuInflater().inflate(R.menu.faq_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the FAQ item is handled here; every other item falls through to the default
        // handling.
        if (item.getItemId() == R.id.mnFaq) {
            showHelpDialog();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        app.trackBackPress(1);
    }
}
