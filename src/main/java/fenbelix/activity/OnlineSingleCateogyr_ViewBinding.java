/*
 * Generated ButterKnife view binding: ButterKnife.bind runs this constructor, which finds the
 * progress bar and banner container in the layout and assigns them to the activity's fields,
 * throwing if either is missing.
 */
package fenbelix.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mind.alltypestickerandstatus.R;

public class OnlineSingleCateogyr_ViewBinding implements Unbinder {
    public OnlineSingleCateogyr_ViewBinding(final OnlineSingleCateogyr target, View view) {


        target.progress = Utils.findRequiredViewAsType(view, R.id.progress, "field 'progress'", ProgressBar.class);
        target.banner_container = Utils.findRequiredViewAsType(view, R.id.banner_container, "field 'banner_container'", LinearLayout.class);

    }

    /**
     * Nothing is released; the activity keeps both views.
     */
    @Override
    public void unbind() {

    }
}
