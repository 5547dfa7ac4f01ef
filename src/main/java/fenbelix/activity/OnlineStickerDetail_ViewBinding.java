/*
 * ButterKnife.bind(activity) finds this class by its name and assigns
 * OnlineStickerDetail.banner_container from the given view. Utils.findRequiredViewAsType throws if
 * the id is absent or is not a LinearLayout, and unbind clears nothing.
 */
package fenbelix.activity;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mind.alltypestickerandstatus.R;

public class OnlineStickerDetail_ViewBinding implements Unbinder {
    public OnlineStickerDetail_ViewBinding(OnlineStickerDetail onlineStickerDetail, View view) {
        onlineStickerDetail.banner_container = Utils.findRequiredViewAsType(view, R.id.banner_container, "field 'banner_container'", LinearLayout.class);
    }

    @Override
    public void unbind() {

    }
}
