/*
 * Shows a floating window holding a circular progress ring and a red-packet button, driven by an
 * integer status that callers set through setDpStatus. Status 1 runs a CountDownTimer of zqjTime
 * seconds that fills the ring. When that timer finishes, the view moves to status 2 and counts one
 * circle. Once circlesDone reaches totalCircles it shows the end state, pulses the button and may
 * start a five-second auto-close that calls the listener; otherwise it notifies
 * onCountdownFinished. Status 0 pauses and keeps remainingMillis for resuming, while -1 and 4
 * reset the ring and only -1 clears the circle count. initData must supply the timings first, and
 * clicks pass through an around closure to handleClick.
 */
package com.brivalio.v.show.ui.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.CountDownTimer;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.hjq.shape.view.ShapeTextView;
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

public class DpRewardDramaView implements View.OnClickListener {

    /**
     * Static description of the onClick method, built once in the static block and combined with
     * the target and the clicked View on every click to form a JoinPoint.
     */
    private static JoinPoint.StaticPart onClickStaticPart;

    static {
        initJoinPoints();
    }

    private Activity activity;
    private View rootView;

    private RewardListener rewardListener;
    private View contentLayout;

    private ImageView redPacketImage;
    private ImageView animationView;
    private com.airbnb.lottie.LottieAnimationView lottieView;
    private ShapeTextView endProgressView;
    private TextView tipsTextView;
    private TextView addGoldTextView;
    private CustomCircleProgressBar circleProgressBar;
    private TextView progressNumText;
    private ObjectAnimator progressAnimator;
    private ObjectAnimator goldAnimator;
    private Animation buttonAnimation = null;

    private CountDownTimer progressTimer;
    private CountDownTimer autoCloseTimer;


    private boolean timerRunning;       // 倒计时是否运行中
    private boolean autoCloseRunning;   //自动关闭是否运行中
    private long remainingMillis;       //剩余毫秒
    private int zqjTime;                //转圈金时间(秒)
    private int totalCircles;           //总圈数
    private int circlesDone;            //已完成圈数
    /**
     * Current status: -1 and 4 reset, 0 pauses, 1 counts down, 2 and 3 are reward states; initView
     * sets it to -1.
     */
    private int dpStatus;

    private OrientationEventListener orientationListener;
    private WindowManager.LayoutParams windowParams; //布局参数
    private WindowManager windowManager;
    /**
     * Raw screen coordinates of the latest touch, updated on down and move; the down position is
     * also kept separately in downTouchX/Y.
     */
    private float lastTouchX;
    private float lastTouchY;
    private float downTouchX;
    private float downTouchY;
    private int screenWidth;

    /**
     * Custom window offsets; addWindowView uses them only when they are positive and falls back to
     * screen-based defaults otherwise.
     */
    private int offsetX;
    private int offsetY;
    private int rewardSwitch;  //转圈金开关 0关闭


    /**
     * Inflates the layout and adds the floating window at once; with a null activity nothing is
     * inflated, rootView stays null and addWindowView returns early.
     */
    public DpRewardDramaView(Activity activity, RewardListener listener) {
        this.activity = activity;
        rewardListener = listener;
        initView();
    }


    private void initView() {
        if (activity == null) {
            return;
        }
        // Inflated with a null parent because the view goes straight into the WindowManager
        // instead of a view hierarchy.
        rootView = LayoutInflater.from(activity).inflate(R.layout.view_dp_reward_drama, null);
        contentLayout = rootView.findViewById(R.id.contentLay);
        redPacketImage = rootView.findViewById(R.id.red_packet_img);
        animationView = rootView.findViewById(R.id.animation_view);
        circleProgressBar = rootView.findViewById(R.id.progressbar);
        progressNumText = rootView.findViewById(R.id.progressNumTv);
        tipsTextView = rootView.findViewById(R.id.tipsTextTv);
        endProgressView = rootView.findViewById(R.id.endProgressTv);
        addGoldTextView = rootView.findViewById(R.id.addGoldAnimXTv);
        tipsTextView.setText(Html.fromHtml(activity.getString(R.string.home_reward_tips), Html.FROM_HTML_MODE_COMPACT));
        // Starting at -1 lets the first setDpStatus with any other value pass the same-status
        // check.
        dpStatus = -1;
        initGoldAnimator();
        //加载浮窗view
        addWindowView(false);
    }


    /**
     * 设置状态
     */
    public void setDpStatus(int status) {
        // Repeating the current status is ignored, so repeated calls neither restart timers nor
        // count a circle twice.
        if (dpStatus == status) {
            return;
        }
        //立刻重置相关，需要停止动画
        if (status == -1 || status == 4) {
            if (buttonAnimation != null){
                buttonAnimation.cancel();
                buttonAnimation = null;
                contentLayout.setAnimation(null);
            }
        }
        // While status 2 is waiting for a claim, pause and resume requests are dropped so the
        // finished ring and auto-close stay as they are; a reset or status 3 still replaces it.
        if (dpStatus == 2 && (status == 0 || status == 1)){
            //奖励状态下，跳过暂停/继续
            return;
        }

        LogUtil.d("DpRewardDramaView","---setDpStatus---"+"status=="+status);

        dpStatus = status;
        switch (status) {
            case 4:
                resetView();
                break;
            // -1 clears the completed count before resetView, so the text reads 0/total; status 4
            // keeps the count.
            case -1:
                circlesDone = 0;
                resetView();
                break;
            case 0:
                //暂停动画
                pauseCircleProgress();
                break;
            case 1:
                //开始转圈动画
                startCircleProgress();
                break;
            // Both reward statuses count one finished circle; a repeat of the same value was
            // already filtered out above.
            case 2:
            case 3:
                //播放奖励效果
                increaseCircleCount();
                break;
        }
    }


    private void startCircleProgress() {
        LogUtil.d("DpRewardDramaView","---startCircleProgress---");
        // With no time left and every circle done, go straight to status 2 instead of starting an
        // empty timer; this passes the same-status check because dpStatus was just set to 1, and
        // the count stays capped at totalCircles.
        if (remainingMillis <= 0 && circlesDone == totalCircles){
            setDpStatus(2);
        }else {
            startCountDown();
        }
    }


    private void startCountDown() {
        // Only one progress timer may exist; a second start while one is running is ignored.
        if (timerRunning) {
            return;
        }
        stopCountDown();
        timerRunning = true;
        // Counts down from remainingMillis rather than the full round, so a resume after a pause
        // continues where it stopped; it ticks every 100 ms.
        progressTimer = new CountDownTimer(remainingMillis, 100) {
            @Override
            public void onFinish() {
                // Timer callbacks stop touching state once the activity is gone or finishing.
                if (isActivityInvalid()) {
                    return;
                }
                remainingMillis = 0;
                stopCountDown();
                //转圈一圈完成
                dpStatus = -1;
                setDpStatus(2);
            }

            @Override
            public void onTick(long millisUntilFinished) {
                if (isActivityInvalid()) {
                    return;
                }
                remainingMillis = millisUntilFinished;
                // Elapsed share of the round as a whole percent; the float math avoids integer
                // truncation. With zqjTime 10 and 7500 ms left, (10000 - 7500) / 10000 * 100 = 25.
                int progress = (int) (((zqjTime * 1000f) - millisUntilFinished) / (zqjTime * 1000f) * 100f);
                setCircleProgress(progress);
            }
        }.start();
    }


    private void startAutoClose() {
        // Auto-close is skipped when rewardSwitch is 0 or when an auto-close timer is already
        // running.
        if (autoCloseRunning || rewardSwitch == 0){
            return;
        }
        stopAutoClose();
        autoCloseRunning = true;
        // Five seconds with unused one-second ticks; when it finishes it calls onRewardClick
        // directly, without going through handleClick.
        autoCloseTimer = new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                if (isActivityInvalid()) {
                    return;
                }
                stopAutoClose();
                if (rewardListener != null) {
                    rewardListener.onRewardClick();
                }
            }
        }.start();

    }


    private void stopCountDown() {
        // The flag is cleared first so that startCountDown can create a new timer after a pause.
        timerRunning = false;
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
    }

    /**
     * remainingMillis keeps its last tick value, so the next status 1 resumes from there; any
     * running auto-close is cancelled as well.
     */
    private void pauseCircleProgress(){
        LogUtil.d("DpRewardDramaView","---pauseCircleProgress---");
        stopCountDown();
        stopAutoClose();
    }


    /**
     * 播放红包按钮动画
     */
    private void playButtonAnimation() {
        // The animation is kept in buttonAnimation so that a reset status can cancel it and clear
        // it from contentLayout.
        buttonAnimation = AnimationUtils.loadAnimation(contentLayout.getContext(), R.anim.btn_scale_anim);
        contentLayout.setAnimation(buttonAnimation);
        buttonAnimation.start();
    }


    private void stopAutoClose() {
        autoCloseRunning = false;
        if (autoCloseTimer != null) {
            autoCloseTimer.cancel();
            autoCloseTimer = null;
        }
    }

    /**
     * 重置UI
     */
    private void resetView() {
        // Restores a fresh round with an empty ring, full time and visible count text; circlesDone
        // is left as the caller set it.
        LogUtil.d("DpRewardDramaView","---resetView---");
        setCircleProgress(0);
        // zqjTime is in seconds, so 15 gives 15000 ms, which is where the next CountDownTimer
        // starts.
        remainingMillis = zqjTime * 1000;
        if (progressNumText != null) {
            progressNumText.setVisibility(View.VISIBLE);
            progressNumText.setText(circlesDone + "/" + totalCircles);
        }
        if (redPacketImage != null) {
            redPacketImage.setVisibility(View.VISIBLE);
        }
        if (lottieView != null){
            lottieView.cancelAnimation();
        }
        if (animationView != null){
            animationView.setVisibility(View.GONE);
        }
        if (tipsTextView != null){
            tipsTextView.setVisibility(View.GONE);
        }
        // Hides the end-state views that increaseCircleCount showed.
        if (endProgressView != null) endProgressView.setVisibility(View.GONE);
    }


    /**
     * Adds rootView to the activity's window once. A non-null windowManager acts as the attached
     * flag, so repeat calls before hideView do nothing, and after onDestroy clears rootView every
     * call is a no-op; isAttach marks a re-add from attachActivity.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void addWindowView(boolean isAttach) {
        if (windowManager != null || rootView == null) {
            return;
        }

        screenWidth = ScreenUtil.getScreenWidth(activity);

        windowParams = new WindowManager.LayoutParams();
        if (activity instanceof Activity) {
            windowManager = activity.getWindowManager();
            windowParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        } else {
            windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                windowParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                windowParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                windowParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
            } else {
                windowParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
            }
        }

        // Not-focusable keeps key focus with the activity underneath, and layout-in-screen lets
        // the offsets use full-screen coordinates.
        windowParams.format = PixelFormat.RGBA_8888;
        windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        // With TOP|RIGHT gravity, x is measured leftwards from the right edge of the screen.
        windowParams.gravity = Gravity.TOP | Gravity.RIGHT;

        // Defaults: a 1080 px wide screen gives x = 36 from the right edge, and y is half the
        // screen height, which puts the view near the middle of the right side.
        windowParams.x = offsetX > 0 ? offsetX : screenWidth / 30;
        windowParams.y = offsetY > 0 ? offsetY : ScreenUtil.getScreenHeight(activity) / 2;

        windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Measuring with UNSPECIFIED gives a measured size before any layout pass, and the touch
        // listener needs that size to offset the position by half the view.
        rootView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // A failed addView is only logged; the listeners are still set and windowManager stays
        // non-null, so later addWindowView calls return early.
        try {
            Log.e("DpRewardDramaView", "initView addView mRootLay mContext = " + activity);
            windowManager.addView(rootView, windowParams);

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("DpRewardDramaView", "initView addView Exception  e = " + e.getMessage());
        }
        contentLayout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float x = event.getRawX();
                float y = event.getRawY();

                // Stores a window position in windowParams: the raw touch point minus half the
                // measured size, and 25 px higher on the vertical axis.
                windowParams.x = (int) event.getRawX() - rootView.getMeasuredWidth() / 2;
                windowParams.y = (int) event.getRawY() - rootView.getMeasuredHeight() / 2 - 25;
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastTouchX = x;
                        lastTouchY = y;
                        downTouchX = x;
                        downTouchY = y;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        lastTouchX = x;
                        lastTouchY = y;
                        break;
                }
                // Returning false leaves the event unconsumed, so contentLayout still receives the
                // click and onClick runs.
                return false;
            }
        });

        contentLayout.setOnClickListener(this);

        // When the view is re-attached during a reward status, the button pulse is started again.
        if (isAttach) {
            if (dpStatus == 2 || dpStatus == 3){
                playButtonAnimation();
            }
        }
    }


    /**
     * Unlike hideView, this also drops rootView, so addWindowView cannot add the view again
     * afterwards.
     */
    private void removeRootView() {
        if (windowManager != null && rootView != null) {
            windowManager.removeViewImmediate(rootView);
            rootView = null;
            windowManager = null;
        }
    }


    private void increaseCircleCount() {
        // The count is incremented and then capped at totalCircles: with 3 circles and 2 done it
        // becomes 3, and a repeat at 3 stays 3. With totalCircles 0, min(1, 0) gives 0, so the
        // finished branch runs and the count text is hidden.
        circlesDone++;
        circlesDone = Math.min(circlesDone, totalCircles);
        if (progressNumText != null) {
            if (totalCircles <= 0) {
                progressNumText.setVisibility(View.GONE);
            }
            progressNumText.setText(circlesDone + "/" + totalCircles);
        }
        // Last circle done: the ring is filled, the end text and tip appear, and auto-close starts
        // if rewardSwitch allows it.
        if (circlesDone == totalCircles) {
            setCircleProgress(100);
            //已完成所有转圈
            if (progressNumText != null) {
                progressNumText.setVisibility(View.GONE);
            }
            if (endProgressView != null) {
                endProgressView.setVisibility(View.VISIBLE);
            }
            if (tipsTextView !=null){
                tipsTextView.setVisibility(View.VISIBLE);
                // The tip stays for 3 seconds, then the button starts pulsing, unless reset by then.
                DelayedRunner.postDelayed(new DelayedTask() {
                    @Override
                    public void run() {
                        // The pulse starts only if the view is still in a reward status after the
                        // delay, so a reset in the meantime cancels the effect.
                        if (isActivityInvalid() || (dpStatus != 2 && dpStatus != 3)){
                            return;
                        }
                        //提示领取红包
                        playButtonAnimation();
                        if (tipsTextView !=null){
                            tipsTextView.setVisibility(View.GONE);
                        }
                    }
                },3000L);
            }

            startAutoClose();

        } else {

            // More circles remain, so only the listener is notified; the ring is not reset here.
            if (rewardListener != null) {
                rewardListener.onCountdownFinished();
            }
        }
    }


    /**
     * 领取奖励
     */
    @Override
    public void onClick(View v) {
        // Builds a JoinPoint and a closure holding this view, the clicked View and the JoinPoint,
        // and hands it to ClosureRunner.aroundClick; running the closure leads to handleClick.
        JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
        ClosureRunner runner = ClosureRunner.aspectOf();
        Object[] args = {this, v, joinPoint};
        runner.aroundClick(new DpRewardDramaClickClosure(args).linkClosureAndJoinPoint(69648));
    }


    private void initGoldAnimator() {
        // The animator is created once: translationY goes from 0 to 80 px over 600 ms at constant
        // speed.
        if (goldAnimator == null) {
            goldAnimator = ObjectAnimator.ofFloat(addGoldTextView, "translationY", 0f, 80f);
            goldAnimator.setDuration(600);
            goldAnimator.setInterpolator(new LinearInterpolator());
        }

        // Shows the gold text while the animation runs and leaves it INVISIBLE rather than GONE
        // afterwards, so the layout keeps its space; each call adds one more listener to the same
        // animator.
        goldAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (isActivityInvalid() || addGoldTextView == null) {
                    return;
                }
                addGoldTextView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (isActivityInvalid() || addGoldTextView == null) {
                    return;
                }
                addGoldTextView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }


    /**
     * 设置红包进度
     */
    private void setCircleProgress(int progress) {
        // progress is a percentage from 0 to 100, as computed in onTick.
        if (circleProgressBar != null) {
            circleProgressBar.setProgressNormal(progress);
        }
    }


    /**
     * 外部当前Activity重新初始化
     */
    public void attachActivity(FragmentActivity activity) {
        // Swaps in the new activity and re-adds the window with isAttach true; this has an effect
        // only after hideView has cleared windowManager, and any exception is printed and
        // swallowed.
        try {
            this.activity = activity;
            addWindowView(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hideView() {
        try {
            Log.e("DpRewardDramaView", "hideView  mWindowManager = " + windowManager + " mRootView = " + rootView);
            // Only windowManager is cleared and rootView is kept, so attachActivity can put the
            // same view back later.
            if (windowManager != null && rootView != null) {
                windowManager.removeViewImmediate(rootView);
                windowManager = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("DpRewardDramaView", "hideView Exception = " + e.getMessage());
        }
    }


    public void initData(HomePageBean bean) {
        LogUtil.d("DpRewardDramaView","---initData---");
        // Call this before the first status 1 so remainingMillis holds a full round, for example
        // zqj_time 15 gives 15000 ms; circlesDone comes from the data, so the count continues from
        // earlier progress.
        zqjTime = bean.getZqj_time();                // 转圈金时间(秒)
        totalCircles = bean.getZqj_num();            // 总圈数
        circlesDone = bean.getCircles_num();         // 已完成圈数
        remainingMillis = zqjTime * 1000;
        rewardSwitch =bean.getZj_kai_guan();         //转圈金开关：0 关闭
    }

    private boolean isActivityInvalid() {
        // Used by every timer, animator and delayed callback so they do nothing once the activity
        // is null, finishing or destroyed.
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }


    public int getDpStatus() {
        return dpStatus;
    }


    /**
     * Disables the orientation listener and cancels the progress animator if they are set, then
     * removes the window for good; any exception is printed and ignored.
     */
    public void onDestroy() {
        if (orientationListener != null) {
            orientationListener.disable();
            orientationListener = null;
        }

        if (progressAnimator != null) {
            progressAnimator.cancel();
            progressAnimator = null;
        }
        try {
            removeRootView();
            LogUtil.i("DpRewardDramaView","onDestroy removeView mRootLay ");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds the static join point for onClick once, from its name, declaring class, single View
     * parameter and void return.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("DpRewardDramaView.java", DpRewardDramaView.class);
        onClickStaticPart = factory.makeSJP(JoinPoint.METHOD_EXECUTION, factory.makeMethodSig("1", "onClick", "com.brivalio.v.show.ui.view.DpRewardDramaView", "android.view.View", "v", "", "void"), 703);
    }

    /**
     * Does the real click work. A logged-out user gets nothing. In status 2 with every circle done
     * and a listener present, it cancels auto-close first so the listener gets one onRewardClick;
     * otherwise a toast names totalCircles. Status 3 alone never allows a claim here.
     */
    static final void handleClick(DpRewardDramaView dpRewardDramaView, View v, JoinPoint joinPoint) {
        if (!LoginUtil.isLoggedIn()) {
            return;
        }
        if (dpRewardDramaView.dpStatus == 2 && dpRewardDramaView.circlesDone == dpRewardDramaView.totalCircles) {
            if (dpRewardDramaView.rewardListener != null) {
                dpRewardDramaView.stopAutoClose();
                dpRewardDramaView.rewardListener.onRewardClick();
            }
        } else {
            ToastUtil.showToast("转满" + dpRewardDramaView.totalCircles + "圈即可领取奖励哦～");
        }
    }

}
