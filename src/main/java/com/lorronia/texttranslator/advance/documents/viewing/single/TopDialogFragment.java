package com.lorronia.texttranslator.advance.documents.viewing.single;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

/**
 * A dialog fragment whose window sits at the top of the screen. Subclasses that build their own
 * dialog place it themselves.
 */
public class TopDialogFragment extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        }
        return dialog;
    }
}
