/*
 * A bottom dialog for picking an episode of a DPDrama. It splits the episodes into pages of 30,
 * and each page is a three-column grid. A row of range tabs is bound to a ViewPager that holds
 * those pages. setDramaData may run before or after the view exists: it stores the drama, and
 * showDrama draws nothing until bindViews sets viewCreated and replays the stored drama. showDrama
 * rebuilds ranges and refreshes the tabs, then rebuildPages makes one RecyclerView per range. A
 * tap on a grid item returns through onItemClick and reaches OnDramaSelectListener as the episode
 * number.
 */
package com.brivalio.v.show.plays.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.collection.ArraySet
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import com.binioter.guideview.DimenUtil
import com.bytedance.sdk.dp.DPDrama
import com.jingling.common.widget.GridSpacingItemDecoration
import com.brivalio.v.show.R
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView
import unnamed.ScreenUtil

/**
 * @Description: 剧集选择弹窗
 */
class DPDramaSelectedDialog: DialogFragment(), DramaDialogAdapter.OnItemClickListener {

    /**
     * Inflated in onCreateView, which then calls bindViews, so every findViewById in bindViews
     * needs this to be set first.
     */
    private lateinit var rootView: View

    /**
     * Number of pages of up to pageSize episodes each, recomputed by showDrama for each drama.
     */
    private var pageCount = 0
    private lateinit var titleView: TextView
    private lateinit var descView: TextView
    private lateinit var magicIndicator: MagicIndicator
    private lateinit var viewPager: androidx.viewpager.widget.ViewPager

    /**
     * Gate for showDrama: until bindViews has found the views and built the indicator and pager,
     * showDrama returns at once.
     */
    private var viewCreated = false
    /**
     * Kept so showDrama can tell the tabs that ranges changed.
     */
    private var navigator: CommonNavigator? = null
    /**
     * Kept so rebuildPages can tell the pager that pages was replaced.
     */
    private var pagerAdapter: PagerAdapter? = null

    /**
     * Passed to each page adapter as lockMode; starts at 0, and setDramaData sets it to 1.
     */
    private var unlockMode: Int = 0
    private var drama: DPDrama? = null
    private var episode = 0
    /**
     * Copied into each page adapter, where lock mode 0 treats episodes 1 to freeCount as free.
     */
    private var freeCount = 0
    private var listener: OnDramaSelectListener? = null

    /**
     * A val shared by reference with every page adapter, so setDramaData refills it in place.
     */
    private val unlockedEpisodes = ArraySet<Int>()
    private val pageSize = 30
    /**
     * One entry per page, in page order; both the tab titles and rebuildPages read it, so tab i
     * always matches page i.
     */
    private val ranges = ArrayList<EpisodeRange>()
    /**
     * Prebuilt grids handed out by the pager adapter; index i holds the episodes of ranges[i].
     */
    private var pages = ArrayList<RecyclerView>()

    /**
     * Order matters: initIndicator binds the indicator to viewPager, so viewPager must be found
     * first, and viewCreated is set only after both exist.
     */
    private fun bindViews() {
        this.titleView = rootView.findViewById(R.id.tvTitle)
        this.descView = rootView.findViewById(R.id.tvDesc)
        this.magicIndicator = rootView.findViewById(R.id.indicator)
        this.viewPager = rootView.findViewById(R.id.vpDPDrama)

        initIndicator()
        initViewPager()

        viewCreated = true
        // Draws a drama that setDramaData stored before the view existed.
        drama?.also { showDrama(it, episode) }
    }

    private fun initViewPager() {
        val pagerAdapter = object : PagerAdapter() {
            override fun isViewFromObject(view: View, `object`: Any): Boolean {
                return view == `object`
            }

            override fun getCount(): Int {
                return pages.size
            }

            // Every rebuildPages makes new pages: the pager drops the old ones it shows.
            override fun getItemPosition(`object`: Any): Int = POSITION_NONE

            override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
                container.removeView(`object` as View)
            }

            // Returns a prebuilt RecyclerView instead of inflating one, and that view also serves
            // as the key checked in isViewFromObject.
            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val recyclerView = pages[position]
                container.addView(recyclerView)
                return recyclerView
            }
        }

        this.pagerAdapter = pagerAdapter
        this.viewPager.adapter = pagerAdapter
    }

    private fun showDrama(drama: DPDrama, currentEpisode: Int) {
        if (!viewCreated) return

        val dramaTotal = drama.total

        // 基础信息显示
        titleView.text = drama.title
        // The first part reads "episode X, Y in total"; a status of 1 adds the label for an
        // unfinished drama, and any other status the label for a finished one.
        descView.text = "第${currentEpisode}集｜共${drama.total}集 " + if (drama.status == 1) "未完结" else "已完结"

        // 分集信息处理
        pageCount = dramaTotal / pageSize + if (dramaTotal % pageSize > 0) 1 else 0
        ranges.clear()
        for (i in 0 until pageCount) {
            val start = i * pageSize + 1
            // The last page's end is clamped to the total: with 65 episodes, page 2 runs from 61
            // to 65, with count 5 and title "61-65".
            val end = if ((1 + i) * pageSize > drama.total) drama.total else (1 + i) * pageSize
            ranges += EpisodeRange(i, end - start + 1, "$start-$end")
        }

        // 刷新指示器
        navigator?.adapter?.notifyDataSetChanged()

        // 刷新分集弹窗
        rebuildPages()
    }

    private fun initIndicator() {
        val navigator = CommonNavigator(context)
        navigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return ranges.size
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                indicator.mode = LinePagerIndicator.MODE_EXACTLY
                // The 1.5dp radius and 3dp offset are converted to pixels before use.
                indicator.roundRadius = DimenUtil.dp2px(requireContext(), 1.5F).toFloat()
                indicator.yOffset = UIUtil.dip2px(context, 3.0).toFloat()
                indicator.setColors(Color.parseColor("#FD9259"))
                return indicator
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val titleView = SimplePagerTitleView(context)
                titleView.text = ranges[index].title
                titleView.normalColor = Color.parseColor("#999999")
                titleView.selectedColor = Color.parseColor("#333333")
                titleView.textSize = 14F

                // A tap on a tab only moves the pager; ViewPagerHelper keeps the tab in step when
                // the user swipes.
                titleView.setOnClickListener { selectPage(index, it) }
                return titleView
            }
        }

        this.navigator = navigator
        magicIndicator.setNavigator(navigator)

        ViewPagerHelper.bind(magicIndicator, viewPager)

    }

    @SuppressLint("NotifyDataSetChanged")
    private fun rebuildPages() {
        this.pages.clear()

        ranges.forEach {
            val recyclerView = RecyclerView(requireContext())
            recyclerView.layoutManager = GridLayoutManager(requireContext(), 3)
            // First episode of the page is index * pageSize + 1; for index 2 that is 61, with
            // it.count tiles after it.
            val adapter = DramaDialogAdapter(requireContext(), drama!!, it.index * pageSize + 1, it.count)
            adapter.freeCount = freeCount
            adapter.unlockedEpisodes = unlockedEpisodes
            adapter.lockMode = unlockMode
            // Routes tile clicks back to onItemClick on this dialog.
            adapter.listener = this
            recyclerView.adapter = adapter

            // 8dp in pixels is passed for both spacing arguments of a three-column grid.
            val spacing = DimenUtil.dp2px(requireContext(), 8f)
            recyclerView.addItemDecoration(GridSpacingItemDecoration(3, spacing, spacing, true))

            pages.add(recyclerView)
        }

        // getItemPosition returns POSITION_NONE, so this makes the pager drop its shown pages and
        // take the new ones.
        pagerAdapter?.notifyDataSetChanged()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs after the dialog exists, which the !! needs; it stretches the window to screen
        // width, pins it to the bottom, and sets the slide animation.
        val window = dialog!!.window
        val attributes = window?.attributes
        attributes?.width = ScreenUtil.getScreenWidth(context)
        attributes?.gravity = Gravity.BOTTOM
        window?.setWindowAnimations(R.style.bottomDialogAnim)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle must come before the dialog is created, so it runs in onCreate.
        setStyle(STYLE_NO_TITLE, R.style.MatchWidthDialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        rootView = LayoutInflater.from(context).inflate(R.layout.dialog_dpdrama_selected, container, false)
        bindViews()
        return rootView
    }

    /*** 外部调用 ***/

    fun setDramaData(data: DPDrama, unlockArray: Set<Int>, episode: Int) {
        // May run before the dialog is shown; showDrama then returns early, and bindViews draws
        // the stored values later.
        this.drama = data

        this.unlockedEpisodes.clear()
        this.unlockedEpisodes.addAll(unlockArray)

        this.episode = episode
        // 按已解锁集数显示锁
        this.unlockMode = 1

        showDrama(data, episode)
    }

    fun setListener(listener: OnDramaSelectListener?) {
        this.listener = listener
    }

    /*** 事件 ***/

    private fun selectPage(index : Int, view: View) {
        viewPager.currentItem = index
    }

    override fun onItemClick(position: Int, episodeNumber: Int) {
        // The position inside the page is dropped; only the 1-based episode number is passed on.
        listener?.onSelect(episodeNumber)
    }

    /*** 接口 ***/

    fun interface OnDramaSelectListener {
        fun onSelect(episode: Int)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
