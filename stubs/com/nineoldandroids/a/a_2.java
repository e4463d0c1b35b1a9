// Stands in for NineOldAndroids' com.nineoldandroids.animation.Animator under its obfuscated name.
package com.nineoldandroids.a;

import com.nineoldandroids.animation.Animator;

public abstract class a_2 {

    final Animator animator;

    a_2(Animator animator) {
        this.animator = animator;
    }

    /** Animator.AnimatorListener */
    public interface a_3 {
        /** onAnimationStart */
        void a(a_2 animation);

        /** onAnimationEnd */
        void b(a_2 animation);

        /** onAnimationCancel */
        void c(a_2 animation);

        /** onAnimationRepeat */
        void d(a_2 animation);
    }

    /** setStartDelay */
    public void a(long delay) {
        animator.setStartDelay(delay);
    }

    /** addListener */
    public void a(final a_3 listener) {
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                listener.a(a_2.this);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                listener.b(a_2.this);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                listener.c(a_2.this);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                listener.d(a_2.this);
            }
        });
    }

    /** start */
    public void a() {
        animator.start();
    }
}
