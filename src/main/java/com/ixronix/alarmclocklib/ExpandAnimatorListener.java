/*
 * Ends the collapse started by CollapseOnPreDraw2. When the height animation finishes, the layout
 * gets fresh params with match-parent width and wrap-content height, replacing the fixed height
 * the animation left behind. Any pending post of onCollapsed on the anchor view is dropped before
 * onCollapsed runs directly, so it runs here once rather than again later.
 */
package com.ixronix.alarmclocklib;

import android.animation.Animator;
import android.view.ViewGroup;
import android.widget.LinearLayout;

class ExpandAnimatorListener implements Animator.AnimatorListener {
    final CollapseOnPreDraw2 holder;

    ExpandAnimatorListener(CollapseOnPreDraw2 holder) { this.holder = holder; }

    @Override
    public void onAnimationStart(Animator animator) {

    }

    @Override
    public void onAnimationEnd(Animator animator) {
        holder.layout.setLayoutParams
                (new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
        holder.anchor.removeCallbacks(holder.onCollapsed);
        holder.onCollapsed.run();
    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }

}
