/*
 * Binds a LicenseActivity to its layout: the constructor finds the WebView, the toolbar title and
 * the back button, and wires the button to the activity's onClick through a debouncing listener.
 * unbind clears those fields and detaches the listener, and it throws if called a second time.
 */
package com.lorronia.texttranslator.activities;

import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorronia.texttranslator.R;

public class LicenseActivity_ViewBinding implements Unbinder {
  private LicenseActivity target;

  /**
   * Back button view kept only so unbind can remove its click listener.
   */
  private View view2131362083;

  public LicenseActivity_ViewBinding(LicenseActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LicenseActivity_ViewBinding(final LicenseActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing or the view is not a WebView; the description appears in that
    // message.
    target.wbLicense = Utils.findRequiredViewAsType(source, R.id.wbLicense, "field 'wbLicense'", WebView.class);
    target.tvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tvToolbarTitle, "field 'tvToolbarTitle'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.btnBack, "method 'onClick'");
    view2131362083 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    LicenseActivity target = this.target;
    // A null target means unbind already ran, so a repeat call fails instead of touching null
    // fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.wbLicense = null;
    target.tvToolbarTitle = null;

    // The listener is removed before the field is nulled because the listener holds the activity.
    view2131362083.setOnClickListener(null);
    view2131362083 = null;
  }
}
