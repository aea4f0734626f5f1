/*
 * Binds an ImagePreviewActivity to its layout: the constructor finds the document pager and ten
 * clickable views under a root view and stores them, and unbind releases them again. Every
 * clickable view gets a debouncing listener that forwards to the activity's single onClick(View),
 * so that method must tell the buttons apart by view id. Each view is kept in its own field so
 * unbind can detach its listener. The constructor must run once before unbind, and unbind can run
 * only once per instance.
 */
package com.lorronia.texttranslator.activities;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorronia.texttranslator.R;

public class ImagePreviewActivity_ViewBinding implements Unbinder {
  /**
   * Activity that receives the bound views and clicks; a null value here means unbind has already
   * run.
   */
  private ImagePreviewActivity target;

  /**
   * Each of these fields holds one clicked view only so that unbind can remove its listener later.
   */
  private View view2131362083;

  private View view2131362210;

  private View view2131362098;

  private View view2131362124;

  private View view2131362129;

  private View view2131362212;

  private View view2131362093;

  private View view2131362172;

  private View view2131362116;

  private View view2131362197;

  public ImagePreviewActivity_ViewBinding(ImagePreviewActivity target) {
    // With no root given, the search covers the whole window through its decor view, so the layout
    // must already be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  public ImagePreviewActivity_ViewBinding(final ImagePreviewActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view is not a ViewPager2; the
    // quoted description is used in that error message.
    target.documentPager = Utils.findRequiredViewAsType(source, R.id.document_pager, "field 'documentPager'", ViewPager2.class);
    view = Utils.findRequiredView(source, R.id.ivClose, "method 'onClick'");
    view2131362083 = view;
    // Debouncing drops a second click that arrives before the first one's handling has finished,
    // so rapid double taps reach onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // All ten listeners call the same method with the clicked view, so ids are the only way
        // the activity can tell rename, share, delete, edit, OCR and close apart.
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.llRename, "method 'onClick'");
    view2131362210 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivEdit, "method 'onClick'");
    view2131362098 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivRename, "method 'onClick'");
    view2131362124 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivShare, "method 'onClick'");
    view2131362129 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.llShare, "method 'onClick'");
    view2131362212 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivDelete, "method 'onClick'");
    view2131362093 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.llDelete, "method 'onClick'");
    view2131362172 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivOcr, "method 'onClick'");
    view2131362116 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.llOcr, "method 'onClick'");
    view2131362197 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    ImagePreviewActivity target = this.target;
    // A second unbind call fails here instead of calling setOnClickListener on fields that are
    // already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears the activity's field so it stops referencing the pager after unbind.
    target.documentPager = null;

    // Listeners are removed before the fields are nulled, because each anonymous listener holds
    // the activity.
    view2131362083.setOnClickListener(null);
    view2131362083 = null;
    view2131362210.setOnClickListener(null);
    view2131362210 = null;
    view2131362098.setOnClickListener(null);
    view2131362098 = null;
    view2131362124.setOnClickListener(null);
    view2131362124 = null;
    view2131362129.setOnClickListener(null);
    view2131362129 = null;
    view2131362212.setOnClickListener(null);
    view2131362212 = null;
    view2131362093.setOnClickListener(null);
    view2131362093 = null;
    view2131362172.setOnClickListener(null);
    view2131362172 = null;
    view2131362116.setOnClickListener(null);
    view2131362116 = null;
    view2131362197.setOnClickListener(null);
    view2131362197 = null;
  }
}
