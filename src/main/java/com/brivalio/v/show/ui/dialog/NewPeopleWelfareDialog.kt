/*
 * Shows a full-screen popup with a looping ViewPager2 of welfare pages, a claim button and two
 * optional countdowns, and reports every outcome through callback as a code: 1 for claim, 0 for
 * the pages' close action and 2 after dismissal. onCreate binds the views, builds the adapter and
 * observes the view model before asking it to load pages. onShow then starts the auto-claim timer
 * when takeDuration is positive and the close timer when closeDuration is positive. dismiss
 * cancels both timers, so neither fires after the popup is gone.
 */
package com.brivalio.v.show.ui.dialog

import android.content.Context
import android.os.CountDownTimer
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.lxj.xpopup.impl.FullScreenPopupView
import com.brivalio.v.show.R
import com.brivalio.v.show.adapter.NewPeopleWelfareDialogAdapter
import com.brivalio.v.show.ui.view.ScalePageTransformer2
import com.brivalio.v.show.viewmodel.NewPeopleWelfareViewModel
import me.hgj.jetpackmvvm.ext.view.gone
import me.hgj.jetpackmvvm.ext.view.visible

class NewPeopleWelfareDialog(
    context: Context,
    var closeDuration: Int,
    var takeDuration: Int,
    var callback: (NewPeopleWelfareDialog, Int) -> Unit
) : FullScreenPopupView(context), View.OnClickListener {

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_new_people_welfare
    }

    lateinit var viewpager: ViewPager2
    lateinit var adapter: NewPeopleWelfareDialogAdapter
    lateinit var btnLqfl: Button
    lateinit var tvAutoGet: TextView

    /**
     * 倒计时 Timer
     */
    var countDownTimer: CountDownTimer? = null
    var countCloseShowDownTimer: CountDownTimer? = null
    /**
     * Computed once at construction, so changing takeDuration later does not change the auto-claim
     * length.
     */
    val countDownDuration = takeDuration * 1000L

    val viewModel: NewPeopleWelfareViewModel by lazy {
        NewPeopleWelfareViewModel()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_ljlq -> getJL()
        }
    }

    /**
     * Shared by the button and the auto-claim timer; it stops the timer first so a manual claim is
     * not followed by a second automatic one.
     */
    fun getJL() {
        cancelAutoGetTimer()
        tvAutoGet.gone()
        callback.invoke(this, 1)
    }

    fun cancelCloseTimer() {
        countCloseShowDownTimer?.cancel()
        countCloseShowDownTimer = null
    }

    override fun onShow() {
        super.onShow()
        // A zero or negative takeDuration hides the hint and never starts the timer.
        if (takeDuration <= 0) {
            tvAutoGet.gone()
        } else {
            startAutoGetTimer() // 弹窗显示后启动倒计时
        }
        if (closeDuration > 0) {
            startCloseTimer()
        }
    }

    fun startCloseTimer() {
        countCloseShowDownTimer?.cancel()
        // With closeDuration 3 this runs for 3000 ms and only acts in onFinish; ticks are ignored.
        countCloseShowDownTimer = object : CountDownTimer((closeDuration * 1000).toLong(), 1000) {
            override fun onTick(millisUntilFinished: Long) {}
            override fun onFinish() {
                adapter.countdownFinished = true
                adapter.notifyDataSetChanged()
                // Jumps back one full cycle of pages without animation, which keeps the same page
                // in view while the adapter redraws with countdownFinished set.
                viewpager.setCurrentItem(viewpager.currentItem - adapter.pages.size, false)
            }
        }.start()
    }


    override fun dismiss() {
        super.dismiss()
        cancelAutoGetTimer()
        cancelCloseTimer()
    }

    /**
     * 启动自动领取倒计时
     */
    fun startAutoGetTimer() {
        countDownTimer?.cancel() // 防止重复启动

        tvAutoGet.visible()

        countDownTimer = object : CountDownTimer(countDownDuration, 1000) { // 每秒回调
            override fun onTick(millisUntilFinished: Long) {
                // 更新界面显示剩余时间
                val remainingSeconds = (millisUntilFinished - 2 * 10) / 1000 + 1
                tvAutoGet.text = "${remainingSeconds}S后自动领取"
            }

            override fun onFinish() {
                tvAutoGet.gone()
                getJL()
            }
        }.start()
    }


    fun cancelAutoGetTimer() {
        countDownTimer?.cancel()
        countDownTimer = null
    }

    fun initViewPager() {
        adapter = NewPeopleWelfareDialogAdapter(context)
        // The adapter shows its close control at once only when there is no close delay.
        adapter.setCloseVisible(closeDuration <= 0)
        tvAutoGet.visibility = if (takeDuration <= 0) View.GONE else View.VISIBLE
        adapter.setOnAdapterListener(object : NewPeopleWelfareDialogAdapter.OnAdapterListener {
            override fun onAny(any: Any) {

            }

            override fun onClose() {
                callback.invoke(this@NewPeopleWelfareDialog, 0)
            }
        })
        viewpager.offscreenPageLimit = 2
        viewpager.adapter = adapter
        viewpager.setPageTransformer(ScalePageTransformer2(context))
    }


    override fun onDismiss() {
        super.onDismiss()
        // Runs after every dismissal, including one that follows a claim with code 1.
        callback.invoke(this, 2)
    }

    override fun onCreate() {
        super.onCreate()
        viewpager = findViewById(R.id.vp_drama)
        btnLqfl = findViewById(R.id.btn_ljlq)
        tvAutoGet = findViewById(R.id.tv_auto_get)
        btnLqfl.setOnClickListener(this)
        tvAutoGet.setOnClickListener(this)
        initViewPager()
        observeViewModel()
        viewModel.loadPages()
    }

    fun observeViewModel() {
        viewModel.pages.observe(this) { pages ->
            adapter.pages = pages
            val middle = Integer.MAX_VALUE / 2
            // Rounds down to a multiple of pages.size, so with 4 pages it starts at 1073741820;
            // pages must not be empty, because the modulo divides by its size.
            val startPosition = middle - (middle % pages.size)
            viewpager.setCurrentItem(startPosition, false)  // 初始化时也要设置到中间位置
            adapter.notifyDataSetChanged()
        }
    }
}
