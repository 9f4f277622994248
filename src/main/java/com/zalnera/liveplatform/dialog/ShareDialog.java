/*
 * Share sheet dialog with five buttons, each wired in onCreate with this dialog as its click
 * listener. Share content reaches it through setData, either called up front or from a
 * ShareListener that onClick asks while no data is set. Each platform button is passed on to a
 * ShareHelper built in onCreate, whose dismiss closes this dialog. The copy-link button puts the
 * stored URL on the clipboard and shows a toast. setData needs onCreate to have run first, since
 * the helper is created there.
 */
package com.zalnera.liveplatform.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.zalnera.liveplatform.Constants;
import com.zalnera.liveplatform.R;
import com.zalnera.liveplatform.util.ShareHelper;

public class ShareDialog extends Dialog implements View.OnClickListener {

    static final String TAG = ShareDialog.class.getSimpleName();

    private Activity mActivity;
    private ShareHelper mShareHelper;
    private boolean mDataEmpty;
    private String mSharedUrl;
    private ShareListener mListener;
    
    /**
     * Asked by onClick while no data is set; the click only goes on if the implementation calls
     * setData(Bundle, String) before returning.
     */
    public interface ShareListener {
        void setData();
    }
    
    public ShareDialog(Activity activity, int theme) {
        super(activity, theme);
        mActivity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_share);
        findViewById(R.id.btn_share_weibo).setOnClickListener(this);
        findViewById(R.id.btn_share_wechat).setOnClickListener(this);
        findViewById(R.id.btn_share_wechat_sns).setOnClickListener(this);
        findViewById(R.id.btn_share_qq).setOnClickListener(this);
        findViewById(R.id.btn_share_copy_link).setOnClickListener(this);
       
        // Starts empty on each onCreate, so the first click asks the listener for data.
        mDataEmpty = true;
        // Overriding dismiss means that whenever the helper calls its own dismiss, this dialog
        // closes too.
        mShareHelper = new ShareHelper(mActivity) {
            @Override
            public void dismiss() {
                ShareDialog.this.dismiss();
            }
        };
    }
    
    public void setData(Bundle data, String url) {
        mShareHelper.setData(data);
        mSharedUrl = url;
        mDataEmpty = false;
    }
    
    public void setListener(ShareListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        // The share below runs in this same click once the listener has set the data. When the
        // listener has first to fetch it, this click shares nothing; the next one shares it.
        if (mDataEmpty && mListener != null) {
            mListener.setData();
            if (mDataEmpty) {
                return;
            }
        }
        
        switch (v.getId()) {
        case R.id.btn_share_wechat: {
            mShareHelper.shareByWechat(7603);
            break;
        }
        case R.id.btn_share_qq: {
            mShareHelper.shareByQQ();
            break;
        }
        case R.id.btn_share_weibo: {
            mShareHelper.shareByWeiboDirect();
            break;
        }
        case R.id.btn_share_wechat_sns: {
            mShareHelper.shareByWechat(ShareHelper.WECHAT_TIMELINE);
            break;
        }
        case R.id.btn_share_copy_link: {
            // Uses ClipData with the android.content manager when Constants.LARGER_THAN_HONEYCOMB
            // holds, else the android.text manager's setText; both paths copy mSharedUrl.
            if (Constants.LARGER_THAN_HONEYCOMB) {
                android.content.ClipboardManager cm = (android.content.ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData data = ClipData.newPlainText("Label", mSharedUrl);
                cm.setPrimaryClip(data);
            } else {
                android.text.ClipboardManager cm = (android.text.ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setText(mSharedUrl);
            }
            Toast.makeText(mActivity, R.string.share_toast_text, Toast.LENGTH_SHORT).show();
            break;
        }
        default:
            break;
        }
    }
}
