/*
 * Shows a draggable floating window over an activity with a circular ring that fills once per
 * circle, and lets the user claim a reward through RewardListener after the last circle. Callers
 * load settings with initData and then drive a small state machine through setDpStatus, which
 * resets, pauses, starts, completes or refills the ring. CountDownTimers move the ring forward
 * and, when enabled, claim the reward on their own five seconds after the last circle. Lottie
 * animations play for a reward amount and for the finished state. Touch drags move the window
 * through WindowManager, and a release away from the press point slides it to the nearer screen
 * edge on a worker thread.
 */
package com.brivalio.v.show.ui.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieDrawable;
import com.jingling.common.bean.HomePageBean;
import com.jingling.common.widget.CustomCircleProgressBar;
import com.brivalio.v.show.R;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import unnamed.ClosureRunner;
import unnamed.DelayedRunner;
import unnamed.DelayedTask;
import unnamed.LogUtil;
import unnamed.LoginUtil;
import unnamed.RewardListener;
import unnamed.ScreenUtil;
import unnamed.ToastUtil;

public class DpRewardView implements View.OnClickListener {

    private Activity activity;
    private View contentView, rootView;
    private OrientationEventListener mOrientationListener;
    private ImageView redPacketImage;//红包
    private ImageView endProgressImage;//结束进度图片
    private TextView progressNumText;//进度1/3的进度文本
    private TextView tipsText;//提示文本
    private TextView addGoldText;//加金币的文本
    /**
     * Read by the Lottie listener: in mode 0, the start shows the gold text and the end restores
     * the red packet; mode 1 does neither.
     */
    private int animationMode;//动画模式 0=奖励动画 1=结束动画
    private ImageView animationView;
    private LottieDrawable lottieDrawable;
    private ObjectAnimator addGoldAnimator;
    private RewardListener listener;
    private WindowManager windowManager;
    private CustomCircleProgressBar progressBar;
    private WindowManager.LayoutParams layoutParams;
    /**
     * lastX and lastY hold the position an edge slide last left the window at, and are reused when
     * the window is added again; a value of 0 counts as unset.
     */
    private int lastX, lastY, autoHideEnabled;//autoHideEnabled为0时不启动倒计时
    /**
     * Raw screen coordinates of the press and of the latest move; more than 20 px in either axis
     * between them counts as a drag rather than a tap.
     */
    private float downRawX, downRawY, lastRawX, lastRawY;
    /**
     * edgeDragRunning is checked by the slide thread's loop, and hideView and removeRootView clear
     * it to stop that loop; the other two flags stop the start methods from stacking timers.
     */
    private boolean edgeDragRunning, progressRunning, hideTimerRunning;
    /**
     * Pixels moved per slide step: -80 toward the left edge, 80 toward the right.
     */
    private int dragStep, screenWidth;
    private Runnable dragRunnable;
    private CountDownTimer progressTimer, hideTimer;
    /**
     * Time left in the current circle, updated on each tick, so a pause followed by a start
     * continues where the ring stopped.
     */
    private long remainingMillis;
    private int circleDurationSeconds; // 每圈时长，单位秒
    private int maxCircles; //最大圈数
    private ObjectAnimator pulseAnimator;
    /**
     * -1 reset, 0 paused, 1 running, 2 and 3 circle completed, 4 ring refilled with the count
     * kept.
     */
    private int dpStatus;
    /**
     * Never exceeds maxCircles, because onCircleCompleted caps it.
     */
    private int circlesDone;
    private String rewardAmount;

    /**
     * The view is inflated and added to the window at once, but durations stay zero until initData
     * runs, so initData must come before status 1.
     */
    public DpRewardView(Activity activity, RewardListener listener) {
        this.activity = activity;
        this.listener = listener;
        initView();
    }

    /**
     * The value passed in runs from 0 to 100, as computed in startProgressTimer.
     */
    private void setCircleProgress(int progress) {
        if (progressBar != null) {
            progressBar.setProgressNormal(progress);
        }

    }

    /**
     * Takes the same three values that onClick packs into its argument array. Logged-out users get
     * no response; a claim happens only in status 2 with every circle done, and any other state
     * shows a toast telling the user to finish the circles.
     */
    static final void handleClick(DpRewardView dp, View v, JoinPoint joinPoint) {
        if (!LoginUtil.isLoggedIn()) {
            return;
        }
        if (dp.dpStatus == 2 && dp.circlesDone == dp.maxCircles) {
            if (dp.listener != null) {
                // The hide timer would also call onRewardClick when it ends, so it is stopped
                // first to keep the reward from being reported twice.
                dp.stopHideTimer();
                dp.listener.onRewardClick();
            }
        } else {
            ToastUtil.showToast("转满3圈即可领取高额奖励哦～");
        }
    }

    static {
        // Builds the static join-point description once, before any click can use it.
        initJoinPoints();
    }

    private static JoinPoint.StaticPart clickPointcut;

    /**
     * Describes the execution of onClick(View) so that onClick can build a join point from it for
     * ClosureRunner.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("DpRewardCircleView.java", DpRewardView.class);
        clickPointcut = factory.makeSJP(JoinPoint.METHOD_EXECUTION, factory.makeMethodSig("1", "onClick", "com.brivalio.v.show.ui.view.DpRewardCircleView",
                "android.view.View", "v", "", "void"), 669);
    }

    // 停止隐藏计时器
    private void stopHideTimer() {
        // The flag is cleared before cancelling so that startHideTimer can start a new timer
        // later.
        hideTimerRunning = false;
        if (hideTimer != null) {
            hideTimer.cancel();
            hideTimer = null;
        }
    }

    private void showGoldAnimation() {
        // Nothing plays without a reward amount, so showRewardAmount stores the amount before the
        // animation starts.
        if (addGoldText == null || TextUtils.isEmpty(rewardAmount) || addGoldAnimator == null) {
            return;
        }
        // For example, an amount of "50" shows "+50", which slides down 80 px over 600 ms.
        addGoldText.setText("+" + rewardAmount);
        addGoldAnimator.start();
    }

    /**
     * 暂停转圈进度
     */
    private void pauseCircleProgress() {
        LogUtil.d("DpRewardView", "---pauseCircleProgress---");
        // Leaves remainingMillis alone, so a later start resumes mid-circle; stopping the hide
        // timer also keeps a pause from auto-claiming the reward.
        stopProgressTimer();
        stopHideTimer();
    }

    /**
     * Only cancels the timer and does not touch remainingMillis, which pause and resume rely on.
     */
    private void stopProgressTimer() {
        progressRunning = false;
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
    }

    /**
     * Does not change circlesDone: status -1 zeroes the count before calling this, while status 4
     * keeps it.
     */
    private void resetView() {
        LogUtil.d("DpRewardView", "---resetView---");
        setCircleProgress(0);
        // Refills one full circle, e.g. 30 seconds gives 30000 ms, as initData does.
        remainingMillis = circleDurationSeconds * 1000;
        if (progressNumText != null) {
            progressNumText.setVisibility(View.VISIBLE);
            // For example, "1/3" after one of three circles.
            progressNumText.setText(circlesDone + "/" + maxCircles);
        }
        if (redPacketImage != null) {
            redPacketImage.setVisibility(View.VISIBLE);
        }
        if (lottieDrawable != null) {
            lottieDrawable.cancelAnimation();
        }
        if (animationView != null) {
            animationView.setVisibility(View.GONE);
        }
        if (endProgressImage != null) {
            endProgressImage.setVisibility(View.INVISIBLE);
        }
        if (tipsText != null) {
            tipsText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Mode 0 plays the reward animation once; mode 1 loops the finished animation.
     */
    private void playAnimation(int mode) {
        animationMode = mode;
        if (animationView != null && activity != null) {
            animationView.setVisibility(View.VISIBLE);
            if (lottieDrawable == null) {
                lottieDrawable = new LottieDrawable();
            }
            // Ends any running animation and drops its composition, so the old frames don't stay
            // on screen while the new asset loads.
            if (lottieDrawable.isAnimating()) {
                lottieDrawable.endAnimation();
            }
            lottieDrawable.clearComposition();

            // Assets load asynchronously, and the callback applies the composition later; until
            // then the drawable has nothing to draw.
            if (mode == 0) {
                LottieCompositionFactory.fromAsset(activity, "dp_reward.json")
                        .addListener(result -> applyStartComposition(result));
            } else if (mode == 1) {
                LottieCompositionFactory.fromAsset(activity, "dp_reward_end.json")
                        .addListener(result -> applyEndComposition(result));
            }
            animationView.setImageDrawable(lottieDrawable);
            // Re-installs the listener each time, so it reads the animationMode just set.
            addLottieListener();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void addRootView() {
        // Runs only while no window manager is held. hideView clears windowManager but keeps
        // rootView, so setActivity can attach the window again; after removeRootView, rootView is
        // null and nothing is added.
        if (windowManager == null && rootView != null) {
            screenWidth = ScreenUtil.getScreenWidth(activity);
            layoutParams = new WindowManager.LayoutParams();
            if (activity instanceof Activity) {
                windowManager = activity.getWindowManager();
                layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
            } else {
                windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
                } else {
                    layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
                }
            }
            layoutParams.format = PixelFormat.RGBA_8888;
            // Not focusable, so key input keeps going to the activity's own window; top-left
            // gravity makes x and y offsets from the screen's top-left corner.
            layoutParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
            // The default start is near the left edge at half the screen height, e.g. x 36 and y
            // 960 on a 1080×1920 screen.
            layoutParams.x = lastX > 0 ? lastX : screenWidth / 30;
            layoutParams.y = lastY > 0 ? lastY : ScreenUtil.getScreenHeight(activity) / 2;
            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // Measured up front so the touch handler can center the window on the finger using
            // getMeasuredWidth and getMeasuredHeight.
            rootView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            // A failed add is only logged, and the touch and click listeners below are still
            // installed.
            try {
                Log.e("DpRewardView", "initView addView mRootLay mContext = " + activity);
                windowManager.addView(rootView, layoutParams);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("DpRewardView", "initView addView Exception  e = " + e.getMessage());
            }
            contentView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    float fx = event.getRawX();
                    float fy = event.getRawY();
                    // Centers the window under the finger and 25 px above it. The position is
                    // computed on every event but applied only by moves past the threshold or by
                    // the edge slide.
                    layoutParams.x = (int) event.getRawX() - rootView.getMeasuredWidth() / 2;
                    layoutParams.y = (int) event.getRawY() - rootView.getMeasuredHeight() / 2 - 25;
                    switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        lastRawX = fx;
                        lastRawY = fy;
                        // Moves within 20 px of the press are ignored, so a slightly shaky tap
                        // does not move the window.
                        if (Math.abs(lastRawX - downRawX) > 20 || Math.abs(lastRawY - downRawY) > 20) {
                            if (rootView != null) {
                                // Attaches the window again if it has come off the screen before
                                // updating its position.
                                if (!isRootAttached()) {
                                    windowManager.addView(rootView, layoutParams);
                                }
                                windowManager.updateViewLayout(rootView, layoutParams);
                            }
                        }
                        break;
                    case MotionEvent.ACTION_DOWN:
                        // The press point is stored in both pairs, so a tap with no move measures
                        // zero distance on release.
                        lastRawX = fx;
                        lastRawY = fy;
                        downRawX = fx;
                        downRawY = fy;
                        break;
                    case MotionEvent.ACTION_UP:
                        // A tap does nothing here. Returning false lets the view's own touch
                        // handling run, so the click listener still fires; a drag ends as a cancel.
                        if (Math.abs(lastRawX - downRawX) < 20 && Math.abs(lastRawY - downRawY) < 20) {

                        } else {
                            // The release x decides which edge the window slides to.
                            snapToEdge((int) fx);
                            event.setAction(MotionEvent.ACTION_CANCEL);
                        }
                        break;
                    default:
                        break;
                    }
                    // Returning false lets the view's own handling run after this listener.
                    return false;
                }
            });
            contentView.setOnClickListener(this);
        }
    }

    private void removeRootView() {
        // Stops any running edge slide before removing the window.
        edgeDragRunning = false;
        if (windowManager != null && rootView != null) {
            windowManager.removeViewImmediate(rootView);
            // Unlike hideView, this drops the view itself, so addRootView cannot attach it again.
            rootView = null;
            windowManager = null;
        }
    }

    private void startProgressTimer() {
        // A timer already running is kept, which stops repeated status 1 calls from stacking
        // timers.
        if (progressRunning) return;
        stopProgressTimer();
        progressRunning = true;
        // Counts down only what is left of the circle, ticking every 100 ms.
        progressTimer = new CountDownTimer(remainingMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (isActivityGone()) {
                    return;
                }
                remainingMillis = millisUntilFinished;
                float progress = remainingMillis;
                // Fraction of the circle elapsed, as a percentage. For example, with 30 seconds
                // per circle and 12000 ms left: (30000 − 12000) / 30000 × 100 = 60.
                int pr = (int) ((((float) circleDurationSeconds) * 1000 - progress) / (circleDurationSeconds * 1000f) * 100);
                setCircleProgress(pr);
            }

            public void onFinish() {
                if (isActivityGone()) {
                    return;
                }
                remainingMillis = 0;
                stopProgressTimer();
                // Setting the field directly to -1 means setDpStatus(2) never matches the current
                // status, so the completion step always runs.
                dpStatus = -1;
                setDpStatus(2);
            }
        }.start();
    }

    // 每转满一圈回调
    private void onCircleCompleted() {
        // The count goes up by one but no higher than maxCircles; with 3 as the maximum, 2 becomes
        // 3 and 3 stays 3.
        circlesDone = Math.min(++circlesDone, maxCircles);
        if (progressNumText != null) {
            progressNumText.setText(circlesDone + "/" + maxCircles);
        }

        // Last circle done: the ring is shown full, the count text gives way to the end image, and
        // the tips text shows for 3 seconds.
        if (circlesDone == maxCircles) {
            // 全部完成
            setCircleProgress(100);
            if (progressNumText != null) {
                progressNumText.setVisibility(View.GONE);
            }
            if (endProgressImage != null) {
                endProgressImage.setVisibility(View.VISIBLE);
            }
            if (tipsText != null) {
                tipsText.setVisibility(View.VISIBLE);
                // The delayed task checks the activity again, because it may run after the
                // activity has finished.
                DelayedRunner.postDelayed(new DelayedTask() {
                    @Override
                    public void run() {
                        if (isActivityGone()) {
                            return;
                        }
                        if (tipsText != null) {
                            tipsText.setVisibility(View.INVISIBLE);
                        }
                    }
                }, 3000);
            }
            playAnimation(1);
            // Starts the optional five-second auto-claim.
            startHideTimer();
        } else {
            if (listener != null) {
                // For a circle that is not the last, the listener is told; remainingMillis stays 0
                // until status 4 or -1 refills it.
                listener.onCountdownFinished();
            }
        }
    }

    /**
     * 开始转圈进度
     */
    private void startCircleProgress() {
        LogUtil.d("DpRewardView", "---startCircleProgress---");
        // With nothing left to count, this goes back to status 2 (the field is already 1 here, so
        // the call is accepted). The count is capped, so this only replays the finished state.
        if (remainingMillis <= 0 && circlesDone == maxCircles) {
            setDpStatus(2);
            return;
        }
        // Resumes from remainingMillis. If a circle ended without a refill, that value is 0 and
        // the timer finishes at once.
        startProgressTimer();
    }

    // Hide after countdown
    private void startHideTimer() {
        // Skipped when initData turned auto-hide off, or when a hide timer is already running.
        if (hideTimerRunning || autoHideEnabled == 0) return;
        stopHideTimer();
        hideTimerRunning = true;
        // Five seconds. The ticks do nothing; only the finish matters.
        long duration = 5000;
        hideTimer = new CountDownTimer(duration, 1000) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                if (isActivityGone()) {
                    return;
                }
                stopHideTimer();
                if (listener != null) {
                    // Uses the same callback as a tap in handleClick, so the reward is claimed
                    // automatically.
                    listener.onRewardClick();
                }
            }
        }.start();
    }

    private void initView() {
        if (activity == null) {
            return;
        }
        // Every view below comes from this one layout, and the null checks elsewhere cover views
        // that were not found.
        rootView = LayoutInflater.from(activity).inflate(R.layout.view_dp_reward_circle, null);
        contentView = rootView.findViewById(R.id.contentLay);
        redPacketImage = rootView.findViewById(R.id.red_packet_img);
        animationView = rootView.findViewById(R.id.animation_view);
        progressBar = rootView.findViewById(R.id.progressbar);
        progressNumText = rootView.findViewById(R.id.progressNumTv);
        tipsText = rootView.findViewById(R.id.tipsTextTv);
        endProgressImage = rootView.findViewById(R.id.endProgressIv);
        addGoldText = rootView.findViewById(R.id.addGoldAnimXTv);
        tipsText.setText(Html.fromHtml(activity.getString(R.string.home_reward_tips), Html.FROM_HTML_MODE_COMPACT));
        // Starts at -1, so calling setDpStatus(-1) right after construction does nothing.
        dpStatus = -1;
        initGoldAnimator();
        addRootView();
    }

    private void applyEndComposition(LottieComposition mComposition) {
        lottieDrawable.setComposition(mComposition);
        // Loops with no end, so the listener's end handling for mode 0 does not apply here.
        lottieDrawable.setRepeatCount(LottieDrawable.INFINITE);
        lottieDrawable.playAnimation();
    }

    private void initGoldAnimator() {
        if (addGoldAnimator == null) {
            // Moves the gold text 80 px down over 600 ms at constant speed.
            addGoldAnimator = ObjectAnimator.ofFloat(addGoldText, "translationY", 0f, 80f);
            addGoldAnimator.setDuration(600);
            addGoldAnimator.setInterpolator(new LinearInterpolator());
        }
        // The text is visible only while the animation runs.
        addGoldAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (!isActivityGone() && addGoldText != null) {
                    addGoldText.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!isActivityGone() && addGoldText != null) {
                    addGoldText.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    private void applyStartComposition(LottieComposition mComposition) {
        lottieDrawable.setComposition(mComposition);
        // Plays once, so onAnimationEnd fires and puts the red packet back.
        lottieDrawable.setRepeatCount(0);
        lottieDrawable.playAnimation();
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private boolean isRootAttached() {
        if (rootView == null) {
            return false;
        }
        return rootView.isAttachedToWindow();
    }

    private void addLottieListener() {
        if (lottieDrawable == null) return;
        lottieDrawable.removeAllAnimatorListeners(); // the drawable is reused: one listener at a time
        lottieDrawable.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (isActivityGone()) {
                    return;
                }
                if (redPacketImage != null) {
                    // The red packet is hidden while any animation plays, so it does not overlap
                    // the Lottie frames.
                    redPacketImage.setVisibility(View.GONE);
                }
                if (animationMode == 0) {
                    showGoldAnimation();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (isActivityGone()) {
                    return;
                }
                if (animationMode == 0) {
                    // After the single reward run, the animation view is hidden and the red packet
                    // shows again.
                    if (animationView != null && lottieDrawable != null) {
                        lottieDrawable.cancelAnimation();
                        animationView.setVisibility(View.GONE);
                    }
                    if (redPacketImage != null) {
                        redPacketImage.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    private boolean isActivityGone() {
        // Guards timer and animation callbacks that can fire after the activity has finished or
        // been destroyed.
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    private void snapToEdge(int x) {
        // Picks the nearer side. With a screen 1080 wide, a release at x 300 is left of 540, so
        // the step is -80; from 250 the window goes to 170, then 90, then 10, then -70, which is
        // clamped to 0.
        if (x < screenWidth / 2) {
            dragStep = -80;
        } else {
            dragStep = 80;
        }
        edgeDragRunning = true;
        // The runnable is built once and reused; each call starts a new thread to run it.
        if (dragRunnable == null) {
            dragRunnable = new Runnable() {
                @Override
                public void run() {
                    while (edgeDragRunning) {
                        layoutParams.x = layoutParams.x + dragStep;
                        // Clamps to 0 on the left or to screenWidth on the right, and ends the
                        // loop.
                        if (layoutParams.x <= 0) {
                            layoutParams.x = 0;
                            edgeDragRunning = false;
                        } else if (layoutParams.x >= screenWidth) {
                            layoutParams.x = screenWidth;
                            edgeDragRunning = false;
                        }

                        if (rootView != null && windowManager != null) {
                            if (!isRootAttached()) {
                                windowManager.addView(rootView, layoutParams);
                            }
                            // The layout update is posted to the view's thread instead of being
                            // made from this worker thread; a window hidden by then is left alone.
                            rootView.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (windowManager != null) windowManager.updateViewLayout(rootView, layoutParams);
                                }
                            });
                            // The final position is kept, so a window added again reappears where
                            // it stopped.
                            lastX = layoutParams.x;
                            lastY = layoutParams.y;
                        } else {
                            // The loop ends if the window or view has gone, e.g. after hideView.
                            break;
                        }

                        try {
                            // Each 80 px step is followed by a 10 ms pause, which makes the slide
                            // visible.
                            Thread.sleep(10);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            };
        }
        new Thread(dragRunnable).start();
    }

    // ================= 供外部调用的方法
    @Override
    public void onClick(View v) {
        // Builds a join point for this click and passes it, with this object and the view, to
        // ClosureRunner's around handling. The argument array matches handleClick's parameters in
        // order.
        JoinPoint makeJP = Factory.makeJP(clickPointcut, this, this, v);
        ClosureRunner runner = ClosureRunner.aspectOf();
        Object[] args = new Object[]{this, v, makeJP};
        runner.aroundClick(new TargetClickClosure(args).linkClosureAndJoinPoint(69648));
    }

    /**
     * 设置dp圈状态
     */
    public void setDpStatus(int dpStatus) {
        // Repeating the current status is ignored.
        if (this.dpStatus == dpStatus) {
            return;
        }
        // Once completed, pause and start are refused; only -1, 3 or 4 leave status 2, and 4
        // followed by 1 begins the next circle.
        if (this.dpStatus == 2 && (dpStatus == 0 || dpStatus == 1)) {
            return;
        }
        LogUtil.d("DpRewardView", "---setDpStatus---status==" + dpStatus);

        this.dpStatus = dpStatus;
        switch (dpStatus) {
        case -1://重置
            circlesDone = 0;
            resetView();
            break;
        case 0://暂停
            pauseCircleProgress();
            break;
        case 1://开始
            startCircleProgress();
            break;
        case 2://已满
            onCircleCompleted();
            break;
        // Runs the same completion as 2, but unlike 2 it is accepted while the status is already
        // 2, so two completions in a row can be reported.
        case 3:
            onCircleCompleted();
            break;
        // Refills the ring for another circle without clearing the circle count.
        case 4://重置
            resetView();
            break;
        }
    }

    /**
     * Removes the window but keeps rootView, so a later setActivity can show it again at the last
     * position.
     */
    public void hideView() {
        try {
            Log.e("DpRewardView", "hideView  mWindowManager = " + windowManager + " mRootView = " + rootView);
            edgeDragRunning = false;
            if (windowManager != null && rootView != null) {
                windowManager.removeViewImmediate(rootView);
                windowManager = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("DpRewardView", "hideView Exception = " + e.getMessage());
        }
    }

    /**
     * Switches to the new activity and tries to attach the window again; if a window is still
     * held, addRootView does nothing. Any failure is caught and printed.
     */
    public void setActivity(FragmentActivity activity) {
        try {
            this.activity = activity;
            addRootView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getDpStatus() {
        return this.dpStatus;
    }

    /**
     * Stops listeners and animators if they were set, then removes the window and its view, with
     * errors caught.
     */
    public void onDestroy() {
        if (mOrientationListener != null) {
            mOrientationListener.disable();
            mOrientationListener = null;
        }
        if (pulseAnimator != null) {
            pulseAnimator.cancel();
            pulseAnimator = null;
        }
        try {
            removeRootView();
            LogUtil.i("DpRewardView", "onDestroy removeView mRootLay ");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 奖励
     *
     * @param amount 奖励金额
     */
    public void showRewardAmount(String amount) {
        // The amount must be stored first, because the animation's start listener reads it to show
        // the gold text.
        rewardAmount = amount;
        playAnimation(0);
    }

    /**
     * Must run before status 1. The per-circle time is taken in seconds, e.g. 30 gives 30000 ms;
     * the circle count comes from the bean, so a ring can resume part-way.
     */
    public void initData(HomePageBean dto) {
        LogUtil.d("DpRewardView", "---initData---");
        this.circleDurationSeconds = dto.getZqj_time();
        this.remainingMillis = circleDurationSeconds * 1000;
        this.maxCircles = dto.getZqj_num();
        this.circlesDone = dto.getCircles_num();//完成的圈数
        // A value of 0 turns off the five-second auto-claim after the last circle.
        this.autoHideEnabled = dto.getZj_kai_guan();
    }


}
