/*
 * Each runWithAnimation call starts a new ValueAnimator whose listener rewrites the text on every
 * frame, so the number climbs from 0 to the target over 1.5 seconds and ends on it.
 */
package com.fenrolin.wifi.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * A TextView that counts up from 0 to a value, shown with two decimals (e.g. "96.68").
 */
public class RunTextView extends TextView {

    public RunTextView(Context context) {
        super(context);
    }

    public RunTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RunTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 数字从0滚动到value
     */
    public void runWithAnimation(float value) {
        ValueAnimator animator = ValueAnimator.ofFloat(0, value);
        animator.setDuration(1500);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Locale.US keeps a dot as the decimal mark on any device; 96.684 shows as
                // "96.68".
                setText(String.format(Locale.US, "%.2f", (float) animation.getAnimatedValue()));
            }
        });
        animator.start();
    }
}
