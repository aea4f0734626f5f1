/*
 * Builds and shows the app's dialogs, popup menus and language-picker bottom sheet through static
 * helpers, and reports the user's choice only through listener interfaces passed in by the caller.
 * Most helpers follow one pattern: create a new Dialog, set a layout, give the window a
 * transparent background and a width a little under the stored screen width, look up views by id,
 * wire them to callbacks, then show. The two static fields keep the most recent progress dialog
 * and the most recent language sheet, so each new call replaces the earlier reference. dismiss()
 * acts on the stored sheet, so it needs showBottomDialogForLanguageFilter to have run first.
 * getWindowHeight is the only helper that returns a value; the rest work through side effects on
 * the UI.
 */
package com.lorronia.texttranslator.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RadioButton;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.lorronia.texttranslator.R;
import com.lorronia.texttranslator.activities.TranslatorActivity;
import com.lorronia.texttranslator.adapters.LanguageSelectionAdapter;
import com.lorronia.texttranslator.datalayers.model.TranslatorLanguage;
import com.lorronia.texttranslator.datalayers.storage.AppPref;
import com.lorronia.texttranslator.interfaces.OnDocumentPopopUpSelected;
import com.lorronia.texttranslator.interfaces.OnHomeScreenPopopUpSelected;
import com.lorronia.texttranslator.interfaces.OnOCRFeatureSelected;
import com.lorronia.texttranslator.interfaces.OnPdfOrientationSelected;
import com.lorronia.texttranslator.interfaces.OnRenameDocument;
import com.lorronia.texttranslator.interfaces.OnSaveDiscardClickListener;
import com.lorronia.texttranslator.interfaces.OnSortOptionSelected;
import com.lorronia.texttranslator.interfaces.OnViewByOptionSelected;
import com.lorronia.texttranslator.utils.view.CustomRecyclerView;

import java.util.ArrayList;
import java.util.Objects;

public class PopUtils {
    /**
     * Holds the progress dialog from the latest showProgressDialog call. Each call overwrites it,
     * so only the newest one can be reached through this field.
     */
    public static Dialog dialogProgress;
    /**
     * Holds the language sheet from the latest showBottomDialogForLanguageFilter call. dismiss()
     * closes it, and the same instance is handed to the adapter.
     */
    public static BottomSheetDialog dialogBottom;

    public static void showCustomTwoButtonAlertDialog(Context context, String strTitle, String strMessage,
                                                      String positive, String negative, boolean setNegRed, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {
        // Forwards with singleButton set to false, so the dialog cannot be closed by back or an
        // outside touch and only its buttons close it.
        showCustomTwoButtonAlertDialog(context, strTitle, strMessage, positive, negative, false, setNegRed, positiveListener, negativeListener);
    }

    public static void showCustomTwoButtonAlertDialog(Context context, String strTitle, String strMessage, String positive, boolean setNegRed, DialogInterface.OnClickListener positiveListener) {
        // Passes an empty negative label with a null negative listener, so the full overload adds
        // no negative button. With singleButton false, the positive button becomes the only way to
        // close the dialog.
        showCustomTwoButtonAlertDialog(context, strTitle, strMessage, positive, "", false, setNegRed, positiveListener, null);
    }

    public static void showCustomTwoButtonAlertDialog(Context context, String strTitle, String strMessage,
                                                      String positive, String negative, boolean singleButton, boolean setNegRed, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {
        // A null context skips the dialog silently. Any exception while building or showing it is
        // caught and printed, so the caller is never told whether the dialog appeared.
        if (context != null) {
            try {
                AlertDialog.Builder builder;
                // On API 21 and above the platform Material light alert theme is used; older
                // devices fall back to the app's DialogTheme.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    builder = new AlertDialog.Builder(context, android.R.style.Theme_Material_Light_Dialog_Alert);
                } else {
                    builder = new AlertDialog.Builder(context, R.style.DialogTheme);
                }
                builder.setMessage(strMessage);

                // TextUtils.isEmpty is true for both null and "", so either one makes the app name
                // the title.
                if (TextUtils.isEmpty(strTitle)) {
                    builder.setTitle(context.getResources().getString(R.string.app_name));
                } else {
                    builder.setTitle(strTitle);
                }

                // A button is added only when its listener is non-null. A label passed without a
                // listener is ignored.
                if (positiveListener != null) {
                    builder.setPositiveButton(positive, positiveListener);
                }
                if (negativeListener != null) {
                    builder.setNegativeButton(negative, negativeListener);
                }
                // This builder flag is overridden below, where singleButton alone decides
                // cancelability on the created dialog.
                builder.setCancelable(true);

                AlertDialog alertDialog = builder.create();
                alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                if (setNegRed) {
                    try {
                        // The colour is applied in the show listener because AlertDialog.getButton
                        // returns a button only once the dialog is shown.
                        alertDialog.setOnShowListener(dialog -> alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.RED));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // true lets back and an outside touch close the dialog; false makes the dialog's
                // buttons the only way to close it.
                if (singleButton) {
                    alertDialog.setCancelable(true);
                    alertDialog.setCanceledOnTouchOutside(true);
                } else {
                    alertDialog.setCancelable(false);
                    alertDialog.setCanceledOnTouchOutside(false);
                }
                alertDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Items are listed under the title, and the listener receives the tapped item's index as its
     * "which" argument. AlertDialog closes on an item tap. Failures are caught and printed.
     */
    public static void showCustomAlertDialogWithItems(Context context, CharSequence[] select_dialog_items, String title,
                                                      DialogInterface.OnClickListener onClickListener) {
        if (context != null) {
            try {
                AlertDialog.Builder builder;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    builder = new AlertDialog.Builder(context, android.R.style.Theme_Material_Light_Dialog_Alert);
                } else {
                    // Before API 21 the builder takes the context's default theme rather than
                    // DialogTheme, unlike the two-button helper.
                    builder = new AlertDialog.Builder(context);
                }
                builder.setTitle(title);
                builder.setItems(select_dialog_items, onClickListener);
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void showProgressDialog(Context context) {
        // Replaces any earlier progress dialog held in the field without closing it. Callers close
        // it through the field.
        dialogProgress = new Dialog(context);
        dialogProgress.setContentView(R.layout.layout_simple_progressbar);
        // An outside touch does not close the spinner, but back still can because cancelability is
        // left at its default.
        dialogProgress.setCanceledOnTouchOutside(false);

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = dialogProgress.getWindow();
        if (window != null) {
            layoutParams.copyFrom(window.getAttributes());
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Width is set to MATCH_PARENT and then replaced two lines down, so the value that
            // takes effect is the computed one.
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // Width is the screen width minus a tenth, in integer math: 1080 gives 1080 - 108 =
            // 972, and 1085 gives 1085 - 108 = 977. The same formula sizes most dialogs below.
            layoutParams.width = StaticData.SCREEN_WIDTH - StaticData.SCREEN_WIDTH / 10;
            window.setAttributes(layoutParams);
        }
        dialogProgress.show();
    }

    /**
     * "Rate" closes the dialog before calling the listener with the rate view. "Not now" only
     * closes it. An outside touch does nothing.
     */
    public static void showRateAppDialog(Context context, View.OnClickListener onClickListener) {
        Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_rate_app);
        dialog.setCanceledOnTouchOutside(false);

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        if (window != null) {
            layoutParams.copyFrom(window.getAttributes());
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.width = StaticData.SCREEN_WIDTH - StaticData.SCREEN_WIDTH / 10;
            window.setAttributes(layoutParams);
        }
        AppCompatTextView btnRate = dialog.findViewById(R.id.tvRate);
        AppCompatTextView tvNotNow = dialog.findViewById(R.id.tvNotNow);

        // Dismissing first means the dialog is already gone when the callback runs, for example
        // when it opens another screen.
        btnRate.setOnClickListener(v -> {
            dialog.dismiss();
            onClickListener.onClick(btnRate);
        });
        tvNotNow.setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    /**
     * Reuses the rate layout and relabels the second button as "exit", so both choices reach the
     * caller: the rate listener gets the rate view and the exit listener gets the exit view.
     */
    public static void exitAppDialog(Context context, View.OnClickListener onClickListener, View.OnClickListener onExitClickListener) {
        Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_rate_app);
        dialog.setCanceledOnTouchOutside(false);

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        if (window != null) {
            layoutParams.copyFrom(window.getAttributes());
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.width = StaticData.SCREEN_WIDTH - StaticData.SCREEN_WIDTH / 10;
            window.setAttributes(layoutParams);
        }
        AppCompatTextView btnRate = dialog.findViewById(R.id.tvRate);
        AppCompatTextView tvNotNow = dialog.findViewById(R.id.tvNotNow);
        // Only the label changes; the view id stays tvNotNow, so the layout's styling for that
        // button is kept.
        tvNotNow.setText(context.getString(R.string.exit));
        btnRate.setOnClickListener(v -> {
            dialog.dismiss();
            onClickListener.onClick(btnRate);
        });
        tvNotNow.setOnClickListener(v -> {
            dialog.dismiss();
            onExitClickListener.onClick(v);
        });
        dialog.show();
    }

    /**
     * Cancelability stays at its default, so back and an outside touch also close it.
     */
    public static void showDialogForUpdateApplication(Context context, String newVersion, View.OnClickListener onClickListener) {
        Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_app_update_available);

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        if (window != null) {
            layoutParams.copyFrom(window.getAttributes());
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.width = StaticData.SCREEN_WIDTH - StaticData.SCREEN_WIDTH / 10;
            window.setAttributes(layoutParams);
        }
        AppCompatTextView tvAppVersion = dialog.findViewById(R.id.tvAppVersion);
        AppCompatTextView btnUpdateNow = dialog.findViewById(R.id.tvUpdateNow);
        AppCompatTextView btnLater = dialog.findViewById(R.id.tvLater);
        // The version string is appended straight after the new_version text with no separator
        // added, so any spacing has to come from the resource.
        tvAppVersion.setText(context.getResources().getString(R.string.new_version).concat(newVersion));

        // "Update now" gets the caller's listener as is and does not close the dialog. The caller
        // decides whether it stays open.
        btnUpdateNow.setOnClickListener(onClickListener);
        // cancel() rather than dismiss() also fires any cancel listener, then dismisses.
        btnLater.setOnClickListener(v -> dialog.cancel());
        dialog.show();
    }

    /**
     * docTitle must be non-null because its length sets the selection. The whole title is
     * preselected so typing replaces it.
     */
    public static void showDialogForRenameDocument(Context context, String docTitle, final OnRenameDocument onRenameDocument) {
        Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_rename_doc);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        if (window != null) {
            layoutParams.copyFrom(window.getAttributes());
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.width = StaticData.SCREEN_WIDTH - StaticData.SCREEN_WIDTH / 10;
            window.setAttributes(layoutParams);
        }
        AppCompatEditText edtRenameDoc = dialog.findViewById(R.id.edtRenameFileName);
        AppCompatTextView btnCancel = dialog.findViewById(R.id.btnCancelDialog);
        AppCompatTextView btnRename = dialog.findViewById(R.id.btnRename);
        edtRenameDoc.setText(docTitle);
        edtRenameDoc.setSelection(0, docTitle.length());
        btnCancel.setOnClickListener(v -> dialog.dismiss());
        // The keyboard is requested here and again through the soft-input mode below, so it opens
        // when the dialog gets focus.
        StaticUtils.showKeyboard(context, edtRenameDoc);
        btnRename.setOnClickListener(v -> {
            // A null Editable closes the dialog without calling onRename.
            if (edtRenameDoc.getText() == null) {
                dialog.dismiss();
                return;
            }
            // A valid title closes the dialog and then passes the typed text. An invalid one shows
            // the error on the field and keeps the dialog open for another try.
            if (StaticUtils.isValidDocTitle(edtRenameDoc.getText().toString())) {
                dialog.dismiss();
                onRenameDocument.onRename(edtRenameDoc.getText().toString());
            } else {
                edtRenameDoc.setError(context.getString(R.string.doc_title_error));
            }
        });
        // Runs on every close path (rename, cancel, back, outside touch), so the keyboard is
        // hidden however the dialog ends.
        dialog.setOnDismissListener(dialog1 -> StaticUtils.hideKeyboard(context, edtRenameDoc));
        // Set after the views are wired but before show(), so it still applies when the window
        // first gains focus.
        if (window != null) {
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
        dialog.show();
    }

    /**
     * Same flow as document rename, with the image-name hint. docTitle must be non-null. The
     * soft-input mode is set inside the window block.
     */
    public static void showDialogForRenameImage(Context context, String docTitle, final OnRenameDocument onRenameDocument) {
        Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_rename_doc);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        if (window != null) {
            layoutParams.copyFrom(window.getAttributes());
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.width = StaticData.SCREEN_WIDTH - StaticData.SCREEN_WIDTH / 10;
            window.setAttributes(layoutParams);
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
        AppCompatEditText edtRenameDoc = dialog.findViewById(R.id.edtRenameFileName);
        AppCompatTextView btnCancel = dialog.findViewById(R.id.btnCancelDialog);
        AppCompatTextView btnRename = dialog.findViewById(R.id.btnRename);
        // Only the hint differs. The heading and validation are the document ones, including the
        // doc_title_error message.
        edtRenameDoc.setHint(R.string.image_name_hint);
        edtRenameDoc.setText(docTitle);
        edtRenameDoc.setSelection(0, docTitle.length());
        btnCancel.setOnClickListener(v -> dialog.dismiss());
        StaticUtils.showKeyboard(context, edtRenameDoc);
        btnRename.setOnClickListener(v -> {
            if (edtRenameDoc.getText() == null) {
                dialog.dismiss();
                return;
            }
            if (StaticUtils.isValidDocTitle(edtRenameDoc.getText().toString())) {
                dialog.dismiss();
                onRenameDocument.onRename(edtRenameDoc.getText().toString());
            } else {
                edtRenameDoc.setError(context.getString(R.string.doc_title_error));
            }
        });
        dialog.setOnDismissListener(dialog1 -> StaticUtils.hideKeyboard(context, edtRenameDoc));
        dialog.show();
    }

    /**
     * forImage swaps the message for the image text; otherwise the layout's own message stays.
     */
    public static void showDeleteDialog(Context context, boolean forImage, DialogInterface.OnClickListener onDeleteListener) {
        Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_delete_doc);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        if (window != null) {
            layoutParams.copyFrom(window.getAttributes());
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.width = StaticData.SCREEN_WIDTH - StaticData.SCREEN_WIDTH / 10;
            window.setAttributes(layoutParams);
        }
        AppCompatTextView tvDeleteMsg = dialog.findViewById(R.id.tvDeleteMsg);
        AppCompatTextView btnCancel = dialog.findViewById(R.id.btnCancelDialog);
        AppCompatTextView btnDelete = dialog.findViewById(R.id.btnDelete);
        if (forImage) {
            tvDeleteMsg.setText(R.string.delete_img_msg);
        }
        // The listener runs before the dialog closes and gets this dialog with R.id.btnDelete as
        // its "which" value. Callers cannot expect a standard DialogInterface button constant
        // here.
        btnDelete.setOnClickListener(v -> {
            onDeleteListener.onClick(dialog, R.id.btnDelete);
            dialog.dismiss();
        });
        btnCancel.setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    /**
     * selectedPosition is matched against the StaticData sort constants. A value matching none
     * leaves every radio button unchecked.
     */
    public static void showSortByDialog(Context context, int selectedPosition, final OnSortOptionSelected onSortOptionSelected) {
        Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_sort_by_options);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        if (window != null) {
            layoutParams.copyFrom(window.getAttributes());
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.width = StaticData.SCREEN_WIDTH - StaticData.SCREEN_WIDTH / 10;
            window.setAttributes(layoutParams);
        }
        RadioButton rbDocTitleAscending = dialog.findViewById(R.id.rbDocTitleAscending);
        RadioButton rbDocTitleDescending = dialog.findViewById(R.id.rbDocTitleDescending);
        RadioButton rbCreatedTimeAsc = dialog.findViewById(R.id.rbCreatedTimeAsc);
        RadioButton rbCreatedTimeDesc = dialog.findViewById(R.id.rbCreatedTimeDesc);
        RadioButton rbUpdatedTimeAsc = dialog.findViewById(R.id.rbUpdatedTimeAsc);
        RadioButton rbUpdatedTimeDesc = dialog.findViewById(R.id.rbUpdatedTimeDesc);

        // case labels must be compile-time constants, and they must be distinct or this switch
        // would not compile.
        switch (selectedPosition) {
            case StaticData.SORT_CREATED_ASC:
                // Both selected and checked are set, so the preselected option shows in both
                // states.
                rbCreatedTimeAsc.setSelected(true);
                rbCreatedTimeAsc.setChecked(true);
                break;
            case StaticData.SORT_CREATED_DESC:
                rbCreatedTimeDesc.setSelected(true);
                rbCreatedTimeDesc.setChecked(true);
                break;
            case StaticData.SORT_UPDATED_ASC:
                rbUpdatedTimeAsc.setSelected(true);
                rbUpdatedTimeAsc.setChecked(true);
                break;
            case StaticData.SORT_UPDATED_DESC:
                rbUpdatedTimeDesc.setSelected(true);
                rbUpdatedTimeDesc.setChecked(true);
                break;
            case StaticData.SORT_NAME_ASC:
                rbDocTitleAscending.setSelected(true);
                rbDocTitleAscending.setChecked(true);
                break;
            case StaticData.SORT_NAME_DESC:
                rbDocTitleDescending.setSelected(true);
                rbDocTitleDescending.setChecked(true);
                break;
        }

        // Each option reports its constant and then closes. Tapping the option that is already
        // checked still reports it, so callers may get the current sort again.
        rbDocTitleAscending.setOnClickListener(v -> {
            onSortOptionSelected.onSortSelection(StaticData.SORT_NAME_ASC);
            dialog.dismiss();
        });
        rbDocTitleDescending.setOnClickListener(v -> {
            onSortOptionSelected.onSortSelection(StaticData.SORT_NAME_DESC);
            dialog.dismiss();
        });
        rbCreatedTimeAsc.setOnClickListener(v -> {
            onSortOptionSelected.onSortSelection(StaticData.SORT_CREATED_ASC);
            dialog.dismiss();
        });
        rbCreatedTimeDesc.setOnClickListener(v -> {
            onSortOptionSelected.onSortSelection(StaticData.SORT_CREATED_DESC);
            dialog.dismiss();
        });
        rbUpdatedTimeAsc.setOnClickListener(v -> {
            onSortOptionSelected.onSortSelection(StaticData.SORT_UPDATED_ASC);
            dialog.dismiss();
        });
        rbUpdatedTimeDesc.setOnClickListener(v -> {
            onSortOptionSelected.onSortSelection(StaticData.SORT_UPDATED_DESC);
            dialog.dismiss();
        });

        dialog.show();
    }

    /**
     * Reuses the rename layout with a "new document" title and a "create" button. docTitle must be
     * non-null, and it is preselected like a rename title. Name validation is the same as for
     * renaming.
     */
    public static void showDialogCreateNewFolder(Context context, String docTitle, final OnRenameDocument onRenameDocument) {
        // Same view lookups as the rename helper, plus the heading view that gets retitled below.
        Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_rename_doc);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        if (window != null) {
            layoutParams.copyFrom(window.getAttributes());
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.width = StaticData.SCREEN_WIDTH - StaticData.SCREEN_WIDTH / 10;
            window.setAttributes(layoutParams);
            // Keyboard-visible mode is set before show() so the field gets input as soon as the
            // dialog has focus.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
        AppCompatEditText edtRenameDoc = dialog.findViewById(R.id.edtRenameFileName);
        AppCompatTextView tvRenameFile = dialog.findViewById(R.id.tvRenameFileName);
        AppCompatTextView btnCancel = dialog.findViewById(R.id.btnCancelDialog);
        AppCompatTextView btnRename = dialog.findViewById(R.id.btnRename);
        tvRenameFile.setText(R.string.new_document);
        btnRename.setText(R.string.create);
        edtRenameDoc.setText(docTitle);
        edtRenameDoc.setSelection(0, docTitle.length());
        btnCancel.setOnClickListener(v -> dialog.dismiss());
        StaticUtils.showKeyboard(context, edtRenameDoc);
        btnRename.setOnClickListener(v -> {
            // A null Editable closes without creating, the same as the rename dialogs.
            if (edtRenameDoc.getText() == null) {
                dialog.dismiss();
                return;
            }
            if (StaticUtils.isValidDocTitle(edtRenameDoc.getText().toString())) {
                dialog.dismiss();
                onRenameDocument.onRename(edtRenameDoc.getText().toString());
            } else {
                edtRenameDoc.setError(context.getString(R.string.doc_title_error));
            }
        });
        dialog.setOnDismissListener(dialog1 -> StaticUtils.hideKeyboard(context, edtRenameDoc));
        dialog.show();
    }

    /**
     * Reuses the sort callback to return a share format: PDF_FORMAT for the PDF row and
     * IMAGES_FORMAT for the image row. Back or an outside touch closes without any callback.
     */
    public static void showShareDialog(Context context, final OnSortOptionSelected onSortOptionSelected) {
        Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_share_options);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        if (window != null) {
            layoutParams.copyFrom(window.getAttributes());
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.width = StaticData.SCREEN_WIDTH - StaticData.SCREEN_WIDTH / 10;
            window.setAttributes(layoutParams);
        }
        LinearLayout llPdf = dialog.findViewById(R.id.llPdf);
        LinearLayout llImage = dialog.findViewById(R.id.llImage);

        llPdf.setOnClickListener(v -> {
            onSortOptionSelected.onSortSelection(StaticData.PDF_FORMAT);
            dialog.dismiss();
        });
        llImage.setOnClickListener(v -> {
            onSortOptionSelected.onSortSelection(StaticData.IMAGES_FORMAT);
            dialog.dismiss();
        });

        dialog.show();
    }

    /**
     * isFirstOnTop only colours the first-on-top label white. When it is false, both rows keep
     * their layout colours.
     */
    public static void showViewByDialog(Context context, boolean isFirstOnTop, final OnViewByOptionSelected onViewByOptionSelected) {
        Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_view_by_options);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        if (window != null) {
            layoutParams.copyFrom(window.getAttributes());
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.width = StaticData.SCREEN_WIDTH - StaticData.SCREEN_WIDTH / 10;
            window.setAttributes(layoutParams);
        }
        AppCompatTextView tvFirstOnTop = dialog.findViewById(R.id.tvFirstOnTop);
        LinearLayout llLastOnTop = dialog.findViewById(R.id.llLastOnTop);
        LinearLayout llFirstOnTop = dialog.findViewById(R.id.llFirstOnTop);

        if (isFirstOnTop) {
            tvFirstOnTop.setTextColor(ContextCompat.getColor(context, R.color.white));
        }

        // Either row fires its callback and then closes, whichever option is currently active.
        llFirstOnTop.setOnClickListener(v -> {
            onViewByOptionSelected.onFirstOnTopClick();
            dialog.dismiss();
        });
        llLastOnTop.setOnClickListener(v -> {
            onViewByOptionSelected.onLastOnTopClick();
            dialog.dismiss();
        });
        dialog.show();
    }

    /**
     * The rename callback is reused to hand back the new password. dismissListener must be
     * non-null because the dismiss handler calls it on every close.
     */
    public static void showSetPasswordDialog(Context context, boolean isSetPassword, final OnRenameDocument onRenameDocument, final DialogInterface.OnDismissListener dismissListener) {
        Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_pdf_password);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        if (window != null) {
            layoutParams.copyFrom(window.getAttributes());
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.width = StaticData.SCREEN_WIDTH - StaticData.SCREEN_WIDTH / 10;
            window.setAttributes(layoutParams);
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
        AppCompatTextView tvTitle = dialog.findViewById(R.id.tvTitle);
        AppCompatEditText edtPassword = dialog.findViewById(R.id.edtPdfPassword);
        AppCompatEditText edtConfirmPassword = dialog.findViewById(R.id.edtPdfConfirmPassword);
        AppCompatTextView btnCancel = dialog.findViewById(R.id.btnCancelDialog);
        AppCompatTextView btnSetPassword = dialog.findViewById(R.id.btnSetPassword);

        // When isSetPassword is false, the layout's default title is kept.
        if (isSetPassword) {
            tvTitle.setText(R.string.set_password);
        }

        btnCancel.setOnClickListener(v -> dialog.dismiss());
        btnSetPassword.setOnClickListener(v -> {
            try {
                // Checks run in order: password valid, then confirm valid, then both equal. The
                // first failure puts its error on that field and the dialog stays open.
                if (!StaticUtils.isValidPassword(Objects.requireNonNull(edtPassword.getText()).toString())) {
                    edtPassword.setError(context.getString(R.string.empty_password_msg));
                } else if (!StaticUtils.isValidPassword(Objects.requireNonNull(edtConfirmPassword.getText()).toString())) {
                    edtConfirmPassword.setError(context.getString(R.string.empty_password_msg));
                } else if (!StaticUtils.isPasswordConfirmPasswordMatch(
                        edtPassword.getText().toString(), edtConfirmPassword.getText().toString())) {
                    edtConfirmPassword.setError(context.getString(R.string.password_not_match_msg));
                } else {
                    // The password string is copied out before dismiss() clears the fields, so the
                    // value passed to the caller is not affected.
                    onRenameDocument.onRename(edtPassword.getText().toString());
                    dialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        // Clears both fields before forwarding the dismissal, so no typed password stays in the
        // views after any close path.
        dialog.setOnDismissListener(dialog1 -> {
            edtPassword.setText("");
            edtConfirmPassword.setText("");
            dismissListener.onDismiss(dialog1);
        });
        dialog.show();
    }

    /**
     * pdfPassword must be non-null because equals is called on it. Typed text is compared to it
     * exactly, including case and spaces.
     */
    public static void showAskOrClearPasswordDialog(Context context, String pdfPassword, boolean isFromOpenDocScreen, final boolean isOldOrOpenPassword, final View.OnClickListener onClickListener, final DialogInterface.OnDismissListener dismissListener) {
        Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_pdf_password);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        if (window != null) {
            layoutParams.copyFrom(window.getAttributes());
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.width = StaticData.SCREEN_WIDTH - StaticData.SCREEN_WIDTH / 10;
            window.setAttributes(layoutParams);
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
        AppCompatTextView tvTitle = dialog.findViewById(R.id.tvTitle);
        AppCompatEditText edtPassword = dialog.findViewById(R.id.edtPdfPassword);
        AppCompatEditText edtConfirmPassword = dialog.findViewById(R.id.edtPdfConfirmPassword);
        AppCompatTextView btnCancel = dialog.findViewById(R.id.btnCancelDialog);
        AppCompatTextView btnSetPassword = dialog.findViewById(R.id.btnSetPassword);
        // Title and hint come from the two flags. isOldOrOpenPassword wins; otherwise
        // isFromOpenDocScreen picks the protected-document title with the open hint, and the
        // remaining case picks change-password with the old-password hint.
        if (isOldOrOpenPassword) {
            tvTitle.setText(R.string.pdf_pwd_title);
            edtPassword.setHint(R.string.old_pwd_hint);
        } else {
            if (isFromOpenDocScreen) {
                tvTitle.setText(R.string.protected_doc_title);
                edtPassword.setHint(R.string.open_pwd_doc_hint);
            } else {
                tvTitle.setText(R.string.change_password);
                edtPassword.setHint(R.string.old_pwd_hint);
            }
        }
        // Only one field is needed to check a known password, so the confirm field is hidden.
        edtConfirmPassword.setVisibility(View.GONE);

        edtPassword.setOnEditorActionListener((v, actionId, event) -> {
            // Masking with IME_MASK_ACTION keeps only the action bits, so DONE is recognised even
            // when flags are combined into actionId.
            switch (actionId & EditorInfo.IME_MASK_ACTION) {
                case EditorInfo.IME_ACTION_DONE:
                    // Returning true for a null Editable consumes the action without any check.
                    if (edtPassword.getText() == null) {
                        return true;
                    }
                    if (!TextUtils.isEmpty(edtPassword.getText().toString())) {
                        // A match hides the keyboard, reports through the listener with the
                        // confirm button as the view, and closes.
                        if (pdfPassword.equals(edtPassword.getText().toString())) {
                            StaticUtils.hideKeyboard(context, edtPassword);
                            onClickListener.onClick(btnSetPassword);
                            dialog.dismiss();
                        } else {
                            // A wrong password clears the field and shows incorrect_password. The
                            // button path below shows password_not_match_msg for the same case.
                            edtPassword.setText("");
                            edtPassword.setError(context.getString(R.string.incorrect_password));
                        }
                    } else {
                        edtPassword.setText("");
                        edtPassword.setError(context.getString(R.string.empty_password_msg));
                    }
                    break;
            }
            // true for every action, so the keyboard's own action handling never runs for this
            // field.
            return true;
        });

        btnCancel.setOnClickListener(v -> dialog.dismiss());
        // Same check as the DONE action, but the keyboard is not hidden here. On a match the
        // dismiss path is left to handle it.
        btnSetPassword.setOnClickListener(v -> {
            if (edtPassword.getText() == null) {
                return;
            }
            String edtText = edtPassword.getText().toString();
            if (!TextUtils.isEmpty(edtText)) {
                if (pdfPassword.equals(edtText)) {
                    onClickListener.onClick(btnSetPassword);
                    dialog.dismiss();
                } else {
                    edtPassword.setText("");
                    edtPassword.setError(context.getString(R.string.password_not_match_msg));
                }
            } else {
                edtPassword.setText("");
                edtPassword.setError(context.getString(R.string.empty_password_msg));
            }
        });

        // The caller's listener is installed as is, so, unlike the set-password dialog, the field
        // is not cleared on close.
        dialog.setOnDismissListener(dismissListener);
        dialog.show();
    }

    public static void showSetPageOrientation(Context context, int pdfOrientation, final OnPdfOrientationSelected onPdfOrientationSelected) {
        Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_pdf_orientation);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        if (window != null) {
            layoutParams.copyFrom(window.getAttributes());
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.width = StaticData.SCREEN_WIDTH - StaticData.SCREEN_WIDTH / 10;
            window.setAttributes(layoutParams);
        }
        AppCompatTextView btnAuto = dialog.findViewById(R.id.tvAuto);
        AppCompatTextView btnPortrait = dialog.findViewById(R.id.tvPortrait);
        AppCompatTextView btnLandscape = dialog.findViewById(R.id.tvLandscape);

        // 1 highlights auto, 2 portrait and 3 landscape in the accent colour. Any other value
        // leaves all three in their layout colour.
        switch (pdfOrientation) {
            case 1:
                btnAuto.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
                break;
            case 2:
                btnPortrait.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
                break;
            case 3:
                btnLandscape.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
                break;
        }

        btnAuto.setOnClickListener(v -> {
            onPdfOrientationSelected.onAutoClick();
            dialog.dismiss();
        });
        btnPortrait.setOnClickListener(v -> {
            onPdfOrientationSelected.onPortraitClick();
            dialog.dismiss();
        });
        btnLandscape.setOnClickListener(v -> {
            onPdfOrientationSelected.onLandscapeClick();
            dialog.dismiss();
        });
        dialog.show();
    }

    /**
     * "Continue" only closes. "Create doc" closes and then calls the listener with the create
     * view.
     */
    public static void showCaptureLimitDialog(Context context, final View.OnClickListener onClickListener) {
        Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_camera_pic_limit);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        if (window != null) {
            layoutParams.copyFrom(window.getAttributes());
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.width = StaticData.SCREEN_WIDTH - StaticData.SCREEN_WIDTH / 10;
            window.setAttributes(layoutParams);
        }
        AppCompatTextView btnContinue = dialog.findViewById(R.id.tvContinue);
        AppCompatTextView btnCreateDoc = dialog.findViewById(R.id.tvCreateDoc);

        btnContinue.setOnClickListener(v -> dialog.dismiss());
        btnCreateDoc.setOnClickListener(v -> {
            dialog.dismiss();
            onClickListener.onClick(btnCreateDoc);
        });
        dialog.show();
    }

    /**
     * Each button dismisses first and then calls its callback. Back closes the dialog without calling
     * either one.
     */
    public static void showSaveDiscardDialog(Context context, final OnSaveDiscardClickListener onSaveDiscardClickListener) {
        Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_alert_for_save);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        if (window != null) {
            layoutParams.copyFrom(window.getAttributes());
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.width = StaticData.SCREEN_WIDTH - StaticData.SCREEN_WIDTH / 10;
            window.setAttributes(layoutParams);
        }
        AppCompatTextView tvDiscard = dialog.findViewById(R.id.tvDiscard);
        AppCompatTextView tvSave = dialog.findViewById(R.id.tvSave);

        // Dismissing before the callback lets the callback show another dialog or finish the
        // screen without this one still on top.
        tvDiscard.setOnClickListener(v -> {
            dialog.dismiss();
            onSaveDiscardClickListener.onDiscardClicked();
        });
        tvSave.setOnClickListener(v -> {
            dialog.dismiss();
            onSaveDiscardClickListener.onSaveClicked();
        });

        dialog.show();
    }

    /**
     * isGridView picks the label of the grid/list toggle item, and createNewDoc false hides the
     * create item so it cannot be tapped.
     */
    public static void showPopupForMoreMenuMainActivity(Context context, View view, boolean isGridView, boolean createNewDoc, final OnHomeScreenPopopUpSelected onPopopUpSelected) {
        PopupMenu popup = new PopupMenu(context, view);
        popup.getMenuInflater().inflate(R.menu.menu_more_options, popup.getMenu());

        MenuItem gridListMenuItem = popup.getMenu().findItem(R.id.item_grid_list);
        if (!isGridView) {
            gridListMenuItem.setTitle(context.getString(R.string.list));
        } else {
            gridListMenuItem.setTitle(context.getString(R.string.grid_list));
        }

        if (!createNewDoc) {
            popup.getMenu().findItem(R.id.item_create_new_folder).setVisible(false);
        }

        // Returns true for every item, consuming the click even for ids not handled in the switch.
        popup.setOnMenuItemClickListener(item -> {
            switch (item.getItemId()) {
                case R.id.item_grid_list:
                    onPopopUpSelected.onGridListClicked();
                    break;
                case R.id.item_sort:
                    onPopopUpSelected.onSortClicked();
                    break;
                case R.id.item_create_new_folder:
                    onPopopUpSelected.onCreateNewDocClicked();
                    break;
            }
            return true;
        });
        popup.show();
    }

    /**
     * Only rename and view-by are routed. Other items in the menu are consumed without a callback.
     */
    public static void showPopupMenuForDocument(Context context, View view, final OnDocumentPopopUpSelected onPopopUpSelected) {
        PopupMenu popup = new PopupMenu(context, view);
        popup.getMenuInflater().inflate(R.menu.menu_document_activity, popup.getMenu());
        popup.setOnMenuItemClickListener(item -> {
            switch (item.getItemId()) {
                case R.id.item_rename:
                    onPopopUpSelected.onRenameClick();
                    break;
                case R.id.item_view_by:
                    onPopopUpSelected.onViewByClick();
                    break;
            }
            return true;
        });
        popup.show();
    }

    /**
     * The callback runs before the dialog closes. An outside touch does nothing, but back still
     * closes.
     */
    public static void showDialogBuyAdFree(Context context, final View.OnClickListener onClickListener) {
        Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_buy_adfree);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        if (window != null) {
            layoutParams.copyFrom(window.getAttributes());
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.width = StaticData.SCREEN_WIDTH - StaticData.SCREEN_WIDTH / 10;
            window.setAttributes(layoutParams);
        }
        dialog.setCanceledOnTouchOutside(false);
        AppCompatTextView tvCancel = dialog.findViewById(R.id.tvCancel);
        AppCompatTextView tvBuy = dialog.findViewById(R.id.tvBuy);

        tvBuy.setOnClickListener(v -> {
            onClickListener.onClick(v);
            dialog.dismiss();
        });
        tvCancel.setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    /**
     * Shown with the fetch-error layout. The try button runs the confirm callback and then closes;
     * cancel only closes.
     */
    public static void showTryAdvanceOcr(Context context, OnConfirmClickListener onConfirmClickListener) {
        Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_fetch_error);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        if (window != null) {
            layoutParams.copyFrom(window.getAttributes());
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.width = StaticData.SCREEN_WIDTH - StaticData.SCREEN_WIDTH / 10;
            window.setAttributes(layoutParams);
        }
        dialog.setCanceledOnTouchOutside(false);
        AppCompatTextView tvCancel = dialog.findViewById(R.id.tvCancel);
        AppCompatTextView tvTryAgain = dialog.findViewById(R.id.tvTryAdvanceOcr);

        tvTryAgain.setOnClickListener(v -> {
            onConfirmClickListener.onConfirmClickListener();
            dialog.dismiss();
        });
        tvCancel.setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    /**
     * Carries no callback. Closing by the icon, back or an outside touch all end the same way.
     */
    public static void showDialogNoConnection(Context context) {
        Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_internet_connection);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        if (window != null) {
            layoutParams.copyFrom(window.getAttributes());
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.width = StaticData.SCREEN_WIDTH - StaticData.SCREEN_WIDTH / 10;
            window.setAttributes(layoutParams);
        }
        AppCompatImageView ivClose = dialog.findViewById(R.id.ivClose);

        ivClose.setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    /**
     * Not cancelable and with the skip button hidden, so tapping the allow button is the only way
     * to close the dialog. Its listener runs first.
     */
    public static void processCompleteDialog(Context context, String msg, String allowButtonText,
                                             final View.OnClickListener onAllowClickListener) {
        Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_exit);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        if (window != null) {
            layoutParams.copyFrom(window.getAttributes());
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.width = StaticData.SCREEN_WIDTH - StaticData.SCREEN_WIDTH / 10;
            window.setAttributes(layoutParams);
        }
        dialog.setCancelable(false);
        AppCompatTextView tvAllow = dialog.findViewById(R.id.tvAllow);
        AppCompatTextView tvSkip = dialog.findViewById(R.id.tvSkip);
        tvAllow.setText(allowButtonText);
        tvSkip.setVisibility(View.GONE);
        AppCompatTextView tvText = dialog.findViewById(R.id.tvText1);
        tvText.setText(msg);
        tvAllow.setOnClickListener(v -> {
            onAllowClickListener.onClick(v);
            dialog.dismiss();
        });

        dialog.show();
    }

    /**
     * pos is the adapter's initial selection and the row scrolled into view. listLang stays the
     * source for every search filter. type is passed through to the adapter.
     */
    public static void showBottomDialogForLanguageFilter(TranslatorActivity
                                                                 activity, final ArrayList<TranslatorLanguage> listLang, int pos,
                                                         String type) {

        // A new sheet replaces any earlier reference in the static field, so dismiss() only
        // reaches this latest one.
        dialogBottom = new BottomSheetDialog(activity, R.style.DialogStyleInput);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_langauge_filter, null);

        CustomRecyclerView mRvLanguage = view.findViewById(R.id.rvLanguage);
        AppCompatEditText mEdtSearchLanguage =
                view.findViewById(R.id.edtSearchLanguage);
        AppCompatImageView mIvClose = view.findViewById(R.id.ivClose);

        // The adapter is given the sheet itself, so row handling can act on the dialog it lives
        // in.
        final LanguageSelectionAdapter languageSelectionAdapter =
                new LanguageSelectionAdapter(activity, type, activity.getApplicationContext(), dialogBottom);
        // Called before the sheet is shown so the search field does not start with the keyboard
        // open.
        StaticUtils.hideKeyboard(activity, mEdtSearchLanguage);
        mRvLanguage.setAdapter(languageSelectionAdapter);
        languageSelectionAdapter.addAll(listLang);
        languageSelectionAdapter.setPosition(pos);
        languageSelectionAdapter.notifyDataSetChanged();
        mRvLanguage.scrollToPosition(pos);

        dialogBottom.setContentView(view);
        dialogBottom.setCanceledOnTouchOutside(true);
        mIvClose.setOnClickListener(v -> dialogBottom.dismiss());

        dialogBottom.setOnShowListener(dialog -> {
            FrameLayout bottomSheet = dialogBottom.
                    findViewById(com.google.android.material.R.id.design_bottom_sheet);
            // Peek height is set to the full system display height so the collapsed state already
            // fills the screen, and the sheet is then expanded. Both run on every show.
            BottomSheetBehavior.from(bottomSheet).setPeekHeight(Resources.getSystem().getDisplayMetrics().heightPixels);
            BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
        });

        mEdtSearchLanguage.setOnEditorActionListener((v, actionId, event) -> {
            // DONE hides the keyboard and consumes the action. Other actions return false so
            // default handling goes on.
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                StaticUtils.hideKeyboard(activity, v);
                return true;
            }
            return false;
        });
        mEdtSearchLanguage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each change filters the original listLang rather than the last result, so
                // deleting characters widens the list again.
                languageSelectionAdapter.addAll(addFilter(listLang, s));
                languageSelectionAdapter.notifyDataSetChanged();
            }

            // Falls back to the full list when nothing matches the query.
            private ArrayList<TranslatorLanguage> addFilter(final ArrayList<TranslatorLanguage> list, final
            Editable text) {
                // Match is a lowercase substring test: "ger" keeps "German" and "Nigerian" and
                // drops "French". An empty query matches every name.
                final ArrayList<TranslatorLanguage> filteredlist = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    final TranslatorLanguage translatorLanguage = list.get(i);
                    if (translatorLanguage.getName().toLowerCase().contains(text.toString().toLowerCase())) {
                        filteredlist.add(translatorLanguage);
                    }
                }
                // With no match the full list is returned instead of an empty one, so the picker
                // is never left blank.
                if (filteredlist.size() > 0) {
                    return filteredlist;
                }
                return list;
            }
        });
        dialogBottom.show();
    }

    /**
     * Needs showBottomDialogForLanguageFilter to have set dialogBottom first. It closes only the
     * most recent sheet.
     */
    public static void dismiss() {
        dialogBottom.dismiss();
    }

    /**
     * Stretches the sheet container to the activity's display height and expands it. The container
     * is the dialog's standard FrameLayout.
     */
    public static void setupFullHeight(BottomSheetDialog bottomSheetDialog, final
    TranslatorActivity activity) {
        FrameLayout bottomSheet =
                bottomSheetDialog.findViewById(com.google.android.material.R.id.design_bottom_sheet);
        // bottomSheet is assumed present. Its height is replaced only when layout params exist,
        // and they are written back before expanding.
        BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
        ViewGroup.LayoutParams layoutParams = bottomSheet.getLayoutParams();
        int windowHeight = getWindowHeight(activity);
        if (layoutParams != null) {
            layoutParams.height = windowHeight;
        }
        bottomSheet.setLayoutParams(layoutParams);
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    /**
     * Fills a DisplayMetrics from the activity's default display and returns its height in pixels.
     * setupFullHeight uses it to size the sheet.
     */
    public static int getWindowHeight(final TranslatorActivity activity) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }

    /**
     * Both options close the dialog before calling their callback. The checkbox does not close it.
     */
    public static void showOCRLanguageDialog(Context context, OnOCRFeatureSelected onOCRFeatureSelected) {
        Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_ocr_language);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        if (window != null) {
            layoutParams.copyFrom(window.getAttributes());
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // Uses a twentieth rather than a tenth, so this dialog is wider: 1080 gives 1080 - 54
            // = 1026.
            layoutParams.width = StaticData.SCREEN_WIDTH - StaticData.SCREEN_WIDTH / 20;
            window.setAttributes(layoutParams);
        }

        AppCompatTextView tvOcr = dialog.findViewById(R.id.tvOcr);
        AppCompatTextView tvAdvanceOcr =
                dialog.findViewById(R.id.tvAdvanceOcr);

        AppCompatCheckBox mCheckBoxDoNotShow =
                dialog.findViewById(R.id.cbDoNotShowAgain);

        tvOcr.setOnClickListener(view -> {
            dialog.dismiss();
            onOCRFeatureSelected.onOcrClicked();
        });
        tvAdvanceOcr.setOnClickListener(view -> {
            dialog.dismiss();
            onOCRFeatureSelected.onAdvanceOcrClicked();
        });

        mCheckBoxDoNotShow.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            // Saved on every toggle, so unchecking again before choosing stores false. The key
            // string has to match wherever the preference is read.
            AppPref.getInstance(context).setValue("is_show_language_dialog", isChecked);
        });

        dialog.show();
    }

    /**
     * Not cancelable, so back and an outside touch are ignored. The single button only closes it
     * and reports nothing.
     */
    public static void showDialogBuyAdFreePending(Context context) {
        Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_buy_adfree_pending);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        if (window != null) {
            layoutParams.copyFrom(window.getAttributes());
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.width = StaticData.SCREEN_WIDTH - StaticData.SCREEN_WIDTH / 10;
            window.setAttributes(layoutParams);
        }
        dialog.setCancelable(false);
        AppCompatTextView tvBuy = dialog.findViewById(R.id.tvBuy);
        tvBuy.setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    /**
     * Single-method callback used by showTryAdvanceOcr, so callers can pass a lambda.
     */
    public interface OnConfirmClickListener {
        void onConfirmClickListener();
    }

}
