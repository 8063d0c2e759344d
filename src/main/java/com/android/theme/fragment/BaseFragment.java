/*
 * Gives fragments the same progress and alert calls as BaseActivity by passing them to the hosting
 * screen. Each message's what is re-sent to the host's handler, so the dialog belongs to the
 * activity. When the fragment has no BaseActivity host, including when detached, the message is
 * dropped.
 */
package com.android.theme.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;

import com.android.theme.activity.BaseActivity;

/**
 * Base of the history tabs: the same progress messages (101 shows, 102 hides) and alerts as
 * BaseActivity, passed to the hosting activity.
 */
public class BaseFragment extends Fragment {

    protected Handler mainCategoryHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (getActivity() instanceof BaseActivity) {
                ((BaseActivity) getActivity()).mainCategoryHandler.sendEmptyMessage(msg.what);
            }
        }
    };

    public static void showAlert(Context context, String title, String message, String positiveText,
                                 DialogInterface.OnClickListener positiveListener, String negativeText,
                                 DialogInterface.OnClickListener negativeListener) {
        BaseActivity.showAlert(context, title, message, positiveText, positiveListener, negativeText, negativeListener);
    }
}
