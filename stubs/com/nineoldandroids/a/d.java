// Stands in for NineOldAndroids' com.nineoldandroids.animation.AnimatorSet under its obfuscated name.
package com.nineoldandroids.a;

import android.view.animation.Interpolator;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;

public class d extends a_2 {

    public d() {
        super(new AnimatorSet());
    }

    /** playTogether */
    public void a(a_2... items) {
        Animator[] animators = new Animator[items.length];
        for (int i = 0; i < items.length; i++) {
            animators[i] = items[i].animator;
        }
        ((AnimatorSet) animator).playTogether(animators);
    }

    /** setDuration */
    public d c(long duration) {
        ((AnimatorSet) animator).setDuration(duration);
        return this;
    }

    /** setInterpolator */
    public void a(Interpolator interpolator) {
        animator.setInterpolator(interpolator);
    }

    /** setTarget */
    public void a(Object target) {
        animator.setTarget(target);
    }
}
