/*
 * Lists the red paper amounts from the red paper model in the shared withdraw-amount layout,
 * showing each option's showMoney text as it is.
 */
package com.brivalio.v.show.adapter

import android.view.View
import com.brivalio.v.show.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jingling.common.model.videoshow.RedPaperModel

/** Red paper amounts; the chosen one is shown selected. */
class RedPaperAdapter :
    BaseQuickAdapter<RedPaperModel.Result.LList.UserGold, BaseViewHolder>(R.layout.item_withdraw_amount) {

    override fun convert(holder: BaseViewHolder, item: RedPaperModel.Result.LList.UserGold) {
        holder.setText(R.id.tv_money, item.showMoney)
        // item.select sets the selected state on every bind, so a changed choice shows only after
        // a rebind.
        holder.getView<View>(R.id.tv_money).isSelected = item.select
    }
}
