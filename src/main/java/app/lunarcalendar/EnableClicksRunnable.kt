/*
 * When run, makes the widget's show-more button clickable again, if it exists.
 */
package app.lunarcalendar

internal class EnableClicksRunnable(private val widget: LunarCalendarWidget) : Runnable {
    override fun run() {
        widget.showMoreButton?.setClickable(true)
    }
}
