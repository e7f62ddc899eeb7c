package com.brivalio.v.show.plays.dialog

import android.content.Context
import android.os.Build
import android.text.Html
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.jingling.common.bean.NewGetRedPaperModel
import com.lxj.xpopup.core.CenterPopupView
import com.brivalio.v.show.R

/**
 * @ClassName:      GetRedPaperResultDialog
 * @Description:    点开金币或红包页面执行结果确认对话框
 */
class GetRedPaperResultDialog(context: Context, private val result: NewGetRedPaperModel.Result?, private val confirmCallback: () -> Unit)
    :  CenterPopupView(context) {

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_get_red_paper_result
    }

    override fun onCreate() {
        super.onCreate()
        // Confirm runs the callback before dismiss(). Close only calls dismiss(), without the callback.
        findViewById<AppCompatImageView>(R.id.ivConfirm).setOnClickListener {
            confirmCallback.invoke()
            dismiss()
        }
        findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            dismiss()
        }
        val tvTitle = findViewById<TextView>(R.id.tvTitle)
        // From API 24 the text is parsed as HTML. On older versions the raw string is shown, tags
        // included.
        tvTitle.text = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(result?.str ?: "", Html.FROM_HTML_MODE_COMPACT)
        } else {
            result?.str
        }
        val tvContent = findViewById<TextView>(R.id.tvContent)
        // gold's string form is parsed as an Int, a missing one as 0. Under 1000 the gold amount is
        // shown, for example 999. From 1000 up, the red amount is shown instead.
        val content = if (Integer.parseInt(result?.gold ?: "0") < 1000) context.getString(R.string.dialog_get_red_paper_content,
            result?.gold) else context.getString(R.string.dialog_get_red_paper_content2, result?.red)
        tvContent.text = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(content, Html.FROM_HTML_MODE_COMPACT)
        } else {
            content
        }
        findViewById<TextView>(R.id.tvUserGold).text = "${result?.userGold}"
        // The red amount is shown with the ≈ prefix.
        findViewById<TextView>(R.id.tvUserMoney).text = "≈${result?.userRed}"
    }

}
