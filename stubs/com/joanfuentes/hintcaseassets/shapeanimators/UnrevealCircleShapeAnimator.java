// Stand-in for HintCaseAssets (not served to this host): names the animation that makes
// a round hole disappear. The stand-in overlay does not animate (see
// com.joanfuentes.hintcase.ShapeAnimator).
package com.joanfuentes.hintcaseassets.shapeanimators;

import com.joanfuentes.hintcase.ShapeAnimator;

public class UnrevealCircleShapeAnimator extends ShapeAnimator {
}
