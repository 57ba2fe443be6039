/*
 * Shows the enrollment screen with the opening of the enroll button's label in bold, then sends
 * the user either to the membership web page or on to DroneBlocksActivity. Clicks from both
 * buttons reach onClick through the listener that onCreate hands to the layout binding. The status
 * bar is hidden each time the screen resumes.
 */
package com.gallemex.droneblocks;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.graphics.Typeface;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import com.gallemex.droneblocks.databinding.ActivityEnrollBinding;
import com.gallemex.droneblocks.utils.StaticConstant;

import java.util.List;

public class EnrollActivity extends AppCompatActivity implements View.OnClickListener{

    private ActivityEnrollBinding activityEnrollBinding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activityEnrollBinding = DataBindingUtil.setContentView(this,R.layout.activity_enroll);
        activityEnrollBinding.setActivityClick(this);

        SpannableStringBuilder ssb = new SpannableStringBuilder(getString(R.string.btn_txt_enroll_free));
        // The bold span covers characters 0 to 15 of the button text, so the string resource must
        // be at least 15 characters long or setSpan throws.
        ssb.setSpan(new StyleSpan(Typeface.BOLD), 0, 15, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        activityEnrollBinding.btnEnroll.setText(ssb);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_enroll:
                Intent enrollIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.url_membership)));
                // When the package manager returns any app that can view the URL, the intent is
                // limited to the first match's package.
                List<ResolveInfo> enrollActivities = this.getPackageManager().queryIntentActivities(enrollIntent, 0);
                if (enrollActivities.size() > 0) {
                    enrollIntent.setPackage(enrollActivities.get(0).activityInfo.packageName);
                }
                startActivity(enrollIntent);
                break;
            case R.id.btn_not_now:
                // Last case, so no break is needed; finish() in goToMainActivity removes this
                // screen so Back does not return to it.
                goToMainActivity();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Done in onResume rather than onCreate so the status bar is hidden again whenever the
        // activity returns to the foreground.
        StaticConstant.hideStatusBar(this);
    }

    private void goToMainActivity(){
        Intent intentActivity = new Intent(this, DroneBlocksActivity.class);
        startActivity(intentActivity);
        finish();
    }
}
