/*
 * Starts and stops property animations on Android views: shaking, pulsing scale, spinning and
 * vertical bobbing. Each start method builds an ObjectAnimator, starts it at once and stores it in
 * a static field for its kind, replacing whatever that field held. cancleAnim() cancels whatever
 * the fields currently hold, so only the most recently started animator of each kind can be
 * stopped through this class.
 */
package com.fenrolin.wifi.utils.commonutil;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.util.Property;
import android.view.View;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;

public class AnimUtil {
    /**
     * Shared by startShakeByPropertyAnim() and shake(), so it holds whichever of the two was
     * started last.
     */
    private static ObjectAnimator shakeAnimator;
    private static ObjectAnimator enlargeAnimation;
    private static ObjectAnimator rotateAnimation;
    private static ObjectAnimator scaleAnimation;
    private static ObjectAnimator enlargeXAnimation;
    private static ObjectAnimator upDownAnimation;
    private static AnimatorSet upDownSet;


    /**
     * 使用属性动画震动
     *
     * @param obj 目标view
     * @param maxScaleX 第一段缩放比例(X、Y方向)
     * @param maxScaleY 第二段缩放比例(X、Y方向)
     * @param degree 最大旋转角度值，范围为(-degree, degree)
     * @param duration 动画时长
     */
    public static void startShakeByPropertyAnim(View obj, float maxScaleX, float maxScaleY, float degree, long duration) {
        // A null view returns early; the other start methods have no such check.
        if (obj == null) return;
        // Keyframe fractions are shares of the duration: with duration 400, scale reaches
        // maxScaleX at 100 ms and maxScaleY at 200 ms, holds it until 300 ms and is back at 1 at
        // 400 ms. The Y holder uses the same frames, so the view scales evenly in both directions.
        PropertyValuesHolder pvhScaleX = PropertyValuesHolder.ofKeyframe(View.SCALE_X,
                Keyframe.ofFloat(0f, 1f),
                Keyframe.ofFloat(.25f, maxScaleX),
                Keyframe.ofFloat(.5f, maxScaleY),
                Keyframe.ofFloat(.75f, maxScaleY),
                Keyframe.ofFloat(1f, 1f));
        PropertyValuesHolder pvhScaleY = PropertyValuesHolder.ofKeyframe(View.SCALE_Y,
                Keyframe.ofFloat(0f, 1f),
                Keyframe.ofFloat(.25f, maxScaleX),
                Keyframe.ofFloat(.5f, maxScaleY),
                Keyframe.ofFloat(.75f, maxScaleY),
                Keyframe.ofFloat(1f, 1f));
        // Rotation swings nine times between -degree and degree, one swing every tenth of the
        // duration, and starts and ends at 0 so each repeat joins the next without a jump.
        PropertyValuesHolder pvhRotation = PropertyValuesHolder.ofKeyframe(View.ROTATION,
                Keyframe.ofFloat(0f, 0f),
                Keyframe.ofFloat(.1f, -degree),
                Keyframe.ofFloat(.2f, degree),
                Keyframe.ofFloat(.3f, -degree),
                Keyframe.ofFloat(.4f, degree),
                Keyframe.ofFloat(.5f, -degree),
                Keyframe.ofFloat(.6f, degree),
                Keyframe.ofFloat(.7f, -degree),
                Keyframe.ofFloat(.8f, degree),
                Keyframe.ofFloat(.9f, -degree),
                Keyframe.ofFloat(1f, 0f));

        shakeAnimator = ObjectAnimator.ofPropertyValuesHolder(obj, pvhScaleX, pvhScaleY, pvhRotation);
        shakeAnimator.setDuration(duration);
        // 1000 repeats means 1001 runs, so with duration 400 the shake lasts about 400 s unless
        // cancleAnim() stops it first.
        shakeAnimator.setRepeatCount(1000);
        shakeAnimator.start();
    }

    /**
     * 使用属性动画缩放(X、Y方向)
     *
     * @param obj 目标view
     * @param maxScale 第一段缩放比例
     * @param number 第二段缩放比例
     * @param duration 动画时长
     */
    public static void enlarge(View obj, float maxScale, float number, long duration) {
        // The frames here start at fraction 0.2, later than in enlargeX(): maxScale is reached at
        // 0.35 and number at 0.5 of the duration, held until 0.75, then back to 1 at the end.
        enlargeAnimation = ObjectAnimator.ofPropertyValuesHolder(obj,
                PropertyValuesHolder.ofKeyframe(View.SCALE_X, Keyframe.ofFloat(0.2f, 1f),
                        Keyframe.ofFloat(.35f, maxScale),
                        Keyframe.ofFloat(.5f, number),
                        Keyframe.ofFloat(.75f, number),
                        Keyframe.ofFloat(1f, 1f)
                ),
                PropertyValuesHolder.ofKeyframe(View.SCALE_Y, Keyframe.ofFloat(.2f, 1f),
                        Keyframe.ofFloat(.35f, maxScale),
                        Keyframe.ofFloat(.5f, number),
                        Keyframe.ofFloat(.75f, number),
                        Keyframe.ofFloat(1f, 1f)
                ));
        enlargeAnimation.setDuration(duration);
        enlargeAnimation.setRepeatCount(1000);
        enlargeAnimation.start();
    }

    /**
     * 使用属性动画缩放(仅X方向)
     *
     * @param obj 目标view
     * @param maxScale 第一段缩放比例
     * @param number 第二段缩放比例
     * @param duration 动画时长
     */
    public static void enlargeX(View obj, float maxScale, float number, long duration) {
        // Same timing as the scale part of startShakeByPropertyAnim(), but only SCALE_X changes,
        // so the view stretches sideways; with duration 800, maxScale is reached at 200 ms, number
        // is held from 400 to 600 ms, and scale is back to 1 at 800 ms.
        enlargeXAnimation = ObjectAnimator.ofPropertyValuesHolder(obj,
                PropertyValuesHolder.ofKeyframe(View.SCALE_X, Keyframe.ofFloat(0f, 1f),
                        Keyframe.ofFloat(.25f, maxScale),
                        Keyframe.ofFloat(.5f, number),
                        Keyframe.ofFloat(.75f, number),
                        Keyframe.ofFloat(1f, 1f)
                ));
        enlargeXAnimation.setDuration(duration);
        enlargeXAnimation.setRepeatCount(1000);
        enlargeXAnimation.start();
    }


    /**
     * 平面内循环旋转
     * @param obj  view
     */
    public static void rotate(View obj){
        rotateAnimation = ObjectAnimator.ofFloat(obj, "rotation", 0, 359);
        // This keeps running until cancleAnim() is called.
        rotateAnimation.setRepeatCount(ValueAnimator.INFINITE);
        // A linear interpolator keeps the turning speed constant, so the view does not slow down
        // where one repeat joins the next.
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setDuration(1000);
        rotateAnimation.start();
    }

    /**
     * 震动
     * @param obj 目标view
     * @param degree 角度
     * @param duration 动画时长
     */
    public static void shake(View obj, float degree, long duration){
        // Same nine-swing rotation frames as startShakeByPropertyAnim(), but with no scaling.
        PropertyValuesHolder pvhRotation = PropertyValuesHolder.ofKeyframe(View.ROTATION,
                Keyframe.ofFloat(0f, 0f),
                Keyframe.ofFloat(.1f, -degree),
                Keyframe.ofFloat(.2f, degree),
                Keyframe.ofFloat(.3f, -degree),
                Keyframe.ofFloat(.4f, degree),
                Keyframe.ofFloat(.5f, -degree),
                Keyframe.ofFloat(.6f, degree),
                Keyframe.ofFloat(.7f, -degree),
                Keyframe.ofFloat(.8f, degree),
                Keyframe.ofFloat(.9f, -degree),
                Keyframe.ofFloat(1f, 0f));

        // Overwrites the field also set by startShakeByPropertyAnim(), so cancleAnim() reaches
        // only the shake that was started last.
        shakeAnimator = ObjectAnimator.ofPropertyValuesHolder(obj, pvhRotation);
        shakeAnimator.setDuration(duration);
        shakeAnimator.setRepeatCount(1000);
        shakeAnimator.start();
    }


    /**
     * 上下浮动
     * @param obj 目标view
     * @param startDelay 开始延迟时间
     */
    public static void setUpDown(View obj, long startDelay){
        AnimatorSet animatorSet;
        List<Animator> animList = new ArrayList<>();
        // The values -6, 6 and -6 pixels make one full down-and-back cycle per 500 ms run, so the
        // endless repeats move the view up and down without a jump.
        ObjectAnimator animUp = ObjectAnimator.ofFloat(obj, "translationY", -6f, 6f, -6f);
        animUp.setDuration(500);
        animUp.setRepeatCount(ValueAnimator.INFINITE);
        animUp.start();
        animList.add(animUp);
        // The animator and its set are kept, so cancleAnim() stops both.
        animatorSet = new AnimatorSet();
        animatorSet.playTogether(animList);
        animatorSet.setStartDelay(startDelay);
        animatorSet.start();
        upDownAnimation = animUp;
        upDownSet = animatorSet;
    }

    /**
     * 清除动画
     */
    public static void cancleAnim() {
        // Each field is checked for null because cancleAnim() may be called before the matching
        // start method has ever run.
        if (shakeAnimator != null) shakeAnimator.cancel();
        if (enlargeAnimation != null) enlargeAnimation.cancel();
        if (rotateAnimation != null) rotateAnimation.cancel();
        if (scaleAnimation != null) scaleAnimation.cancel();
        if (enlargeXAnimation != null) enlargeXAnimation.cancel();
        // The set first, so it cannot start the animator again once its delay is over.
        if (upDownSet != null) upDownSet.cancel();
        if (upDownAnimation != null) upDownAnimation.cancel();
    }

}
