package com.lorronia.texttranslator.advance.documents.creation;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.lorronia.texttranslator.R;
import com.lorronia.texttranslator.activities.BaseDocumentActivity;
import com.lorronia.texttranslator.utils.StaticData;

/**
 * Warns that little memory is free before an image is loaded for advanced OCR. "Continue" starts
 * the action the host was about to start; "Cancel" only closes the dialog.
 */
public class MemoryWarningDialog extends DialogFragment {

    public static final String TAG = MemoryWarningDialog.class.getSimpleName();

    public enum DoAfter {
        START_CAMERA, START_GALLERY
    }

    /**
     * @param availableMemory free memory in MB, as MemoryInfo.getFreeMemory gives it
     */
    public static MemoryWarningDialog newInstance(long availableMemory, DoAfter doAfter) {
        Bundle arguments = new Bundle();
        arguments.putLong(StaticData.EXTRA_MEMORY, availableMemory);
        arguments.putSerializable(StaticData.EXTRA_DO_AFTER, doAfter);

        MemoryWarningDialog dialog = new MemoryWarningDialog();
        dialog.setArguments(arguments);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final long availableMemory = requireArguments().getLong(StaticData.EXTRA_MEMORY);
        final DoAfter doAfter = (DoAfter) requireArguments().getSerializable(StaticData.EXTRA_DO_AFTER);

        return new AlertDialog.Builder(requireActivity())
                .setTitle(R.string.memory_warning_title)
                .setMessage(getString(R.string.memory_warning_message, availableMemory))
                .setPositiveButton(R.string.memory_warning_continue, (dialog, which) -> {
                    // The host is the screen that asked for the memory check.
                    BaseDocumentActivity host = (BaseDocumentActivity) requireActivity();
                    if (doAfter == DoAfter.START_CAMERA) {
                        host.startCameraForAdvanceOCR();
                    } else if (doAfter == DoAfter.START_GALLERY) {
                        host.startGalleryForAdvanceOCR();
                    }
                })
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> dismiss())
                .create();
    }
}
