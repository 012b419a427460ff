/*
 * Shows the app-update dialog for a VersionInfo and remembers whether the user ticked its
 * checkbox, and for which version, in the preferences file opened by the constructor.
 * showDialogMethod inflates the layout and adapts it to the update type and the stored preference.
 * It then wires up the checkbox, the back key and the two buttons. The checkbox handler writes
 * isAttetion and version, and the next dialog reads them to decide whether to hide the checkbox
 * row. A forced update (type 3) removes the hint area and turns cancel into quitting the app.
 */
package com.app.misscang.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.view.HapticFeedbackConstants;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SoundEffectConstants;
import android.view.View;
import android.widget.TextView;

import com.app.misscang.R;
import com.app.misscang.data.VersionInfo;
import com.app.misscang.main.MainApp;
import com.app.misscang.tool.Util;
import com.app.misscang.ui.CustomDialog;

public class VersionManage {
    /**
     * These update types are compared against VersionInfo.getType(); only VERSION_UPDATE_FORCED
     * changes the dialog's behaviour here.
     */
    static final int VERSION_UPDATE = 1;
    static final int VERSION_UPDATE_PROMPT= 2;
    static final int VERSION_UPDATE_FORCED= 3;
    TextView checkBox;
    /**
     * Checkbox state for this instance. It starts false and is not loaded from preferences, so the
     * first tap always marks the box as checked.
     */
    boolean ischeck;
    SharedPreferences settings ;

    public VersionManage(Context context){
        // Multi-process mode is requested above API 10, where MODE_MULTI_PROCESS is available;
        // older versions fall back to private mode.
        settings = context.getSharedPreferences(
                "com.app.misscang.user", Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1 ?  Context.MODE_MULTI_PROCESS : Context.MODE_PRIVATE);
    }
    public void showDialogMethod(final Context context, final VersionInfo info) {
        final CustomDialog dialog = new CustomDialog(
                context, R.style.Theme_dialog);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.update_dialog_view, null);
        TextView txtcontent = (TextView) layout.findViewById(R.id.txt_content);
        TextView txtVer = (TextView) layout.findViewById(R.id.txtversion);

        TextView btnUpdate = (TextView) layout.findViewById(R.id.btn_update);

        TextView btnCancel = (TextView) layout.findViewById(R.id.btn_cancel);
        if(info.getType()==VERSION_UPDATE_FORCED){
            layout.findViewById(R.id.tipLay).setVisibility(View.GONE);
            btnCancel.setText("退出程序");
        }

        int isShow = settings.getInt("isAttetion", 0);
        // If the user ticked the box earlier, the stored version is compared with info.getNow();
        // when Util.compare_version returns false, the whole checkbox row is hidden.
        if(isShow==1){
            String version = settings.getString("version", "");
            if(!Util.compare_version(info.getNow(),version)){
                layout.findViewById(R.id.text_layout).setVisibility(View.GONE);
            }
        }

        checkBox = (TextView) layout.findViewById(R.id.textview_check);
        txtVer.setText(info.getTitle());
        txtcontent.setText(Html.fromHtml(info.getRemark()));
        checkBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, 0);
                v.playSoundEffect(SoundEffectConstants.CLICK);
                SharedPreferences.Editor editor = settings.edit();
                // Each tap flips the state, swaps the drawable and commits synchronously: checked
                // stores isAttetion=1 with the offered version, and unchecked stores 0 with an
                // empty version.
                if (!ischeck) {
                    Drawable selectedImage = context.getResources()
                            .getDrawable(R.drawable.login_checkbox_press);
                    // setCompoundDrawables needs explicit bounds, which are taken here from the
                    // drawable's minimum size.
                    selectedImage.setBounds(0, 0, selectedImage
                                    .getMinimumWidth(),
                            selectedImage.getMinimumHeight());
                    checkBox.setCompoundDrawables(selectedImage, null, null, null);
                    ischeck = true;

                    editor.putInt("isAttetion", 1);
                    editor.putString("version", info.getNow());
                    editor.commit();
                } else {
                    Drawable selectedImage = context.getResources()
                            .getDrawable(R.drawable.login_checkbox);
                    selectedImage.setBounds(0, 0, selectedImage
                                    .getMinimumWidth(),
                            selectedImage.getMinimumHeight());
                    checkBox.setCompoundDrawables(selectedImage, null, null,
                            null);
                    ischeck = false;

                    editor.putInt("isAttetion", 0);
                    editor.putString("version", "");
                    editor.commit();

                }

            }
        });
        dialog.setContentView(layout);
        // The dialog is not cancelable, so the two buttons are the only way to close it.
        dialog.setCancelable(false);
        dialog.show();
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialogInterface) {

            }
        });
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                // Consumes Back events whose repeat count is 0; repeated events return false and
                // fall through to default handling, which cannot cancel this dialog.
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getRepeatCount() == 0) {

                    return true;
                } else {
                    return false;
                }
            }
        });
        btnUpdate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // If no app handles this address, startActivity throws ActivityNotFoundException
                // after the dialog has already been dismissed.
                Uri uri = Uri.parse(info.getAddress());
                Intent it = new Intent(Intent.ACTION_VIEW, uri);

                context.startActivity(it);
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // For a forced update, cancel quits the app: context must be an Activity for the
                // cast, and it is finished before MainApp closes the remaining activities.
                if(info.getType()==VERSION_UPDATE_FORCED) {
                    dialog.dismiss();
                    ((Activity)context).finish();
                    MainApp.getAppInstance().clearAllActivity();
                }else {
                    dialog.dismiss();
                }
            }
        });

    }
}
