/*
 * Shows each yuanbao payout option from the red paper model in the shared withdraw-amount layout,
 * as its money value followed by 元.
 */
package com.brivalio.v.show.adapter

import android.view.View
import com.brivalio.v.show.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jingling.common.model.videoshow.RedPaperModel

/** Yuanbao payout amounts (in yuan); the chosen one is shown selected. */
class GoldCoinAdapter :
    BaseQuickAdapter<RedPaperModel.Result.LList.UserYb, BaseViewHolder>(R.layout.item_withdraw_amount) {

    override fun convert(holder: BaseViewHolder, item: RedPaperModel.Result.LList.UserYb) {
        holder.setText(R.id.tv_money, "${item.money}元")
        // item.isSelect sets the selected state on every bind; the adapter keeps no selection of
        // its own, so a changed choice shows only after a rebind.
        holder.getView<View>(R.id.tv_money).isSelected = item.isSelect
    }
}
