/*
 * Tests the insurance policy shown for an order and the buying of more cover. The details screen
 * shows the policy type and number, and the policy screen shows insurer, insured worker, employer
 * and maximum. Buying starts a payment without changing the policy.
 */
package com.brameria.ework.ui.order;

import android.content.Intent;

import com.alipay.sdk.pay.AlipayPayActivity;
import com.brameria.ework.R;
import com.brameria.ework.server.WorkApi;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PolicyDetailsActivityTest extends OrderHost {

	@Test
	public void showsTheOrdersPolicyAndBuysMoreUnpaid() {
		String boss = user("13801110501", "张老板");
		WorkApi.Order order = hire(boss, "1", "0", user("13801110502", "李木工"));
		// Insures the order directly on the server. The details screen then shows the policy
		// number as BX followed by the order number.
		work().insure(order.orderNum, "平安保险", "意外伤害险", "50万");
		as("13801110501");
		OrderDetailsActivity details = details(order, "0");
		assertEquals("意外伤害险", text(details, R.id.tv_safeType));
		assertEquals("BX" + order.orderNum, text(details, R.id.tv_safeNum));
		details.findViewById(R.id.details_policy).performClick();
		PolicyDetailsActivity policy = Robolectric.buildActivity(PolicyDetailsActivity.class,
				shadowOf(details).getNextStartedActivity()).setup().get();
		assertEquals("平安保险", text(policy, R.id.tv_safeCompany));
		assertEquals("李木工", text(policy, R.id.tv_favoree));
		assertEquals("张老板", text(policy, R.id.tv_safeEmploy));
		assertEquals("50万", text(policy, R.id.tv_safeMax));

		policy.findViewById(R.id.bt_addPolicy).performClick();
		AddPolicyActivity add = Robolectric.buildActivity(AddPolicyActivity.class,
				shadowOf(policy).getNextStartedActivity()).setup().get();
		// Earlier starts are cleared so the null check below covers only the tap made with no
		// share chosen.
		shadowOf(add).clearNextStartedActivities();
		add.findViewById(R.id.layout_alipay_policy).performClick();
		assertEquals("请选择保险的份额！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(add).getNextStartedActivity());
		add.findViewById(R.id.iv_price_10).performClick();
		assertEquals("10元", text(add, R.id.tv_payMoney));
		add.findViewById(R.id.layout_alipay_policy).performClick();
		Intent alipay = shadowOf(add).getNextStartedActivity();
		assertEquals("10", alipay.getStringExtra("payMoney"));
		assertEquals(order.orderNum, alipay.getStringExtra("orderNum"));
		// The payment intent carries the 10 chosen, the order number and the employer's id.
		assertEquals(boss, alipay.getStringExtra("userId"));
		AlipayPayActivity pay = Robolectric.buildActivity(AlipayPayActivity.class, alipay).setup().get();
		assertTrue(texts(pay.getWindow().getDecorView()).contains("支付未完成"));
		// An unfinished payment leaves the policy's maximum as it was.
		assertEquals("50万", order.safeMax);
	}
}
