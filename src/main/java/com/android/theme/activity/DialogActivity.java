package com.android.theme.activity;

/**
 * A BaseActivity shown as a dialog (the manifest gives it a dialog theme), without the toolbar.
 */
public class DialogActivity extends BaseActivity {

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        hideToolbar();
    }
}
