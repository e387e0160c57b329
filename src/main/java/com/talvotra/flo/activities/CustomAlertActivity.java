/*
 * Builds the alert from the intent's extras in onCreate, hiding any text or logo that is missing
 * or empty, and sets up the buttons by REQUEST_ACTIVITY. onClick turns the pressed button into a
 * result extra whose value repeats its own key. The close button and the back key both end in
 * onBackPressed, so they give the same cancelled result.
 */
package com.talvotra.flo.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvotra.flo.R;

/**
 * Alert about an insurance partner, opened by InsurancePartnerListActivity with TITLE, SUB_TITLE,
 * DESCRIPTION, LOGO_URL and REQUEST_ACTIVITY: 24 (partner available: connect now or learn more),
 * 25 (not available: notify me) or 29 (already requested: OK). The pressed button comes back as an
 * extra of the result; closing gives RESULT_CANCELED with FINISHED_WITH_CLOSE_CLICKED.
 */
public class CustomAlertActivity extends BaseActivity {

    private int requestActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_alert);

        Intent intent = getIntent();
        // A missing extra gives 0, which takes the default case below just like 29: only an OK
        // button.
        requestActivity = intent.getIntExtra("REQUEST_ACTIVITY", 0);
        setText(R.id.txtAlertTitle, intent.getStringExtra("TITLE"));
        setText(R.id.txtAlertSubTitle, intent.getStringExtra("SUB_TITLE"));
        setText(R.id.txtAlertDescription, intent.getStringExtra("DESCRIPTION"));

        ImageView logoView = (ImageView) findViewById(R.id.ivAlertLogo);
        String logoUrl = intent.getStringExtra("LOGO_URL");
        if (logoUrl != null && !logoUrl.isEmpty()) {
            settings.loadSourceImageWithNoPlaceholder(logoUrl, logoView);
        } else {
            logoView.setVisibility(View.GONE);
        }

        Button primaryButton = (Button) findViewById(R.id.btnAlertPrimary);
        Button secondaryButton = (Button) findViewById(R.id.btnAlertSecondary);
        findViewById(R.id.btnAlertClose).setOnClickListener(this);
        // Hidden first so that only case 24 shows the second button.
        secondaryButton.setVisibility(View.GONE);
        switch (requestActivity) {
            case 24:
                primaryButton.setText(R.string.custom_alert_connect_now);
                primaryButton.setOnClickListener(this);
                secondaryButton.setText(R.string.custom_alert_learn_more);
                secondaryButton.setVisibility(View.VISIBLE);
                secondaryButton.setOnClickListener(this);
                break;
            case 25:
                primaryButton.setText(R.string.custom_alert_notify_me);
                primaryButton.setOnClickListener(this);
                break;
            // The OK button uses its own listener, so onClick's primary branch is reached only for
            // 24 and 25.
            default:
                primaryButton.setText(R.string.ok_btn_title);
                primaryButton.setOnClickListener(new CustomAlertOkListener(this));
                break;
        }
        eventOpenScreen();
    }

    /**
     * Null or empty text hides the view instead of leaving a blank line; for example, an intent
     * without SUB_TITLE removes the subtitle.
     */
    private void setText(int viewId, String text) {
        TextView view = (TextView) findViewById(viewId);
        if (text != null && !text.isEmpty()) {
            view.setText(text);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.btnAlertPrimary:
                // Only 24 and 25 send the primary button here, so any value other than 24 means
                // 25, notify me.
                if (requestActivity == 24) {
                    intent.putExtra("CONNECT_NOW_CLICKED", "CONNECT_NOW_CLICKED");
                } else {
                    intent.putExtra("FINISHED_WITH_NOTIFY_ME_CLICKED", "FINISHED_WITH_NOTIFY_ME_CLICKED");
                }
                finishWithResult(intent);
                break;
            case R.id.btnAlertSecondary:
                intent.putExtra("FINISHED_WITH_LEARN_MORE_CLICKED", "FINISHED_WITH_LEARN_MORE_CLICKED");
                finishWithResult(intent);
                break;
            // Goes through onBackPressed so the close button and the back key return the same
            // cancelled result.
            case R.id.btnAlertClose:
                onBackPressed();
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("FINISHED_WITH_CLOSE_CLICKED", "FINISHED_WITH_CLOSE_CLICKED");
        setResult(RESULT_CANCELED, intent);
        finish();
    }

    /**
     * RESULT_OK marks a button choice; the extra that is present tells which button it was.
     */
    void finishWithResult(Intent intent) {
        setResult(RESULT_OK, intent);
        finish();
    }
}
