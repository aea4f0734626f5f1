/*
 * Asks for external storage permission, then runs a one-time data move from a fixed external
 * folder before opening MainActivity. The "dataMigration" preference marks the move as done.
 * startMoveProcess() either starts MoveAndRenamePathInDB, whose start and completion callbacks
 * show and dismiss a progress dialog, or navigates after a short delay when there is nothing to
 * move. Permission can arrive through onRequestPermissionsResult, or when the user returns and
 * onResume calls init(). The isIntentClicked flag in navigateToMainScreen stops these paths from
 * opening MainActivity twice.
 */
package com.lorronia.texttranslator.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lorronia.texttranslator.R;
import com.lorronia.texttranslator.asyncTask.MoveAndRenamePathInDB;
import com.lorronia.texttranslator.datalayers.storage.AppPref;
import com.lorronia.texttranslator.interfaces.Complete;
import com.lorronia.texttranslator.utils.FileUtils;
import com.lorronia.texttranslator.utils.PermissionUtils;
import com.lorronia.texttranslator.utils.StaticData;
import com.lorronia.texttranslator.utils.StaticUtils;

import java.io.File;

public class StartActivity extends BaseActivity implements MoveAndRenamePathInDB.MoveFileListener {
    @BindView(R.id.btnEnable)
    AppCompatTextView btnEnable;
    @BindView(R.id.tvTitle)
    AppCompatTextView tvTitle;
    @BindView(R.id.tvDescription)
    AppCompatTextView tvDescription;
    /**
     * isFirstTime makes the first resume skip init; isIntentClicked lets navigation happen only
     * once.
     */
    boolean isFirstTime = true, isIntentClicked = false;
    private ProgressDialog progressDialog;

    @Override
    protected Integer getLayoutId() {
        return R.layout.activity_start;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        changeStatusBarColorAndFontColor(R.color.background);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without the permission, the first resume is skipped so the user can tap the enable button
        if (hasSdCardPermission())
            isFirstTime = false;
        // Example: without permission, the first resume only clears isFirstTime. A later resume,
        // such as returning from the settings screen, calls init(), which checks permission again
        // itself.
        if (isFirstTime)
            isFirstTime = false;
        else
            init();

    }

    @Override
    public void onBackPressed() {
        // Dismissing can throw if the window is gone, so the error is only logged and back
        // handling goes on.
        if (progressDialog != null && progressDialog.isShowing())
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }

        super.onBackPressed();
    }

    private void init() {
        // Besides starting the move, this switches the texts to the setup state and disables the
        // button so the user cannot request permission again during the move. The try block covers
        // the view updates.
        if (hasSdCardPermission()) {
            FileUtils.createRootFolderIfNotExist();
            startMoveProcess();
            try {
                btnEnable.setText(R.string.title_configuring_data);
                tvTitle.setText(R.string.basic_setup);
                tvDescription.setText(R.string.basic_setup_description);
                btnEnable.setEnabled(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    public void changeStatusBarColorAndFontColor() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            Window window = getWindow();

            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getColor(R.color.background));

            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        }
    }

    private void startMoveProcess() {
        // No source folder means there is nothing to move, so the move is marked done and the
        // delayed-navigation branch runs.
        if (!checkIsFolderExist())
            AppPref.getInstance(this).setValue("dataMigration", true);

        if (!AppPref.getInstance(this).getValue("dataMigration", false)) {
            if (progressDialog == null) // not when the permission result has started the move
                new MoveAndRenamePathInDB(this, this).execute();
        } else {
            // Navigates after 1.5 seconds.
            new Handler().postDelayed(this::navigateToMainScreen, 1500);
        }
    }

    private boolean checkIsFolderExist() {
        // A fixed folder at the root of external storage; a plain file with that name counts as
        // absent.
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/CamScanner/";
        File directory = new File(path);
        return (directory.exists() && directory.isDirectory());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For REQUEST_CODE_INSTALL, a cancel shows a long toast and any other result hides the
        // button; both cases go on to MainActivity.
        if (requestCode == StaticData.REQUEST_CODE_INSTALL) {
            switch (resultCode) {
                case RESULT_CANCELED:
                    StaticUtils.showToastForLongTime(this, getString(R.string.error_config_setup));
                    break;
                default:
                    btnEnable.setVisibility(View.GONE);
                    break;
            }
            navigateToMainScreen();
        } else
            super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    protected Complete getCallBack() {
        // No Complete callback is given to the base class.
        return null;
    }

    @OnClick(R.id.btnEnable)
    public void onClick() {
        // The answer arrives in onRequestPermissionsResult.
        PermissionUtils.requestPermission(this, EXTERNAL_STORAGE_PERMISSIONS, StaticData.REQUEST_PERMISSION_EXTERNAL_STORAGE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is checked, and only when the result array matches the
        // requested permissions in length. An interrupted request returns an empty array and is
        // ignored.
        if (requestCode == StaticData.REQUEST_PERMISSION_EXTERNAL_STORAGE && grantResults.length == EXTERNAL_STORAGE_PERMISSIONS.length) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                if (checkIsFolderExist())
                    new MoveAndRenamePathInDB(this, this).execute();
                else {
                    // With no folder, the move is marked done first, so startMoveProcess takes its
                    // delayed-navigation branch.
                    AppPref.getInstance(this).setValue("dataMigration", true);
                    FileUtils.createRootFolderIfNotExist();
                    startMoveProcess();

                }
            } else
                showPermissionRequiredInfoDialog(requestCode, getString(R.string.initialize_sd_card_permission_msg));

        }
    }

    private void navigateToMainScreen() {
        // The guard is needed because the activity result, the move completion and the delayed
        // task from startMoveProcess can each call this.
        if (!isIntentClicked) {
            isIntentClicked = true;
            navigateToDifferentScreen(new Intent(this, MainActivity.class),
                    true);
        }
    }

    private void showPermissionRequiredInfoDialog(int requestCode, String msg) {
        PermissionUtils.hideDialogWhenDeniedPermission();
        // The positive action opens the app's settings screen when hasPermissionDenied returns
        // false, and asks again otherwise; the negative action does nothing.
        PermissionUtils.showDialogWhenDeniedPermission(this, msg,
                "", (view) -> {
                    boolean deniedPermission = PermissionUtils.hasPermissionDenied(this, EXTERNAL_STORAGE_PERMISSIONS);
                    if (!deniedPermission)
                        StaticUtils.openSettingScreen(this, requestCode);
                    else
                        PermissionUtils.requestPermission(this, EXTERNAL_STORAGE_PERMISSIONS,
                                requestCode);
                }, (view) -> {
                });
    }

    @Override
    public void onMoveFileStart() {
        try {
            // Not cancelable, so a tap outside cannot close it during the move; onBackPressed
            // dismisses it itself.
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(R.string.merging_old_data));
            progressDialog.setCancelable(false);
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMoveFileCompleted() {
        // The dialog is dismissed either way. While finishing, dataMigration stays unset, so the
        // move runs again on a later start if the folder still exists.
        try {
            progressDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!isFinishing()) {
            AppPref.getInstance(this).setValue("dataMigration", true);
            navigateToMainScreen();
        }

    }


}
