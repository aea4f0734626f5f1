/*
 * Wires TranslatorActivity's annotated fields to the views found under a root view and sends
 * clicks from seven views to target.onClick through DebouncingOnClickListener, which drops rapid
 * repeat clicks. Each required view must exist with the right type, or binding fails at
 * construction. unbind reverses the work: it clears the fields and the listeners, and it may run
 * only once.
 */
package com.lorronia.texttranslator.activities;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorronia.texttranslator.R;

public class TranslatorActivity_ViewBinding implements Unbinder {
  private TranslatorActivity target;

  /**
   * The clicked views are kept so unbind can remove their listeners.
   */
  private View view7f0a0159;

  private View view7f0a0123;

  private View view7f0a0158;

  private View view7f0a0074;

  private View view7f0a012b;

  private View view7f0a0146;

  private View view7f0a0153;

  public TranslatorActivity_ViewBinding(TranslatorActivity target) {
    // With no root given, views are looked up under the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public TranslatorActivity_ViewBinding(final TranslatorActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws, naming the field, if the id is missing or the view has
    // another type.
    target.edtSourceText = Utils.findRequiredViewAsType(source, R.id.edtSourceText, "field 'edtSourceText'", AppCompatEditText.class);
    target.tvSourceLanguage = Utils.findRequiredViewAsType(source, R.id.tvSourceLanguage, "field 'tvSourceLanguage'", AppCompatTextView.class);
    target.tvDestLanguage = Utils.findRequiredViewAsType(source, R.id.tvDestLanguage, "field 'tvDestLanguage'", AppCompatTextView.class);
    target.edTransText = Utils.findRequiredViewAsType(source, R.id.edTransText, "field 'edTransText'", AppCompatEditText.class);
    // ivTranslator is both a field and a click source, so it is found once, then cast into the
    // field and given a listener.
    view = Utils.findRequiredView(source, R.id.ivTranslator, "field 'ivTranslator' and method 'onClick'");
    target.ivTranslator = Utils.castView(view, R.id.ivTranslator, "field 'ivTranslator'", AppCompatImageView.class);
    view7f0a0159 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.rlBannerAds = Utils.findRequiredViewAsType(source, R.id.rlBannerAds, "field 'rlBannerAds'", RelativeLayout.class);
    target.tvMsg = Utils.findRequiredViewAsType(source, R.id.tvMsg, "field 'tvMsg'", AppCompatTextView.class);
    target.pbProgress = Utils.findRequiredViewAsType(source, R.id.pbProgress, "field 'pbProgress'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.ivBack, "method 'onClick'");
    view7f0a0123 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivTransfer, "method 'onClick'");
    view7f0a0158 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnTranslate, "method 'onClick'");
    view7f0a0074 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivCopyText, "method 'onClick'");
    view7f0a012b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivPaste, "method 'onClick'");
    view7f0a0146 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivShareText, "method 'onClick'");
    view7f0a0153 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    TranslatorActivity target = this.target;
    // The target is cleared first, so a second unbind throws instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edtSourceText = null;
    target.tvSourceLanguage = null;
    target.tvDestLanguage = null;
    target.edTransText = null;
    target.ivTranslator = null;
    target.rlBannerAds = null;
    target.tvMsg = null;
    target.pbProgress = null;

    // Listeners are removed so the views no longer call into the activity.
    view7f0a0159.setOnClickListener(null);
    view7f0a0159 = null;
    view7f0a0123.setOnClickListener(null);
    view7f0a0123 = null;
    view7f0a0158.setOnClickListener(null);
    view7f0a0158 = null;
    view7f0a0074.setOnClickListener(null);
    view7f0a0074 = null;
    view7f0a012b.setOnClickListener(null);
    view7f0a012b = null;
    view7f0a0146.setOnClickListener(null);
    view7f0a0146 = null;
    view7f0a0153.setOnClickListener(null);
    view7f0a0153 = null;
  }
}
