/*
 * Looks up the activity's layout views, stores them in its fields, and routes clicks from six
 * views to its onClick method. unbind reverses all of this. The one-argument constructor searches
 * the activity window's decor view, so the content view must already be set when binding happens.
 */
package com.lorronia.texttranslator.activities;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ViewSwitcher;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorronia.texttranslator.R;

public
class OcrResultViewActivity_ViewBinding implements Unbinder
{
	/**
	 * Becomes null in unbind, which is how a second unbind is detected.
	 */
	private
	OcrResultViewActivity target;

	/**
	 * The click-wired views are kept so that unbind can remove their listeners.
	 */
	private
	View pdfView;
	private
	View backView;
	private
	View shareView;
	private
	View copyView;
	private
	View translateView;
	private
	View switchView;

	public
	OcrResultViewActivity_ViewBinding (OcrResultViewActivity target)
	{
		this (target, target.getWindow ().getDecorView ());
	}

	public
	OcrResultViewActivity_ViewBinding (final OcrResultViewActivity target, View source)
	{
		this.target = target;

		View view;
		// ButterKnife's required lookup throws when the id is missing or the view has another
		// type; the description string names the field in that message.
		target.tvToolbarTitle = Utils.findRequiredViewAsType (source, R.id.tvToolbarTitle, "field 'tvToolbarTitle'", AppCompatTextView.class);
		target.edtOcrText = Utils.findRequiredViewAsType (source, R.id.edtOcrText, "field 'edtOcrText'", AppCompatEditText.class);
		target.rlMainContentView = Utils.findRequiredViewAsType (source, R.id.rlMainContentView, "field 'rlMainContentView'", LinearLayout.class);
		// rlPDF is both a field and a click target, so it is found once and then cast.
		view = Utils.findRequiredView (source, R.id.rlPDF, "field 'rlPDF' and method 'onClick'");
		target.rlPDF = Utils.castView (view, R.id.rlPDF, "field 'rlPDF'", RelativeLayout.class);
		pdfView = view;
		// ButterKnife's debouncing listener suppresses a second click arriving in quick
		// succession, so a double tap reaches onClick only once.
		view.setOnClickListener (new DebouncingOnClickListener ()
		{
			@Override
			public
			void doClick (View p0)
			{
				target.onClick (p0);
			}
		});
		target.rlSwitch = Utils.findRequiredViewAsType (source, R.id.rlSwitch, "field 'rlSwitch'", RelativeLayout.class);
		target.switchViewMode = Utils.findRequiredViewAsType (source, R.id.switchViewMode, "field 'switchViewMode'", ViewSwitcher.class);
		target.document_fragment_container = Utils.findRequiredViewAsType (source, R.id.document_fragment_container, "field 'document_fragment_container'", FrameLayout.class);
		target.progressBar = Utils.findRequiredViewAsType (source, R.id.pbProgress, "field 'progressBar'", ProgressBar.class);
		target.pbProgressPDF = Utils.findRequiredViewAsType (source, R.id.pbProgressPDF, "field 'pbProgressPDF'", ProgressBar.class);
		target.rlBannerAds = Utils.findRequiredViewAsType (source, R.id.rlBannerAds, "field 'rlBannerAds'", RelativeLayout.class);
		// The back, share, copy, translate and switch views are click targets only and get no
		// activity field.
		view = Utils.findRequiredView (source, R.id.ivBack, "method 'onClick'");
		backView = view;
		view.setOnClickListener (new DebouncingOnClickListener ()
		{
			@Override
			public
			void doClick (View p0)
			{
				target.onClick (p0);
			}
		});
		view = Utils.findRequiredView (source, R.id.ncShareText, "method 'onClick'");
		shareView = view;
		view.setOnClickListener (new DebouncingOnClickListener ()
		{
			@Override
			public
			void doClick (View p0)
			{
				target.onClick (p0);
			}
		});
		view = Utils.findRequiredView (source, R.id.ncCopyText, "method 'onClick'");
		copyView = view;
		view.setOnClickListener (new DebouncingOnClickListener ()
		{
			@Override
			public
			void doClick (View p0)
			{
				target.onClick (p0);
			}
		});
		view = Utils.findRequiredView (source, R.id.ncTranslate, "method 'onClick'");
		translateView = view;
		view.setOnClickListener (new DebouncingOnClickListener ()
		{
			@Override
			public
			void doClick (View p0)
			{
				target.onClick (p0);
			}
		});
		view = Utils.findRequiredView (source, R.id.tvSwitchImage, "method 'onClick'");
		switchView = view;
		view.setOnClickListener (new DebouncingOnClickListener ()
		{
			@Override
			public
			void doClick (View p0)
			{
				target.onClick (p0);
			}
		});
	}

	@Override
	public
	void unbind ()
	{
		OcrResultViewActivity target = this.target;
		if (target == null)
		{
			// Calling unbind twice throws instead of clearing nothing silently.
			throw new IllegalStateException ("Bindings already cleared.");
		}
		this.target = null;

		// Fields are nulled so the activity holds no references to views after unbinding.
		target.tvToolbarTitle = null;
		target.edtOcrText = null;
		target.rlMainContentView = null;
		target.rlPDF = null;
		target.rlSwitch = null;
		target.switchViewMode = null;
		target.document_fragment_container = null;
		target.progressBar = null;
		target.pbProgressPDF = null;
		target.rlBannerAds = null;

		// Listeners are cleared so the views stop referencing this binding and, through it, the
		// activity.
		pdfView.setOnClickListener (null);
		pdfView = null;
		backView.setOnClickListener (null);
		backView = null;
		shareView.setOnClickListener (null);
		shareView = null;
		copyView.setOnClickListener (null);
		copyView = null;
		translateView.setOnClickListener (null);
		translateView = null;
		switchView.setOnClickListener (null);
		switchView = null;
	}
}
