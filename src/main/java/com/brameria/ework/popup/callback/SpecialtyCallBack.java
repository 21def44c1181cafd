/*
 * Declares one callback that receives the finished Specialty value.
 */
package com.brameria.ework.popup.callback;

import com.brameria.ework.bean.validate.Specialty;

public interface SpecialtyCallBack {
	void onFinish(Specialty specialty);
}
