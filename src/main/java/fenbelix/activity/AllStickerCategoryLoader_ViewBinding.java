/*
 * Generated ButterKnife view binding: when the activity calls ButterKnife.bind, this constructor
 * looks up the progress bar, empty-state panel, message text and image in the inflated layout and
 * stores them in the activity's package-private fields.
 */
package fenbelix.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mind.alltypestickerandstatus.R;

public class AllStickerCategoryLoader_ViewBinding implements Unbinder {
    public AllStickerCategoryLoader_ViewBinding(final AllStickerCategoryLoader target, View view) {


        // findRequiredViewAsType throws, naming the field, if the id is absent or the view has
        // another type.
        target.progress = Utils.findRequiredViewAsType(view, R.id.progress, "field 'progress'", ProgressBar.class);
        target.noFrameAvailable = Utils.findRequiredViewAsType(view, R.id.noFrameAvailable, "field 'noFrameAvailable'", ConstraintLayout.class);
        target.txtMsg = Utils.findRequiredViewAsType(view, R.id.txtMsg, "field 'txtMsg'", TextView.class);
        target.imageView = Utils.findRequiredViewAsType(view, R.id.imageView, "field 'imageView'", ImageView.class);
    }

    /**
     * Leaves the activity's fields assigned; this binding holds nothing to release.
     */
    @Override
    public void unbind() {

    }
}
