/*
 * Tests rating after an order is completed, from both sides. The OrderHost helpers create named
 * users, hire a worker, move the order through states, and switch the logged-in user with as().
 * They then open the order details as the employer ("0") or the worker ("1"). The employer rates
 * through EmpEvaluateActivity and the worker through PerEmpEvaluateActivity. Each result is handed
 * back to the details screen with receiveResult, and the screen then shows the order as completed.
 * The last test shows that a zero rating is refused and leaves every state untouched.
 */
package com.brameria.ework.ui.order;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;

import com.brameria.ework.R;
import com.brameria.ework.server.UserApi;
import com.brameria.ework.server.WorkApi;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class EmpEvaluateActivityTest extends OrderHost {

	@Test
	public void theEmployerRatesHisWorkers() {
		String boss = user("13801110401", "张老板");
		String worker = user("13801110402", "李木工");
		WorkApi.Order order = hire(boss, "1", "0", worker);
		// States 1, 3 and 4 are applied in that order. In state 4 the employer's details screen
		// offers 去评价.
		move(order, "1", "3", "4");
		as("13801110401");
		OrderDetailsActivity details = details(order, "0");
		assertEquals("去评价", text(details, R.id.tv_changeStatus_activity));
		details.findViewById(R.id.tv_changeStatus_activity).performClick();
		// The rating screen is started for a result. Keeping the IntentForResult lets the result
		// be handed back to details against the same intent.
		ShadowActivity.IntentForResult asked = shadowOf(details).getNextStartedActivityForResult();
		EmpEvaluateActivity evaluate = Robolectric.buildActivity(EmpEvaluateActivity.class, asked.intent).setup().get();
		ListView list = (ListView) evaluate.findViewById(R.id.lv_EmpEvaluate);
		// The list of workers to rate loads asynchronously, with one row for the one hired worker.
		idleUntil(() -> list.getChildCount() == 1);
		assertEquals("李木工", text(evaluate, R.id.tv_item_name));
		// Tapping the grade row expands the rating form inside the list row. The stars and text
		// can only be used once it is shown.
		evaluate.findViewById(R.id.layout_item_grade).performClick();
		idleUntil(() -> list.getChildAt(0).findViewById(R.id.layout_gradeContext).isShown());
		((RatingBar) list.getChildAt(0).findViewById(R.id.item_star1)).setRating(4);
		((EditText) list.getChildAt(0).findViewById(R.id.et_item_context)).setText("手艺好");
		list.getChildAt(0).findViewById(R.id.tv_item_confirm).performClick();
		idleUntil(() -> evaluate.isFinishing());
		assertEquals("评价成功！", ShadowToast.getTextOfLatestToast());
		// The employer's rating moves the order itself to state 5 and updates the worker's star
		// value on the server.
		assertEquals("5", order.state);
		assertEquals("4.7", server().get(UserApi.class).find(worker).star);

		// Until the result is delivered, details still shows the old state. Afterwards it shows
		// completed and hides the status buttons.
		shadowOf(details).receiveResult(asked.intent, shadowOf(evaluate).getResultCode(),
				shadowOf(evaluate).getResultIntent());
		assertEquals("订单状态：已完成", text(details, R.id.order_state_activity));
		assertFalse(details.findViewById(R.id.layout_changeStatus1_activity).isShown());
	}

	@Test
	public void theWorkerRatesTheEmployerBelowTheComments() {
		String boss = user("13801110411", "张老板");
		String worker = user("13801110412", "李木工");
		WorkApi.Order order = hire(boss, "1", "0", worker);
		move(order, "1", "3", "4");
		// The employer's rating is posted directly first, so the worker's screen has one comment
		// to list, carrying the employer's name and text.
		post("/evaluate/saveEvaluate.do", boss, json("orderNum", order.orderNum, "comment1", "5", "comment2", "5",
				"comment3", "4", "content", "手艺好", "userId", boss, "evaluateId", worker));
		as("13801110412");
		OrderDetailsActivity details = details(order, "1");
		details.findViewById(R.id.tv_changeStatus_activity).performClick();
		ShadowActivity.IntentForResult asked = shadowOf(details).getNextStartedActivityForResult();
		// The worker's rating screen is told whom to rate through the evaluateId extra, which
		// holds the employer's id.
		assertEquals(boss, asked.intent.getStringExtra("evaluateId"));
		PerEmpEvaluateActivity evaluate = Robolectric.buildActivity(PerEmpEvaluateActivity.class, asked.intent)
				.setup().get();
		ListView comments = (ListView) evaluate.findViewById(R.id.lv_allEvaluate);
		idleUntil(() -> comments.getChildCount() == 1);
		assertTrue(texts(comments).contains("张老板"));
		assertTrue(texts(comments).contains("手艺好"));
		((RatingBar) evaluate.findViewById(R.id.item_star2)).setRating(3);
		((EditText) evaluate.findViewById(R.id.et_content)).setText("按时结账");
		evaluate.findViewById(R.id.tv_confirm).performClick();
		idleUntil(() -> evaluate.isFinishing());
		assertEquals("评价成功！", ShadowToast.getTextOfLatestToast());
		// The worker's rating changes the worker's member entry to state 5, and updates the
		// employer's star value.
		assertEquals("5", order.members.get(0).state);
		assertEquals("4.3", server().get(UserApi.class).find(boss).star);
		shadowOf(details).receiveResult(asked.intent, shadowOf(evaluate).getResultCode(),
				shadowOf(evaluate).getResultIntent());
		assertEquals("订单状态：已完成", text(details, R.id.order_state_activity));
	}

	@Test
	public void aRatingWithoutStarsIsRefused() {
		String boss = user("13801110421", "张老板");
		String worker = user("13801110422", "李木工");
		WorkApi.Order order = hire(boss, "1", "0", worker);
		move(order, "1", "3", "4");
		as("13801110421");
		EmpEvaluateActivity evaluate = Robolectric.buildActivity(EmpEvaluateActivity.class,
				new Intent().putExtra("orderNum", order.orderNum)).setup().get();
		ListView list = (ListView) evaluate.findViewById(R.id.lv_EmpEvaluate);
		idleUntil(() -> list.getChildCount() == 1);
		((RatingBar) list.getChildAt(0).findViewById(R.id.item_star2)).setRating(0);
		list.getChildAt(0).findViewById(R.id.tv_item_confirm).performClick();
		refused(evaluate);

		// Cleared so that the second refusal is proven by a fresh toast, not by the first one.
		ShadowToast.reset();
		as("13801110422");
		PerEmpEvaluateActivity rate = Robolectric.buildActivity(PerEmpEvaluateActivity.class,
				new Intent().putExtra("orderNum", order.orderNum).putExtra("evaluateId", boss)).setup().get();
		((RatingBar) rate.findViewById(R.id.item_star1)).setRating(0);
		rate.findViewById(R.id.tv_confirm).performClick();
		idleUntil(() -> "请为每一项打分".equals(ShadowToast.getTextOfLatestToast()));
		refused(rate);
		// Neither refusal reached the server: the order and the member both stay in state 4.
		assertEquals("4", order.state);
		assertEquals("4", order.members.get(0).state);
	}

	private static void refused(Activity screen) {
		// Idles first so that any late reply would already have closed the screen before the
		// check.
		idleFor(300);
		assertEquals("请为每一项打分", ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());
	}
}
