/*
 * Indicator contract: attached to a ViewFlow, told about switches and scroll offsets.
 */
package com.quavaTra.view.viewflow;

public interface FlowIndicator extends ViewFlow.ViewSwitchListener {

	public void setViewFlow(ViewFlow view);

	public void onScrolled(int h, int v, int oldh, int oldv);
}
