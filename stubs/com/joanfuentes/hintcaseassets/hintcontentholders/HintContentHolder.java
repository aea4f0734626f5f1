// Stand-in for HintCaseAssets (not served to this host): the base of the app's hint content (see
// com.joanfuentes.hintcase.ContentHolder for when its methods are called).
package com.joanfuentes.hintcaseassets.hintcontentholders;

import com.joanfuentes.hintcase.ContentHolder;

public abstract class HintContentHolder extends ContentHolder {
}
