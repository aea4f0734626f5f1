/*
 * Builds the content view for one step of a HintCase guided tour, showing the hint at a given
 * position in a shared list along with a step counter and navigation controls. getView inflates
 * the layout and keeps the context and HintCase. onLayout relies on those fields, so it must run
 * after getView; it fills in the texts and wires up the buttons. Each button forwards to an
 * OnLayoutClickListener together with the HintCase, which leaves moving between steps to the
 * caller.
 */
package com.lorronia.texttranslator.utils.customtour;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.joanfuentes.hintcase.HintCase;
import com.joanfuentes.hintcaseassets.hintcontentholders.HintContentHolder;
import com.lorronia.texttranslator.R;

import java.util.List;

public class CustomLayoutHintHolder extends HintContentHolder {
    /**
     * position indexes lstCustomHintData and must lie in 0..size-1, because onLayout calls get
     * with it.
     */
    private int resLayoutId, position;
    private List<CustomHintData> lstCustomHintData;
    private View view;
    private Context context;
    private HintCase hintCase;
    private OnLayoutClickListener onLayoutClickListener;

    public CustomLayoutHintHolder(int resLayoutId,
                                  List<CustomHintData> lstCustomHintData,
                                  int position,
                                  OnLayoutClickListener onLayoutClickListener) {
        this.resLayoutId = resLayoutId;
        this.lstCustomHintData = lstCustomHintData;
        this.position = position;
        this.onLayoutClickListener = onLayoutClickListener;
    }

    @Override
    public View getView(Context context, HintCase hintCase, ViewGroup rootView) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // rootView supplies layout parameters, but the view is not attached here.
        view = layoutInflater.inflate(resLayoutId, rootView, false);
        this.context = context;
        this.hintCase = hintCase;
        return view;
    }

    @Override
    public void onLayout() {
        AppCompatImageView ivNext, ivPrevious, ivCancel;
        AppCompatTextView tvContent, tvTitle, tvTopTitle, tvSkip;

        ivCancel = view.findViewById(R.id.ivCancelHint);
        ivPrevious = view.findViewById(R.id.ivPrevious);
        ivNext = view.findViewById(R.id.ivNext);
        tvContent = view.findViewById(R.id.tvContent);
        tvTitle = view.findViewById(R.id.tvTitle);
        tvTopTitle = view.findViewById(R.id.tvTopTitle);
        tvSkip = view.findViewById(R.id.tvSkip);

        CustomHintData hintData = lstCustomHintData.get(position);

        // On the first step the back arrow is hidden with INVISIBLE, which keeps its space so the
        // row does not shift.
        if (position == 0) {
            ivPrevious.setVisibility(View.INVISIBLE);
        } else {
            ivPrevious.setVisibility(View.VISIBLE);
        }

        // On the last step the next arrow is hidden and the skip label becomes the finish text.
        if (position == lstCustomHintData.size() - 1) {
            ivNext.setVisibility(View.INVISIBLE);
            tvSkip.setText(context.getString(R.string.hintcase_finish));
        } else {
            ivNext.setVisibility(View.VISIBLE);
            tvSkip.setText(context.getString(R.string.hintcase_skip));
        }

        // The counter is 1-based: position 2 in a list of 5 shows "3/5".
        tvTopTitle.setText((position + 1) + "/" + (lstCustomHintData.size()));
        tvTitle.setText(hintData.getTitleHint());
        tvContent.setText(hintData.getContentHint());

        ivCancel.setOnClickListener(v -> {
            // The tapped button is disabled before the callback runs, so a second quick tap cannot
            // fire it twice. Skip is not disabled and also passes the position.
            v.setEnabled(false);
            onLayoutClickListener.onCancelClick(v, hintCase);
        });

        ivPrevious.setOnClickListener(v -> {
            v.setEnabled(false);
            onLayoutClickListener.onPreviousClick(v, hintCase);
        });

        ivNext.setOnClickListener(v -> {
            v.setEnabled(false);
            onLayoutClickListener.onNextClick(v, hintCase);
        });

        tvSkip.setOnClickListener(v -> onLayoutClickListener.onSkipClick(v, hintCase, position));

        super.onLayout();
    }

    /**
     * Each callback gets the clicked view and the HintCase captured in getView; onSkipClick also
     * receives the step position.
     */
    public interface OnLayoutClickListener {
        void onCancelClick(View view, HintCase hintCase);

        void onNextClick(View view, HintCase hintCase);

        void onPreviousClick(View view, HintCase hintCase);

        void onSkipClick(View view, HintCase hintCase, int position);
    }
}
