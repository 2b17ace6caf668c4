/*
 * Builds a launcher card around a CalendarView whose cells show a solar day number over a lunar
 * label from LunarConverter, in one row or six rows depending on the stored
 * isLunarCalendarExpanded preference. The constructor calls inflateLayout, which wires everything:
 * the day binder colors and fades each cell, the month scroll listener rewrites the two solar
 * texts, and onClick routes the today, previous, next and show-more buttons. Show-more flips the
 * preference first, then runs a 250 ms height animation whose listeners change the row count at
 * its start or end. Each layout also posts a measurement that keeps the card's blur drawable
 * aligned with the launcher.
 */
package app.lunarcalendar

import android.animation.Animator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.view.MotionEvent
import android.view.View
import android.view.ViewDebug
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import calendarutils.CalendarExtensions
import calendarutils.LunarConverter
import com.android.launcher3.Launcher
import com.android.launcher3.LauncherRootView
import com.android.launcher3.blur.BlurDrawable
import com.metalauncher.calendarview.CalendarView
import com.mag.metalauncher.R
import ka.f_2
import ka.p_2
import ma.b_2
import theme.ThemeHelper
import app.launcher.AppUtils

class LunarCalendarWidget(context: Context) : FrameLayout(context),
    View.OnClickListener {
    
    private val delayMillis = 100L
    
    // Components trực tiếp
    private lateinit var lunarCalendarView: CalendarView
    private lateinit var solarYearText: TextView
    private lateinit var solarMonthText: TextView
    /**
     * Internal so EnableClicksRunnable can re-enable it; null until inflateLayout finds it by id.
     */
    internal var showMoreButton: ImageView? = null
    
    // Logic components
    @ViewDebug.ExportedProperty(category = "launcher")
    private var blurDrawable: Drawable? = null
    
    /**
     * Refreshed only by resetToToday; the day binder compares each cell with it, and collapsing
     * uses its month.
     */
    private var today = f_2.Q()
    private val monthFormatter = b_2.g("MM")
    private val dayNames = CalendarExtensions.daysOfWeek()
    private var currentMonth = p_2.w()
    /**
     * Updated only by the scroll listener in six-row mode, so after collapsing it holds the last
     * month shown while expanded.
     */
    private var selectedMonth = currentMonth
    /**
     * startMonth and endMonth are currentMonth.v(100) and currentMonth.B(100), given to W1 as the
     * range; endMonth also caps the month chosen when expanding.
     */
    private val startMonth = currentMonth.v(100)
    private val endMonth = currentMonth.B(100)
    private lateinit var launcher: Launcher
    /**
     * launcherOffsetX, backgroundY and blurInset are the three inputs of applyBlurParams, which
     * runs again whenever one of them is set.
     */
    private var launcherOffsetX = 0
    private var backgroundY = 0
    private lateinit var backgroundContainer: View
    private var blurInset = 0f
    
    /**
     * inflateLayout assigns every lateinit field, so it must complete here before any other member
     * touches them.
     */
    init {
        inflateLayout(context)
    }
    
    /**
     * Picks one text color and one arrow tint from ThemeHelper.isLightMode(2) and applies them to
     * the title, the six legend texts and both solar texts; it reads solarMonthText and
     * solarYearText, so it only works after inflateLayout has assigned them.
     */
    private fun applyTextColors(view: View) {
        val mainTextColor: Int
        if (ThemeHelper.isLightMode(2)) {
            mainTextColor = ContextCompat.getColor(context, R.color.all_apps_container_color)
            showMoreButton?.setColorFilter(
                ContextCompat.getColor(context, R.color.color_arrow_light),
                PorterDuff.Mode.SRC_ATOP
            );
        } else {
            mainTextColor = ContextCompat.getColor(context, R.color.all_apps_container_color_dark)
            showMoreButton?.setColorFilter(
                ContextCompat.getColor(context, R.color.color_arrow_dark),
                PorterDuff.Mode.SRC_ATOP
            );
            
        }
        view.findViewById<TextView>(R.id.widget_title).setTextColor(mainTextColor)
        view.findViewById<TextView>(R.id.legendText1).setTextColor(mainTextColor)
        view.findViewById<TextView>(R.id.legendText2).setTextColor(mainTextColor)
        view.findViewById<TextView>(R.id.legendText3).setTextColor(mainTextColor)
        view.findViewById<TextView>(R.id.legendText4).setTextColor(mainTextColor)
        view.findViewById<TextView>(R.id.legendText5).setTextColor(mainTextColor)
        view.findViewById<TextView>(R.id.legendText6).setTextColor(mainTextColor)
        solarMonthText.setTextColor(mainTextColor)
        solarYearText.setTextColor(mainTextColor)
        
        
    }
    
    @SuppressLint("ClickableViewAccessibility")
    fun inflateLayout(context: Context) {
        // Inflated without a parent and attached by addView only at the end, after listeners, row
        // count and colors are in place.
        val view = FrameLayout.inflate(context, R.layout.widget_lunar_calendar, null)
        launcher = Launcher.getLauncher(context)
        // A blur drawable of its own, as the other cards take; applyBlurParams shifts it by this
        // container's position, so it must be a BlurDrawable.
        blurDrawable = launcher.blurProvider.createBlurDrawable()
        
        // The blur drawable is this container's background, and computeBlurOffsets measures this
        // container rather than the widget itself.
        backgroundContainer = view.findViewById<LinearLayout>(R.id.blur_background)
        backgroundContainer.background = blurDrawable
        
        // Find components
        showMoreButton = view.findViewById(R.id.tvShowMore)
        // 90 degrees marks the expanded state and 0 the collapsed one, the same test that picks
        // the row count further down.
        showMoreButton?.setRotation(if (AppUtils.getPreferences(launcher).isLunarCalendarExpanded()) 90f else 0f)
        showMoreButton?.setOnClickListener(this)
        solarYearText = view.findViewById(R.id.tv_solar_year)
        solarMonthText = view.findViewById(R.id.tv_solar_month)
        val nextMonthBtn = view.findViewById<Button>(R.id.btn_next_month)
        val prevMonthBtn = view.findViewById<Button>(R.id.btn_prev_month)
        val todayBtn = view.findViewById<TextView>(R.id.btn_today)
        val widgetLunarCalendarContainer =
            view.findViewById<CardView>(R.id.widget_lunar_calendar_container)
        
        nextMonthBtn.setOnClickListener(this)
        prevMonthBtn.setOnClickListener(this)
        todayBtn.setOnClickListener(this)
        widgetLunarCalendarContainer.setOnClickListener(this)
        
        // Setup Calendar View
        lunarCalendarView = view.findViewById(R.id.lunar_calendar_view)
        lunarCalendarView.W1(startMonth, endMonth, dayNames.first())
        lunarCalendarView.V1(currentMonth)

        // The listener returns true for every event, so Android never passes these events on to
        // the calendar view's own onTouchEvent.
        lunarCalendarView.setOnTouchListener { v, event ->
            consumeTouch(v, event)
        }
        
        // In six-row mode the texts follow month.d() and selectedMonth is stored; otherwise they
        // come from b() of the first entry of c()'s first list and of the last entry of its last
        // list, because one row can span two months.
        lunarCalendarView.setMonthScrollListener { month ->
            if (lunarCalendarView.getMaxRowCount() == 6) {
                selectedMonth = month.d()
                solarYearText.setText(java.lang.String.valueOf(month.d().r()))
                solarMonthText.setText(monthFormatter.a(month.d()))
            } else {
                val first = month.c()
                val firstFinal = first.first().first().b()
                
                
                val endMonth = month.c()
                val endMonthFinal = endMonth.last().last().b()
                
                
                // Three cases: both ends in the same d9.a_2.c month give one month label; equal
                // I() joins both month labels with " - " and shows the first end's r(); otherwise
                // each end shows its own month label and r(), e.g. A/X in the month text and - B/Y
                // in the year text.
                if (d9.a_2.c(firstFinal) == d9.a_2.c(endMonthFinal)) {
                    solarYearText.setText(java.lang.String.valueOf(d9.a_2.c(firstFinal).r()))
                    solarMonthText.setText(monthFormatter.a(firstFinal))
                } else {
                    if (firstFinal.I() == endMonthFinal.I()) {
                        solarMonthText.setText(
                            monthFormatter.a(firstFinal)
                                .toString() + " - " + monthFormatter.a(endMonthFinal)
                        )
                        solarYearText.setText(java.lang.String.valueOf(d9.a_2.c(firstFinal).r()))
                    } else {
                        solarMonthText.setText(
                            monthFormatter.a(firstFinal)
                                .toString() + "/" + d9.a_2.c(firstFinal).r().toString()
                        )
                        solarYearText.setText(
                            "- " + monthFormatter.a(endMonthFinal)
                                .toString() + "/" + d9.a_2.c(endMonthFinal).r().toString()
                        )
                    }
                }
                
            }
        }
        
        // Setup Day Binder
        lunarCalendarView.setDayBinder(object : c9.g_2<DayViewHolder> {
            // Called with each day cell view to make its DayViewHolder.
            override fun a(view: View): DayViewHolder {
                return DayViewHolder(view)
            }
            
            // Binds one day: stores it on the holder, writes day.b().C() as the solar number,
            // builds the lunar label from getChinaDate, then sets colors and alpha.
            override fun b(container: DayViewHolder, day: b9.a_2) {
                container.day = day
                
                val linearLayout = container.dayContainer
                val textView = container.dayText
                textView.setText(java.lang.String.valueOf(day.b().C()))
                
                val year = d9.a_2.c(day.b()).r()
                val month = day.b().G()
                val lunarDate = LunarConverter.getChinaDate(year, month, day.b().C())
                
                val textViewLunar = container.lunarDayText
                // When lunarDate[1] is 1 the label is lunarDate[1], "/" and lunarDate[0]; on every
                // other day it is lunarDate[1] alone.
                val lunarDay: String = if (lunarDate[1].toInt() == 1) {
                    lunarDate[1].toString() + "/" + lunarDate[0].toString()
                } else {
                    lunarDate[1].toString()
                }
                textViewLunar.setText(lunarDay)
                
                // For THIS_MONTH cells the color order is equal to today, then getValue() of 7,
                // then the theme color, at alpha 1; other cells skip the today test and get alpha
                // 0.3, so only a THIS_MONTH cell can take the today color.
                val alpha = if (day.c() == b9.c_2.THIS_MONTH) {
                    
                    if (today == day.b()) {
                        CalendarExtensions.setTextColorRes(textView, R.color.color_blue_ios)
                        CalendarExtensions.setTextColorRes(textViewLunar, R.color.color_blue_ios)
                    } else if (day.b().D().getValue() == 7) {
                        CalendarExtensions.setTextColorRes(textView, R.color.color_sunday)
                        CalendarExtensions.setTextColorRes(textViewLunar, R.color.color_sunday)
                    } else {
                        if (ThemeHelper.isLightMode(2)) {
                            CalendarExtensions.setTextColorRes(textView, R.color.all_apps_container_color)
                            CalendarExtensions.setTextColorRes(textViewLunar, R.color.all_apps_container_color)
                        } else {
                            CalendarExtensions.setTextColorRes(textView, R.color.search_bar_text_color)
                            CalendarExtensions.setTextColorRes(textViewLunar, R.color.search_bar_text_color)
                        }
                        
                    }
                    
                    linearLayout.setBackground(null)
                    1f
                } else {
                    
                    if (day.b().D().getValue() == 7) {
                        CalendarExtensions.setTextColorRes(textView, R.color.color_sunday)
                        CalendarExtensions.setTextColorRes(textViewLunar, R.color.color_sunday)
                    } else {
                        if (ThemeHelper.isLightMode(2)) {
                            CalendarExtensions.setTextColorRes(textView, R.color.all_apps_container_color)
                            CalendarExtensions.setTextColorRes(textViewLunar, R.color.all_apps_container_color)
                        } else {
                            CalendarExtensions.setTextColorRes(textView, R.color.search_bar_text_color)
                            CalendarExtensions.setTextColorRes(textViewLunar, R.color.search_bar_text_color)
                        }
                        
                    }
                    
                    linearLayout.setBackground(null)
                    0.3f
                }
                
                // Both texts take the same alpha so a faded cell fades as a whole.
                textView.setAlpha(alpha)
                textViewLunar.setAlpha(alpha)
            }
        })
        
        
        // Restores the saved layout: 6 rows when the preference says expanded, otherwise 1.
        lunarCalendarView.setMaxRowCount(if (AppUtils.getPreferences(launcher).isLunarCalendarExpanded()) 6 else 1)
        
        applyTextColors(view)
        addView(view)
    }
    
    /**
     * Copies the animator's current Int into the calendar view's layout height; assigning
     * layoutParams back makes the view request a new layout with it.
     */
    private fun updateCalendarHeight(
        animator: ValueAnimator,
        valueAnimator: ValueAnimator
    ) {
        val layoutParams = lunarCalendarView.layoutParams
        val animatedValue = animator.animatedValue as Int
        layoutParams.height = animatedValue
        lunarCalendarView.layoutParams = layoutParams
    }
    
    private fun consumeTouch(v: View?, event: MotionEvent): Boolean {
        return true
    }
    
    /**
     * J1 and K1 are read before branching, so both arrows work from the cells visible at click
     * time.
     */
    override fun onClick(v: View) {
        val firstVisibleDay = lunarCalendarView.J1()
        val lastVisibleDay = lunarCalendarView.K1()
        when (v.id) {
            R.id.btn_today -> {
                resetToToday()
            }
            
            R.id.btn_prev_month -> {
                // With six rows it moves by month through a2: if the first visible cell is
                // PREVIOUS_MONTH, its own month is used; otherwise v(1L) of that cell's month.
                // With one row, O(1L) of the first visible day goes to Y1.
                if (lunarCalendarView.maxRowCount == 6) {
                    if (firstVisibleDay != null && firstVisibleDay.c() == b9.c_2.PREVIOUS_MONTH) {
                        lunarCalendarView.a2(d9.a_2.c(firstVisibleDay.b()))
                    } else {
                        lunarCalendarView.a2(
                            firstVisibleDay?.b()?.let { d9.a_2.c(it) }?.v(
                                1L
                            )!!
                        )
                    }
                } else {
                    lunarCalendarView.Y1(firstVisibleDay?.b()?.O(1L)!!)
                }
                
            }
            
            R.id.btn_next_month -> {
                // Mirrors the previous branch, using the last visible cell, NEXT_MONTH, B(1L) for
                // six rows and Z(1L) for one row.
                if (lunarCalendarView.getMaxRowCount() == 6) {
                    if ((lastVisibleDay != null) && (lastVisibleDay.c() == b9.c_2.NEXT_MONTH)) {
                        lunarCalendarView.a2(d9.a_2.c(lastVisibleDay.b()))
                    } else {
                        lunarCalendarView.a2(
                            lastVisibleDay?.b()?.let { d9.a_2.c(it) }?.B(
                                1L
                            )!!
                        )
                    }
                } else {
                    lunarCalendarView.Y1(lastVisibleDay?.b()?.Z(1L)!!)
                }
            }
            
            R.id.tvShowMore -> {
                animateCalendarHeight()
            }
        }
    }
    
    /**
     * One Runnable instance, posted from onLayout.
     */
    private val computeBlurOffsetsTask = Runnable {
        computeBlurOffsets()
    }
    
    /**
     * Adds up the left of backgroundContainer and of each ancestor below LauncherRootView; e.g. a
     * container at left 16 in a parent at left 8 under the root gives 24. The loop also stops at a
     * null parent, keeping the sum so far. Y comes from AppUtils.getViewPosition, then both values
     * go to the drawable.
     */
    private fun computeBlurOffsets() {
        var widthOffsetAcc = 0
        var current: View? = backgroundContainer
        
        // sum the left offsets up the hierarchy until LauncherRootView
        while (current !is LauncherRootView && current != null) {
            val vLeft = current.left
            
            widthOffsetAcc += vLeft
            current = (current.parent as View?)
        }
        
        launcherOffsetX = widthOffsetAcc
        backgroundY = AppUtils.getViewPosition(backgroundContainer).y
        applyBlurParams()
    }
    
    
    private fun animateCalendarHeight() {
        // rotateArrow gets the old state; the toggle right after means every later
        // isLunarCalendarExpanded() read, here and in both listeners, sees the new state.
        AppUtils.rotateArrow(showMoreButton, AppUtils.getPreferences(launcher).isLunarCalendarExpanded())
        AppUtils.getPreferences(launcher).setLunarCalendarExpanded(!AppUtils.getPreferences(launcher).isLunarCalendarExpanded())
        
        // First and last visible days are captured now, before any row-count change, and the end
        // listener uses them to choose where to land.
        val first = lunarCalendarView.J1() ?: return
        val firstDay = first.b() ?: return
        
        val last = lunarCalendarView.K1() ?: return
        val lastDay = last.b() ?: return
        
        val rowHeight = lunarCalendarView.dayHeight
        val giaTriLonHon = 6 * rowHeight
        // With a dayHeight of 100, expanding animates 100 to 600 and collapsing animates 600 to
        // 100, both over 250 ms.
        val fromHeight = if (AppUtils.getPreferences(launcher).isLunarCalendarExpanded()) rowHeight else giaTriLonHon
        val toHeight = if (AppUtils.getPreferences(launcher).isLunarCalendarExpanded()) giaTriLonHon else rowHeight
        
        val animator = ValueAnimator.ofInt(fromHeight, toHeight).setDuration(250L)
        animator.addUpdateListener { valueAnimator ->
            updateCalendarHeight(
                animator,
                valueAnimator
            )
        }
        // At start it blocks repeat taps and, when expanding, switches to six rows with ALL_MONTHS
        // and boundaries before the height grows, so the extra rows exist while the view opens.
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                showMoreButton?.setClickable(false)
                if (AppUtils.getPreferences(launcher).isLunarCalendarExpanded()) {
                    // Show down icon: chuyển sang 6 hàng + hiển thị toàn bộ tháng trước và sau
                    lunarCalendarView.setInDateStyle(b9.d_2.ALL_MONTHS)
                    lunarCalendarView.setMaxRowCount(6)
                    lunarCalendarView.setHasBoundaries(true)
                    
                }
            }
            
            override fun onAnimationEnd(animation: Animator) {}
            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })
        // At end, collapsing applies the one-row settings only after the height has shrunk; in
        // both directions the button becomes clickable 200 ms later through EnableClicksRunnable.
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}
            
            override fun onAnimationEnd(animation: Animator) {
                if (!AppUtils.getPreferences(launcher).isLunarCalendarExpanded()) {
                    lunarCalendarView.setInDateStyle(b9.d_2.FIRST_MONTH)
                    lunarCalendarView.setMaxRowCount(1)
                    lunarCalendarView.setHasBoundaries(false)
                    
                }
                if (!AppUtils.getPreferences(launcher).isLunarCalendarExpanded()) {
                    val todayMonth = d9.a_2.c(today)
                    val selectedMonth = this@LunarCalendarWidget.selectedMonth
                    // T1 gets the firstDay captured before the animation when selectedMonth's p()
                    // differs from today's month's p(), and today otherwise.
                    if (todayMonth.p() != selectedMonth.p()) {
                        // Chứng tỏ họ đã chuyển tháng.
                        lunarCalendarView.T1(firstDay)
                    } else {
                        // Chứng tỏ họ vẫn ở tháng hiện tại.
                        lunarCalendarView.T1(today)
                    }
                } else {
                    // When expanding, if the captured first and last days share one month, that
                    // month goes to V1; if they span two, the month after the first day's month
                    // goes to V1, capped at endMonth by minOf.
                    if (d9.a_2.c(firstDay) == d9.a_2.c(lastDay)) {
                        
                        // Vẫn cùng 1 tháng => giữ nguyên
                        lunarCalendarView.V1(d9.a_2.c(firstDay))
                    } else {
                        
                        lunarCalendarView.V1(minOf(CalendarExtensions.next(d9.a_2.c(firstDay)), endMonth) as p_2)
                        
                    }
                    
                    
                }
                handler.postDelayed(EnableClicksRunnable(this@LunarCalendarWidget), 200L)
            }
            
            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })
        animator.start()
    }
    
    /**
     * Refreshes today from f_2.Q(): six rows go to p_2.w() through V1, while one row goes through
     * T1 and writes both solar texts directly. Q1 is then called under THIS_MONTH with both the
     * new and the previous today; the binder's today test now matches only the new one.
     */
    fun resetToToday() {
        val previousToday = today
        today = f_2.Q()
        if (lunarCalendarView.maxRowCount == 6) {
            // Về tháng hiện tại khi bung rộng
            val currentMonth = p_2.w()
            lunarCalendarView.V1(currentMonth)
            
        } else {
            // Nhảy tới ngày hôm nay
            lunarCalendarView.T1(today)
            
            // đồng bộ uni với month
            solarYearText.setText(d9.a_2.c(today).r().toString())
            solarMonthText.setText(monthFormatter.a(today))
            
        }
        lunarCalendarView.Q1(today, b9.c_2.THIS_MONTH)
        lunarCalendarView.Q1(previousToday, b9.c_2.THIS_MONTH)
    }
    
    /**
     * Shifts the drawable by the measured Y and by the summed X less blurInset, e.g. an X of 24
     * with an inset of 10 gives 14.
     */
    private fun applyBlurParams() {
        blurDrawable.let {
            (it as BlurDrawable).setOffsetY(backgroundY)
            it.setOffsetX(launcherOffsetX - blurInset)
        }
    }
    
    /**
     * Stored as a float and applied at once, without waiting for the next layout.
     */
    fun setBlurInset(inset: Int) {
        blurInset = inset.toFloat()
        applyBlurParams()
    }
    
    /**
     * Takes effect at once but lasts only until the next layout, whose posted computeBlurOffsets
     * overwrites backgroundY.
     */
    fun setBackgroundY(y: Int) {
        backgroundY = y
        applyBlurParams()
    }
    
    /**
     * onAttach and onDetach follow this view's window attachment; the as? cast skips both when the
     * drawable is not a BlurDrawable.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        (blurDrawable as? BlurDrawable)?.onAttach()
    }
    
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        (blurDrawable as? BlurDrawable)?.onDetach()
    }
    
    /**
     * Posted rather than run inline, so the offsets are measured after the current layout pass; it
     * is queued on every layout, whether or not anything changed.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        this.post(computeBlurOffsetsTask)
    }
}
