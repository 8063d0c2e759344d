/*
 * Gives each screen a shared frame. setContentView puts the screen's layout under a toolbar that
 * becomes the action bar. The main-thread handler turns messages into showing or hiding one
 * progress dialog: screens send 101 before a request and 102 from its callbacks. onDestroy closes
 * a dialog still showing, and the static showAlert builds the alerts used by screens and by
 * BaseFragment.
 */
package com.android.theme.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Base of every screen: puts a toolbar with the up arrow above the screen's layout as its action
 * bar, and shows a progress dialog while a request runs (message 101 shows it, 102 hides it).
 */
@SuppressWarnings("deprecation")
public class BaseActivity extends AppCompatActivity {

    /**
     * Set only in setContentView, so hideToolbar must be called after it.
     */
    private Toolbar toolbar;
    private ProgressDialog progressDialog;

    public final Handler mainCategoryHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // The dialog is created on the first 101 and reused after that; it cannot be
            // cancelled, so only a 102 or onDestroy closes it.
            if (msg.what == 101) {
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(BaseActivity.this);
                    progressDialog.setCancelable(false);
                }
                // A finishing screen gets no dialog, since its window is going away.
                if (!isFinishing()) {
                    progressDialog.show();
                }
            } else if (msg.what == 102 && progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    };

    @Override
    public void setContentView(int layoutResID) {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        toolbar = new Toolbar(new ContextThemeWrapper(this, android.support.v7.appcompat.R.style.ThemeOverlay_AppCompat_Dark_ActionBar));
        toolbar.setBackgroundColor(getResources().getColor(com.selbebex.automobile.portal.R.color.colorPrimary));
        root.addView(toolbar, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        getLayoutInflater().inflate(layoutResID, root, true);
        // Child 0 is the toolbar, so child 1 is the inflated layout; height 0 with weight 1 makes
        // it fill the space under the toolbar.
        View content = root.getChildAt(1);
        content.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        super.setContentView(root);
        // The toolbar must be the action bar before getSupportActionBar can return it to enable
        // the up arrow.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * For screens that bring their own toolbar or none.
     */
    public void hideToolbar() {
        toolbar.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        // Closes a dialog left open by a request still pending when the screen ends.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * An alert with a positive button and, when negativeText is given, a negative one. A null
     * listener only closes the alert.
     */
    public static void showAlert(Context context, String title, String message, String positiveText,
                                 DialogInterface.OnClickListener positiveListener, String negativeText,
                                 DialogInterface.OnClickListener negativeListener) {
        // Not cancellable: back or a touch outside does not close it, only a button does.
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(positiveText, positiveListener);
        if (negativeText != null) {
            builder.setNegativeButton(negativeText, negativeListener);
        }
        builder.show();
    }
}
