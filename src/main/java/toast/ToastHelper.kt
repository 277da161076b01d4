/*
 * Shows a short toast centred on screen, using a custom inflated layout whose text view holds the
 * message.
 */
package toast

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.calnovex.heizai.R

object ToastHelper {
    /**
     * 以自定义布局居中显示Toast
     * @param context
     * @param message
     */
    fun showToast(context: Context, message: String) {
        // Inflated without a parent. A new view and a new toast are made on every call.
        val layout: View = LayoutInflater.from(context).inflate(R.layout.layout_common_toast, null)
        val tv = layout.findViewById<TextView>(R.id.tv_messgae)
        tv.text = message
        val toast = Toast(context)
        toast.setDuration(Toast.LENGTH_SHORT)
        toast.setView(layout)
        toast.setGravity(Gravity.CENTER, 0, 0)
        toast.show()
    }
}
