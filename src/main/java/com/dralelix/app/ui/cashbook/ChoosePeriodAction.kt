/*
 * Forwards a chosen period string to the view model's choosePeriod as a one-argument callback.
 */
package com.dralelix.app.ui.cashbook

internal class ChoosePeriodAction(
    private val viewModel: CashbookViewModel,
) : Function1<String, Unit> {
    override fun invoke(period: String) {
        viewModel.choosePeriod(period)
    }
}
