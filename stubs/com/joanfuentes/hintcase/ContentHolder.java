// Stand-in for HintCase (not served to this host): what a hint overlay shows next to its target.
// HintCase.show() asks for the view with getView(context, hintCase, overlay), adds it to the
// overlay and then calls onLayout().
package com.joanfuentes.hintcase;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public abstract class ContentHolder {

    public abstract View getView(Context context, HintCase hintCase, ViewGroup parent);

    public void onLayout() {
    }
}
