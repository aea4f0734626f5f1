/*
 * Shows the OCR confidence as a full-screen dialog that cannot be cancelled. The value arrives in
 * the arguments from newInstance and is sorted into bad, ok or good. A bad result shows an
 * explanation and a failure icon, hides the show-result button and sets isError. Either remaining
 * button runs the static error callback for a bad result, dismisses the dialog and removes any
 * fragment registered under TAG.
 */
package com.lorronia.texttranslator.advance.documents.viewing.single;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;

import com.lorronia.texttranslator.R;
import com.lorronia.texttranslator.activities.OcrResultViewActivity;
import com.lorronia.texttranslator.utils.StaticData;
import com.lorronia.texttranslator.utils.logger.CustomLog;

public class OCRResultDialog extends TopDialogFragment implements View.OnClickListener {

    public static final String TAG = OCRResultDialog.class.getSimpleName();
    /**
     * Kept static rather than in the arguments, so each newInstance call replaces the callback for
     * every instance.
     */
    static ClickOfError clickOfErrorMain = null;
    /**
     * Set only by onCreateDialog for the bad band and read by onClick.
     */
    boolean isError = false;

    public static OCRResultDialog newInstance(int confidence, String language, ClickOfError clickOfError) {
        clickOfErrorMain = clickOfError;
        Bundle arguments = new Bundle();
        arguments.putInt("extra_ocr_accuracy", confidence);
        arguments.putString("extra_language", language);

        OCRResultDialog dialog = new OCRResultDialog();
        dialog.setArguments(arguments);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog = new Dialog(requireActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        LayoutInflater inflater = requireActivity().getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_ocr_result, null, false);

        AppCompatTextView heading = dialogView.findViewById(R.id.help_header);
        AppCompatTextView showResult = dialogView.findViewById(R.id.show_result);

        int confidence = getArguments().getInt("extra_ocr_accuracy");
        CustomLog.error("Accuracy", "Reading" + confidence);
        // A confidence equal to LOW_ACCURACY still counts as bad. One equal to MEDIUM_ACCURACY
        // counts as good, because that comparison is strict.
        if (confidence <= StaticData.LOW_ACCURACY) {
            isError = true;
            heading.setText(R.string.ocr_result_is_bad);

            dialogView.findViewById(R.id.explanation_text).setVisibility(View.VISIBLE);

            ((AppCompatImageView) dialogView.findViewById(R.id.success_failure)).setImageDrawable(getResources().getDrawable(R.drawable.ic_failure));
            showResult.setVisibility(View.GONE);
        } else if (confidence < StaticData.MEDIUM_ACCURACY) {
            heading.setText(R.string.ocr_result_is_ok);
        } else {
            heading.setText(R.string.ocr_result_is_good);
        }


        setButtonListeners(dialogView);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back and outside touches do not close it, so only the two buttons do.
        dialog.setCancelable(false);
        dialog.setContentView(dialogView);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();

        wlp.gravity = Gravity.CENTER;
        window.setAttributes(wlp);
        // Fills the whole screen, with the layout centred by the gravity set above.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x07000000));
        return dialog;
    }

    private void setButtonListeners(View dialogView) {
        dialogView.findViewById(R.id.show_result).setOnClickListener(this);
        dialogView.findViewById(R.id.exit).setOnClickListener(this);
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }


    @Override
    public void onClick(View v) {
        // A detached dialog ignores the click.
        OcrResultViewActivity activity = (OcrResultViewActivity) getActivity();
        if (activity == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.exit || id == R.id.show_result) {
            // The error callback fires only for a bad result, on either button, and only while it
            // is set (a dialog restored in a new process has none).
            if (isError && clickOfErrorMain != null) {
                clickOfErrorMain.onErrorClick();
            }
            dismiss();
        }
        // Removes any fragment under TAG as well, with commitAllowingStateLoss, so the removal
        // still commits after the activity has saved its state.
        Fragment fragmentExist = activity.getSupportFragmentManager().findFragmentByTag(TAG);
        if (fragmentExist != null) {
            activity.getSupportFragmentManager().beginTransaction().remove(fragmentExist).commitAllowingStateLoss();
        }

    }

    public interface ClickOfError {
        void onErrorClick();
    }
}
