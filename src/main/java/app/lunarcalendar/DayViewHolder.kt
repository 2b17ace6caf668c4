/*
 * Holds one day cell's text and container views, found once by id, and the day the binder last
 * bound to it.
 */
package app.lunarcalendar

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import b9.a_2
import c9.m_2
import com.mag.metalauncher.R

internal class DayViewHolder(view: View) :
    m_2(view) {
    
    val dayText: TextView = view.findViewById(R.id.tv_day)
    val lunarDayText: TextView = view.findViewById(R.id.tv_lunar_day)
    val dayContainer: LinearLayout = view.findViewById(R.id.item_lunar_day_container)
    
    
    lateinit var day: a_2
}
