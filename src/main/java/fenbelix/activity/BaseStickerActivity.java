/*
 * Base activity that makes the toolbar's up arrow act like the back button and report the
 * navigation as handled.
 */
package fenbelix.activity;

import androidx.appcompat.app.AppCompatActivity;

public abstract class BaseStickerActivity extends AppCompatActivity {
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
