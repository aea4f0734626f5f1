/*
 * Copies the install screen's six views from a view tree into the activity's fields, and clears
 * those fields on unbind. The one-argument constructor searches the window's decor view, and the
 * two-argument one searches a given source. Unbind can run only once for each binding.
 */
package com.lorronia.texttranslator.advance.install;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorronia.texttranslator.R;

public class InstallActivity_ViewBinding implements Unbinder {
  private InstallActivity target;

  public InstallActivity_ViewBinding(InstallActivity target) {
    // The decor view is the root of the window, so every view in the activity's layout can be
    // found from it.
    this(target, target.getWindow().getDecorView());
  }

  public InstallActivity_ViewBinding(InstallActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view is not of the given class, and the quoted
    // text names the field in that error.
    target.ivImageForAnimation = Utils.findRequiredViewAsType(source, R.id.ivImageForAnimation, "field 'ivImageForAnimation'", AppCompatImageView.class);
    target.tvText1 = Utils.findRequiredViewAsType(source, R.id.tvText1, "field 'tvText1'", AppCompatTextView.class);
    target.tvText2 = Utils.findRequiredViewAsType(source, R.id.tvText2, "field 'tvText2'", AppCompatTextView.class);
    target.llMain = Utils.findRequiredViewAsType(source, R.id.llMain, "field 'llMain'", LinearLayout.class);
    target.llText = Utils.findRequiredViewAsType(source, R.id.llText, "field 'llText'", RelativeLayout.class);
    target.tvSuccess = Utils.findRequiredViewAsType(source, R.id.tvSuccess, "field 'tvSuccess'", AppCompatTextView.class);
  }

  @Override
  public void unbind() {
    InstallActivity target = this.target;
    // A second call fails here because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivImageForAnimation = null;
    target.tvText1 = null;
    target.tvText2 = null;
    target.llMain = null;
    target.llText = null;
    target.tvSuccess = null;
  }
}
