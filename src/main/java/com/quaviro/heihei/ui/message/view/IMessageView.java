/*
 * Two view callbacks: one receives an AccidBean, the other reports a network error.
 */
package com.quaviro.heihei.ui.message.view;

import com.quaviro.heihei.ui.message.bean.AccidBean;

public interface IMessageView {

	void loadListData(AccidBean bean);

	void netError();
}
