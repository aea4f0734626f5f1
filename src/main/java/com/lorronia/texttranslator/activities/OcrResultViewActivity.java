/*
 * Shows text recognised from an image in one of two modes, chosen by the "type" extra. Basic OCR
 * runs the Play Services text recogniser on the file at "extra_image_path" and appends the
 * recognised lines to an editable text field. Advanced OCR loads the stored document record for
 * that path and hosts it in a pager fragment, reached through the DocumentContainerFragment
 * interface. All setup runs in a block posted 300 ms after onCreate, so context and type are
 * assigned only then. Share, copy and translate read either the edit field or the fragment's HTML
 * text turned into plain text, and PDF export hands the document id to a background task whose
 * callbacks toggle a progress bar.
 */
package com.lorronia.texttranslator.activities;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.text.Text;
import com.google.android.gms.vision.text.TextBlock;
import com.google.android.gms.vision.text.TextRecognizer;
import com.lorronia.texttranslator.R;
import com.lorronia.texttranslator.advance.documents.viewing.single.DocumentPagerFragment;
import com.lorronia.texttranslator.advance.documents.viewing.single.OCRResultDialog;
import com.lorronia.texttranslator.asyncTask.ShareMultiDocPdfImage;
import com.lorronia.texttranslator.datalayers.model.ImageModel;
import com.lorronia.texttranslator.datalayers.storage.AppPref;
import com.lorronia.texttranslator.datalayers.storage.tables.TblAdvanceOcr;
import com.lorronia.texttranslator.interfaces.Complete;
import com.lorronia.texttranslator.utils.AdUtils;
import com.lorronia.texttranslator.utils.FileUtils;
import com.lorronia.texttranslator.utils.PopUtils;
import com.lorronia.texttranslator.utils.StaticData;
import com.lorronia.texttranslator.utils.StaticUtils;
import com.lorronia.texttranslator.utils.analytics.FireBaseEventUtils;
import com.lorronia.texttranslator.utils.logger.CustomLog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.opencv.android.BaseLoaderCallback;
import org.opencv.android.LoaderCallbackInterface;
import org.opencv.android.OpenCVLoader;

public
class OcrResultViewActivity extends BaseActivity implements Complete, ShareMultiDocPdfImage.CreatePdfForMultiDocListener, PopUtils.OnConfirmClickListener
{

	@BindView (R.id.rlMainContentView)
	LinearLayout rlMainContentView;

	@BindView (R.id.rlPDF)
	RelativeLayout rlPDF;

	@BindView (R.id.switchViewMode)
	ViewSwitcher switchViewMode;

	@BindView (R.id.rlSwitch)
	RelativeLayout rlSwitch;

	@BindView (R.id.document_fragment_container)
	FrameLayout document_fragment_container;

	@BindView (R.id.edtOcrText)
	AppCompatEditText edtOcrText;

	@BindView (R.id.tvToolbarTitle)
	AppCompatTextView tvToolbarTitle;

	@BindView (R.id.pbProgress)
	ProgressBar progressBar;

	@BindView(R.id.pbProgressPDF)
    ProgressBar pbProgressPDF;

	@BindView (R.id.rlBannerAds)
	RelativeLayout rlBannerAds;

	/**
	 * Assigned only inside the delayed setup block; shareText reads it for the package name.
	 */
	private Context    context;
	/**
	 * Content URI of the basic OCR image, set only when the file at the given path exists.
	 */
	Uri              fileUri;
	/**
	 * Built in manageOCRView and released there after launchMediaScanIntent has used it
	 * synchronously.
	 */
	private TextRecognizer                     detector;
	/**
	 * Holds the result of the latest container lookup; showSaveDialog's Yes button relies on the
	 * value set by onBackPressed just before.
	 */
	private DocumentContainerFragment          fragment;
	/**
	 * Created only when the container is empty, so a fragment the fragment manager already holds
	 * is not added a second time.
	 */
	DocumentContainerFragment                  newFragment = null;
	/**
	 * False while ViewSwitcher child 0 is shown, true while child 1 is shown.
	 */
	boolean                                    isShowSwitch = false;
	/**
	 * Replaced in advanced mode by the record stored for the image path; exportPdf reads its
	 * document id.
	 */
	ImageModel                                 imageModel = new ImageModel();

	/**
	 * Stays 0 until init reads the "type" extra; onNewIntent, exportPdf and the click handlers
	 * branch on it.
	 */
	private int                                type = 0;

	/**
	 * A successful load needs no extra work here; any other status is handed to the base class
	 * handling.
	 */
	private BaseLoaderCallback mLoaderCallback = new BaseLoaderCallback (this)
	{
		@Override
		public
		void onManagerConnected (int status)
		{
			switch (status)
			{
				case LoaderCallbackInterface.SUCCESS:
				{

				}
				break;
				default:
				{
					super.onManagerConnected (status);
				}
				break;
			}
		}
	};

	@Override
	protected
	Integer getLayoutId ()
	{
		return R.layout.activity_ocr_result_view;
	}

	@Override
	protected
	void onCreate (Bundle savedInstanceState)
	{
		super.onCreate (savedInstanceState);
		changeStatusBarColorAndFontColor (R.color.background);
		CustomLog.debug ("here", "ocr result activity");
		// The spinner covers the delayed setup; init hides it after either branch, and showError
		// hides it on failure.
		progressBar.setVisibility (View.VISIBLE);
		pbProgressPDF.setVisibility(View.GONE);
		// Setup is posted to the main thread 300 ms later, so every later method assumes this
		// block has already run.
		new Handler ().postDelayed (() ->
		{
			context = this;
			initOpenCv ();
			init ();
			loadAds ();
		}, 300);
	}

	private
	void initOpenCv ()
	{
		// initDebug tries the native libraries packaged with the app. Only if that fails does
		// asynchronous loading start; otherwise the callback is invoked directly with SUCCESS, so
		// both routes end in the same callback.
		if (!OpenCVLoader.initDebug ())
		{
			// Handle initialization error
			OpenCVLoader.initAsync (OpenCVLoader.OPENCV_VERSION_3_0_0, this, mLoaderCallback);
		}
		else
		{
			mLoaderCallback.onManagerConnected (LoaderCallbackInterface.SUCCESS);
		}
	}

	private
	void init ()
	{
		setToolbarMessage (getString (R.string.recognized_text));
		try
		{
			// Without the image path extra neither view is set up, but the spinner is still
			// hidden.
			if (getIntent ().hasExtra ("extra_image_path"))
			{
				type = getIntent ().getIntExtra ("type", 0);
				// Any type value other than TYPE_OCR takes the advanced path.
				if (type == StaticData.TYPE_OCR)
				{
					manageOCRView ();
				}
				else
				{
					manageAdvanceOCRView ();
				}
			}

			progressBar.setVisibility (View.GONE);

		}
		catch (Exception e)
		{
			// Any exception from either setup path is reported with the "image does not exist"
			// toast.
			showError ();
			e.printStackTrace ();
		}
	}

	private
	void manageAdvanceOCRView ()
	{
		rlSwitch.setVisibility (View.VISIBLE);
		document_fragment_container.setVisibility (View.VISIBLE);
		rlMainContentView.setVisibility (View.GONE);
		rlPDF.setVisibility (View.VISIBLE);

		// With an accuracy extra, the result dialog is shown and accuracy and language are logged.
		// Without it, -1 and an empty language are logged with the shown flag false.
		if (getIntent ().hasExtra ("extra_accuracy"))
		{
			int accuracy = getIntent ().getIntExtra ("extra_accuracy", 0);
			String language = getIntent ().getStringExtra ("extra_language");
			showResultDialog (accuracy, language);
			logOCRResultFirebaseEvent ("AdvanceOCR", accuracy, language, true);
		}
		else
			logOCRResultFirebaseEvent ("AdvanceOCR", -1, "", false);


		String imagePath = getIntent ().getStringExtra ("extra_image_path");
		imageModel = new TblAdvanceOcr (this).getAdvanceDocumentDetailByPath (imagePath);
		// Must run after imageModel is loaded, because the new fragment receives imageModel.
		setDocumentFragmentType ();
	}

	private
	void manageOCRView ()
	{
		rlSwitch.setVisibility (View.GONE);
		document_fragment_container.setVisibility (View.GONE);
		rlMainContentView.setVisibility (View.VISIBLE);
		rlPDF.setVisibility (View.GONE);
		detector = new TextRecognizer.Builder (getApplicationContext ()).build ();
		String imagePath = getIntent ().getStringExtra ("extra_image_path");
		File image = new File (imagePath);
		// A missing file only shows the error; the recogniser is still released and the event
		// still logged.
		if (image.exists ())
		{
			fileUri = FileUtils.getImageContentUri (this,image);
			launchMediaScanIntent (fileUri);
		}
		else
		{
			showError ();
		}
		detector.release ();
		logOCRResultFirebaseEvent ("OCR", -1, "", false);
	}

	@Override
	protected
	void onNewIntent (Intent intent)
	{
		super.onNewIntent (intent);
		// Only advanced mode reacts to a re-delivered intent, and only when it carries an accuracy
		// extra. setIntent makes the following getIntent calls read the new extras.
		if ( type == StaticData.TYPE_ADVANCE_OCR && isStartedAfterAScan (intent) )
		{
			setIntent (intent);
			showResultDialog (getIntent ().getIntExtra ("extra_accuracy", 0), getIntent ().getStringExtra ("extra_language"));
		}
	}

	private
	void logOCRResultFirebaseEvent (String scanType, int accuracy,String language, boolean isAccuracyShown)
	{
		FireBaseEventUtils.OCRResultScreen (scanType,accuracy,language,isAccuracyShown);
	}

	private
	boolean isStartedAfterAScan (Intent intent)
	{
		// Both checks are on the passed intent.
		return intent.getExtras () != null && intent.hasExtra ("extra_accuracy");
	}

	private
	void showResultDialog (int accuracy, String language)
	{
		// The dialog callback is empty, so closing the dialog triggers nothing here.
		OCRResultDialog.newInstance (accuracy, language, () -> {
		}).show (getSupportFragmentManager (), OCRResultDialog.TAG);
	}

	@OnClick ({R.id.ivBack, R.id.ncShareText, R.id.ncCopyText, R.id.ncTranslate, R.id.tvSwitchImage, R.id.rlPDF})
	public
	void onClick (View view)
	{
		// Every id listed in the annotation, wired by the binding class, is dispatched here.
		switch (view.getId ())
		{
			case R.id.ivBack:
			{
				onBackPressed ();
				break;
			}
			case R.id.ncShareText:
			{
				manageShareTextClick ();
				break;
			}
			case R.id.ncCopyText:
			{
				manageCopyTextClick ();
				break;
			}
			case R.id.ncTranslate:
			{
				manageOnClickOfTranslator ();
				break;
			}
			case R.id.tvSwitchImage:
			{
				toggleViewMode ();
				break;
			}
			case R.id.rlPDF:
			{
				exportPdf();
				break;
			}
		}
	}

	private
	void manageOnClickOfTranslator ()
	{
		// Advanced mode reads the fragment's combined text; basic mode reads the trimmed edit
		// field.
		if (type == StaticData.TYPE_ADVANCE_OCR)
		{
			navigateToTranslatorScreen (getPlainDocumentText ());
		}
		else
		{
			if (edtOcrText.getText () != null)
				navigateToTranslatorScreen (edtOcrText.getText ().toString ().trim ());
		}
	}

	private
	void manageCopyTextClick ()
	{
		if (type == StaticData.TYPE_ADVANCE_OCR)
		{
			copyTextInClipBoard (getPlainDocumentText ());
		}
		else
		{
			if (edtOcrText.getText () != null)
				copyTextInClipBoard (edtOcrText.getText ().toString ().trim ());
		}
	}

	private
	void manageShareTextClick ()
	{
		if (type == StaticData.TYPE_ADVANCE_OCR)
		{
			shareText (getPlainDocumentText ());
		}
		else
		{
			if (edtOcrText.getText () != null)
				shareText (edtOcrText.getText ().toString ().trim ());
		}
	}

	private
	void navigateToTranslatorScreen (String text)
	{
		// The translator opens offline only if a LANGUAGES preference is stored. With no stored
		// value and no connection, the no-connection dialog is shown instead.
		if ( (TextUtils.isEmpty (AppPref.getInstance (this).getValue ("LANGUAGES", "")) )
				&& !StaticUtils.isConnectingToInternet (this) )
		{
			PopUtils.showDialogNoConnection (this);
		}
		else
		{
			Intent intent = new Intent (this, TranslatorActivity.class);
			intent.putExtra ("text", text);
			intent.putExtra ("isEdited", true);
			navigateToDifferentScreen (intent);
		}
	}

	/**
	 * The container returns HTML; Html.fromHtml strips the markup. A null result from the
	 * container is passed on as null.
	 */
	String getPlainDocumentText ()
	{
		String text = getDocumentContainer ().getTextOfAllDocuments ();
		if (text != null)
			return Html.fromHtml (text).toString ();
		return null;
	}

	private
	void shareText (String text)
	{
		// Null or empty text shares nothing.
		if (!TextUtils.isEmpty (text))
		{
			// Message layout: the text, a blank line, the share_app_text string, a blank line,
			// then the store page URL built from this package name.
			openTextShareIntent (text + "\n\n" + getString (R.string.share_app_text) + "\n\n" + "https://play.google.com/store/apps/details?id=" + context.getPackageName ());
		}
	}

	private
	void copyTextInClipBoard (String text)
	{
		if (TextUtils.isEmpty (text))
			return;

		ClipboardManager clipboard = (ClipboardManager) getSystemService (Context.CLIPBOARD_SERVICE);
		ClipData clip                       = ClipData.newPlainText ("ExtractedStr", text);
		// The "Text Copied" toast appears only after the clip has been set on an available
		// clipboard service.
		if (clipboard != null)
		{
			clipboard.setPrimaryClip (clip);
			// A failure while showing the toast is printed and does not undo the copy.
			try
			{

				StaticUtils.showCustomToastInCenter (this, "Text Copied", Toast.LENGTH_LONG);
			}
			catch (Exception e)
			{
				e.printStackTrace ();
			}
		}
	}

	private
	void toggleViewMode ()
	{
		fragment = (DocumentContainerFragment) getSupportFragmentManager ().findFragmentById (R.id.document_fragment_container);
		if (fragment != null)
		{
			// The fragment receives the flag value from before it flips. First tap: the flag is
			// false, so child 1 is shown, showRelatedView(false) is called, and the flag becomes
			// true.
			if (isShowSwitch)
			{
				switchViewMode.setDisplayedChild (0);
				fragment.showRelatedView (isShowSwitch);
				isShowSwitch = false;
			}
			else
			{
				switchViewMode.setDisplayedChild (1);
				fragment.showRelatedView (isShowSwitch);
				isShowSwitch = true;
			}
		}
	}

	private
	void openTextShareIntent (String shareText)
	{
		Intent sendIntent = new Intent (Intent.ACTION_SEND);
		sendIntent.setType ("text/plain");
		sendIntent.putExtra (Intent.EXTRA_SUBJECT, getString (R.string.app_name));
		sendIntent.putExtra (Intent.EXTRA_TEXT, shareText);
		startActivity (Intent.createChooser (sendIntent, getString (R.string.share_result_title)));
	}

	@Override
	public
	void onBackPressed ()
	{
		// The save prompt appears only when a container fragment exists and reports changed text.
		// In basic mode there is no fragment, so back exits without an interstitial.
		fragment = (DocumentContainerFragment) getSupportFragmentManager ().findFragmentById (R.id.document_fragment_container);
		if (fragment != null)
		{
			if (fragment.getUpdateTextStatus ())
			{
				showSaveDialog ();
			}
			else
			{
				displayAdMobInterstitial ();
				super.onBackPressed ();
			}
		}
		else
		{
			super.onBackPressed ();
		}
	}

	private
	void showSaveDialog ()
	{
		// Yes saves through the fragment and No skips saving. Both finish the activity and then
		// request the interstitial.
		PopUtils.showCustomTwoButtonAlertDialog (this, getString (R.string.app_name),
		                                         getString (R.string.do_you_want_to_save_text), getString (R.string.yes), getString (R.string.no),
		                                         false,(dialog, which) -> {
					fragment.updateText ();
					finish ();
					displayAdMobInterstitial ();
					dialog.dismiss ();
				},
		                                         (dialog, which) -> {
					finish ();
					displayAdMobInterstitial ();
					dialog.dismiss ();
				});
	}

	private
	void displayAdMobInterstitial ()
	{
		AdUtils.displayInterstitial(this, "OCRResultView");
	}

	public
	void setToolbarMessage (String message)
	{
		if (tvToolbarTitle != null)
			tvToolbarTitle.setText (message);
	}

	private
	void showError ()
	{
		if (progressBar != null)
			progressBar.setVisibility (View.GONE);
		StaticUtils.showCustomToastInCenter (this, getString (R.string.image_does_not_exist), Toast.LENGTH_SHORT);
	}

	private void launchMediaScanIntent (Uri fileUri) {

		Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		mediaScanIntent.setData(fileUri);
		this.sendBroadcast(mediaScanIntent);
		try {
			Bitmap imageBitmap = decodeBitmapUri(this, fileUri);
			// A recogniser that is not ready, or a null bitmap, both give the "detector not set
			// up" message.
			if (detector.isOperational() && imageBitmap != null) {
				Frame frame =
						new Frame.Builder().setBitmap(imageBitmap).build();
				SparseArray<TextBlock> textBlocks = detector.detect(frame);
				// Blocks, lines and words are all accumulated, but only lines is written to the
				// field.
				String blocks = "";
				String lines = "";
				String words = "";
				// Example: one block with lines "Hello" and "World" builds lines =
				// "Hello\nWorld\n", and the field then gets its old text + that + "\n".
				for (int index = 0; index < textBlocks.size(); index++) {
					//extract scanned text blocks here
					TextBlock tBlock = textBlocks.valueAt(index);
					blocks = blocks.concat(tBlock.getValue()).concat("\n\n");
					for (Text line : tBlock.getComponents()) {
						//extract scanned text lines here
						lines = lines.concat(line.getValue()).concat("\n");
						for (Text element : line.getComponents()) {
							//extract scanned text words here
							words = words.concat(element.getValue()).concat(", ");
						}
					}
				}
				// With zero blocks a placeholder message is shown and the advanced OCR popup is
				// offered; its confirm button lands in onConfirmClickListener.
				if (textBlocks.size() == 0) {
					edtOcrText.setText(getString(R.string.no_scan_result_found));
					showUseAdvanceOcrPopup();
				}
				else
				{
					// Appends to whatever the field already holds instead of replacing it.
					if (edtOcrText.getText() != null)
					edtOcrText.setText(edtOcrText.getText().toString().concat(lines).concat("\n"));
				}
			}
			else
			{
				edtOcrText.setText(getString(R.string.not_set_up_detector));
			}
		}
		catch (Exception e)
		{
			// Any failure while decoding or detecting ends here with a load-failure toast.
			StaticUtils.showCustomToastInCenter (this, getString(R.string.fail_to_load_image), Toast.LENGTH_SHORT);
		}
	}

	private
	void showUseAdvanceOcrPopup ()
	{
		PopUtils.showTryAdvanceOcr (this, this);
	}

	/**
	 * Decodes in two passes: the first reads only the image bounds, the second decodes with a
	 * sample size based on a 600x600 target. Example: 2400x1800 gives min(4, 3) = 3. An image
	 * smaller than 600 on either side gives 0, which the decoder treats as 1.
	 */
	private Bitmap decodeBitmapUri( Context ctx, Uri uri ) throws IOException {
		int targetW = 600;
		int targetH = 600;
		BitmapFactory.Options bmOptions = new BitmapFactory.Options();
		bmOptions.inJustDecodeBounds = true;
		try (InputStream stream = ctx.getContentResolver().openInputStream(uri)) {
			BitmapFactory.decodeStream(stream, null, bmOptions);
		}
		int photoW = bmOptions.outWidth;
		int photoH = bmOptions.outHeight;
		int scaleFactor = Math.min( photoW / targetW, photoH / targetH);

		bmOptions.inJustDecodeBounds = false;
		bmOptions.inSampleSize = scaleFactor;

		// A fresh stream is opened because the bounds pass has already consumed the first one.
		try (InputStream stream = ctx.getContentResolver().openInputStream(uri)) {
			return BitmapFactory.decodeStream(stream, null, bmOptions);
		}
	}

	@Override
	protected
	Complete getCallBack ()
	{
		// The base activity's Complete callback therefore lands in onComplete, which does nothing.
		return this;
	}

	@Override
	public
	void onComplete ()
	{

	}

	public
	DocumentContainerFragment getDocumentContainer ()
	{
		return (DocumentContainerFragment) getSupportFragmentManager ().findFragmentById (R.id.document_fragment_container);
	}

	private
	void setDocumentFragmentType ()
	{
		// When the container already holds a fragment, newFragment stays null and no transaction
		// is made.
		fragment = getDocumentContainer ();
		if (fragment == null)
		{
			newFragment = new DocumentPagerFragment ();
		}

		if (newFragment != null)
		{
			if (imageModel != null)
			{
				newFragment.setImageModel (imageModel);
			}
			FragmentTransaction ft = getSupportFragmentManager ().beginTransaction ();
			ft.add (R.id.document_fragment_container, (Fragment) newFragment);
			ft.setTransition (FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			ft.commit ();
		}
	}

	/**
	 * Contract the activity uses to reach the hosted document view: switching between image and
	 * text, reading the changed-text flag, saving, getting and setting the model, and reading all
	 * pages' text as HTML.
	 */
	public
	interface DocumentContainerFragment
	{
		void showRelatedView (boolean showImageSwitch);
		boolean getUpdateTextStatus ();
		void updateText ();
		ImageModel getImageModel ();
		void setImageModel (ImageModel imageModel);
		String getTextOfAllDocuments ();
	}

	private void exportPdf()
	{
		// Only advanced mode exports. A single-item list with the current document id goes to the
		// task, which reports back through the two onCreatePdfForMultiDoc callbacks.
		if (type == StaticData.TYPE_ADVANCE_OCR)
		{
			ArrayList<Integer> scanList = new ArrayList<>();
			scanList.add(imageModel.getDocId());
			new ShareMultiDocPdfImage(this, StaticData.TYPE_ADVANCE_OCR, this, scanList).execute();
		}
	}

	public void dismissLoadingImageProgressDialog() {
		pbProgressPDF.setVisibility(View.GONE);
	}

	public void showLoadingImageProgressDialog() {
        pbProgressPDF.setVisibility(View.VISIBLE);
	}
	private
	void loadAds ()
	{
		AdUtils.displayBanner(rlBannerAds, this, "OCRResultView");
	}

	@Override
	public
	void onCreatePdfForMultiDocStart ()
	{
		showLoadingImageProgressDialog();
	}

	@Override
	public
	void onCreatePdfForMultiDocCompleted (List<File> files)
	{
		// The task may finish after the activity has closed; in that case no UI is touched.
		if (!isFinishing() && !isDestroyed()) {
			dismissLoadingImageProgressDialog();
			// Only the first created file is offered to a viewer chooser.
			if (files.size() > 0) {
				StaticUtils.openViewChooserIntent(this, files.get(0));
			} else {
				StaticUtils.showCustomToastInCenter(this, getString(R.string.pdf_creation_error), Toast.LENGTH_SHORT);
			}
		}
	}

	@Override
	public
	void onConfirmClickListener ()
	{
		// Reached from the "try advanced OCR" popup. It logs the choice, opens the document screen
		// in advanced mode and closes this screen.
		FireBaseEventUtils.advanceOCRLanguageClicked (getString (R.string.ocr_result_info));
		Intent intent = new Intent (this, DocumentMainActivity.class);
		intent.putExtra ("type", StaticData.TYPE_ADVANCE_OCR);
		navigateToDifferentScreen (intent);
		finish ();
	}
}
