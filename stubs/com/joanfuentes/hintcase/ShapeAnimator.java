// Stand-in for HintCase (not served to this host): how the hole appears or disappears. The stand-in
// overlay shows and hides at once, so an animator only names the effect asked for.
package com.joanfuentes.hintcase;

public abstract class ShapeAnimator {
}
