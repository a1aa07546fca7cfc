/*
 * Stops both the load-more and the refresh indicators of an XListView in one call.
 */
package com.obbero.utls;

import com.obbero.customview.XListView;

public class OtherUtils {

	// 结束XListView的刷新和加载更多
	public static void stopXListView(XListView xListView) {
		xListView.stopLoadMore();
		xListView.stopRefresh();
	}
}
