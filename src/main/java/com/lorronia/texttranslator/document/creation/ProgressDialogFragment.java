/*
 * Builds a modal progress dialog from two string resource ids: newInstance stores them in the
 * arguments Bundle, and onCreateDialog reads them back to set the dialog title and the message
 * view.
 */
package com.lorronia.texttranslator.document.creation;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.DialogFragment;

import com.lorronia.texttranslator.R;

/**
 * A titled dialog with a spinning ProgressBar and a message. It cannot be cancelled by the user;
 * the activity that added it dismisses it.
 */
public class ProgressDialogFragment extends DialogFragment {

    private static final String ARG_TITLE = "title";
    private static final String ARG_MESSAGE = "message";

    /**
     * The ids travel in the arguments rather than in fields, so a fragment the framework recreates
     * after a configuration change shows the same title and message.
     */
    public static ProgressDialogFragment newInstance(@StringRes int title, @StringRes int message) {
        Bundle arguments = new Bundle();
        arguments.putInt(ARG_TITLE, title);
        arguments.putInt(ARG_MESSAGE, message);

        ProgressDialogFragment dialog = new ProgressDialogFragment();
        dialog.setArguments(arguments);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The layout must contain an AppCompatTextView with id tvProgressMessage, or the lookup
        // and cast on the next line fail.
        View dialogView = requireActivity().getLayoutInflater().inflate(R.layout.fragment_progress_dialog, null, false);
        ((AppCompatTextView) dialogView.findViewById(R.id.tvProgressMessage)).setText(requireArguments().getInt(ARG_MESSAGE));

        // Set on the DialogFragment rather than on the Dialog, so neither back presses nor touches
        // outside dismiss it.
        setCancelable(false);
        return new AlertDialog.Builder(requireActivity())
                .setTitle(requireArguments().getInt(ARG_TITLE))
                .setView(dialogView)
                .create();
    }
}
