/*
 * Non-cancelable prompt that offers to install a downloaded update file or to quit the app. The
 * layout and buttons are set up in the constructor. Both buttons share one listener, which holds
 * the dialog weakly and acts on the id of the clicked view.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.super7.R;
import com.rendara.utils.Utils;
import com.renbevia.MainActivity;
import com.utils.AppMain;

import java.io.File;
import java.lang.ref.WeakReference;

public final class DownloadUpdateDialog extends Dialog
{
    public DownloadClickListener clickListener;

    public Context context;

    public Button cancelButton;
    public Button installButton;

    /**
     * Read when install is tapped, so it must be set before then.
     */
    public File apkFile;

    public DownloadUpdateDialog(Context context, String tips)
    {
        super(context, R.style.Dialog);

        this.setContentView(R.layout.download_update_view);
        this.context = context;
        // Back and outside touches cannot close the dialog, which leaves the buttons as the user's
        // way out.
        this.setCancelable(false);
        this.clickListener = new DownloadClickListener(this);

        // Without tips, the layout's own text stays.
        if (!TextUtils.isEmpty(tips))
        {
            ((TextView) this.findViewById(R.id.download_update_tips)).setText(tips);
        }

        this.installButton = (Button) this.findViewById(R.id.download_update_install);
        this.cancelButton = (Button) this.findViewById(R.id.download_update_cancel);

        this.installButton.setOnClickListener(clickListener);
        this.cancelButton.setOnClickListener(clickListener);
    }

    public static final class DownloadClickListener implements View.OnClickListener
    {
        /**
         * The reference is weak, so the listener on the buttons does not keep the dialog
         * reachable, and clicks after the dialog is collected do nothing.
         */
        public final WeakReference<DownloadUpdateDialog> ownerRef;

        public DownloadClickListener(DownloadUpdateDialog owner)
        {
            this.ownerRef = new WeakReference<>(owner);
        }

        @Override
        public final void onClick(View view)
        {
            DownloadUpdateDialog owner = ownerRef.get();
            if (owner == null)
            {
                return;
            }

            switch (view.getId())
            {
                case R.id.download_update_install:
                    Utils.installAPKF(AppMain.ctx(), "com.android.super7.fileprovider", owner.apkFile);
                    break;
                case R.id.download_update_cancel:
                    if (owner.context != null && owner.context instanceof MainActivity)
                    {
                        ((MainActivity) owner.context).onBackPressed();
                    }

                    // Dismisses and then ends the process, after asking MainActivity to go back
                    // when it is the host.
                    owner.dismiss();
                    System.exit(0);
                    break;
            }
        }
    }
}
