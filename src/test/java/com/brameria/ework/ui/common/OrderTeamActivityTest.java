/*
 * Covers the order's team screen from both sides. The foreman who took an order with his team adds
 * and removes mates on it until the order starts, while the employer and a mate on the order only
 * view the members. teamOf builds the foreman's team through the server, and open taps the details
 * screen's team entry and builds the screen it started. edit switches the list into selection
 * mode. Hiring, opening details, changing user and moving an order come from OrderHost.
 */
package com.brameria.ework.ui.common;

import android.widget.ListView;

import com.brameria.ework.R;
import com.brameria.ework.server.TeamApi;
import com.brameria.ework.server.WorkApi;
import com.brameria.ework.ui.order.OrderDetailsActivity;
import com.brameria.ework.ui.order.OrderHost;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OrderTeamActivityTest extends OrderHost {

	@Test
	public void theForemanAddsAndRemovesHisTeamOnTheOrder() {
		String boss = user("13801110701", "张老板");
		String foreman = user("13801110702", "李工长");
		String mate = user("13801110703", "赵木工");
		String other = user("13801110704", "钱瓦工");
		teamOf(foreman, mate, other);
		WorkApi.Order order = hire(boss, "3", "0", foreman);
		as("13801110702");
		OrderTeamActivity team = open(details(order, "1"));
		ListView list = (ListView) team.findViewById(R.id.team_list);
		// One row for the foreman and one for each of his two mates.
		idleUntil(() -> list.getChildCount() == 3);
		assertEquals("订单成员管理", text(team, R.id.titlebar_name));
		// The foreman's row comes first, labelled as foreman; the mates show as not added until
		// they are put on the order.
		assertEquals(Arrays.asList("李工长", "工   长"), texts(list.getChildAt(0)));
		assertTrue(texts(list.getChildAt(1)).contains("未添加"));

		edit(team);
		list.getChildAt(1).performClick();
		team.findViewById(R.id.team_add).performClick();
		// Waits for both the server's member list and the row's label to change; the added mate
		// becomes the second member after the foreman.
		idleUntil(() -> order.members.size() == 2 && texts(list.getChildAt(1)).contains("已添加"));
		assertEquals(mate, order.members.get(1).userId);

		edit(team);
		team.findViewById(R.id.team_select).performClick();
		// Selecting and removing leaves the foreman as the sole member.
		team.findViewById(R.id.team_remove).performClick();
		idleUntil(() -> order.members.size() == 1 && texts(list.getChildAt(1)).contains("未添加"));

		// After move the screen refuses to add, showing the toast that the order has started, and
		// the member count stays at one.
		move(order, "1");
		edit(team);
		list.getChildAt(2).performClick();
		team.findViewById(R.id.team_add).performClick();
		idleUntil(() -> "订单已开始，不能修改成员".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, order.members.size());
	}

	@Test
	public void theEmployerOnlySeesTheMembers() {
		String boss = user("13801110711", "张老板");
		String foreman = user("13801110712", "李工长");
		String mate = user("13801110713", "赵木工");
		teamOf(foreman, mate);
		WorkApi.Order teamOrder = hire(boss, "2", "0", foreman);
		WorkApi.Order single = hire(boss, "1", "0", foreman);
		as("13801110711");
		OrderTeamActivity team = open(details(teamOrder, "0"));
		ListView list = (ListView) team.findViewById(R.id.team_list);
		// The employer gets the member-list title rather than the management one and sees only the
		// foreman's row.
		idleUntil(() -> "订单成员列表".equals(text(team, R.id.titlebar_name)) && list.getChildCount() == 1);
		assertEquals(Arrays.asList("李工长"), texts(list.getChildAt(0)));

		details(single, "0").findViewById(R.id.details_team_activity).performClick();
		// On an order not taken by a team, tapping the team entry gives this toast.
		assertEquals("当前订单不是团队接单，无法查看成员信息", ShadowToast.getTextOfLatestToast());

		// A member of the foreman's team on the order sees the members, his own row not labelled 工长.
		post("/work/insertWorker.do", foreman, json("userId", mate, "orderNum", teamOrder.orderNum));
		as("13801110713");
		OrderTeamActivity his = open(details(teamOrder, "1"));
		ListView rows = (ListView) his.findViewById(R.id.team_list);
		// The mate now on the order sees two rows; his own, the second, carries only his name.
		idleUntil(() -> "订单成员列表".equals(text(his, R.id.titlebar_name)) && rows.getChildCount() == 2);
		assertEquals(Arrays.asList("赵木工"), texts(rows.getChildAt(1)));
	}

	/** The foreman's own team, made as his phone would and joined by his mates. */
	private static void teamOf(String foreman, String... mates) {
		String made = post("/team/createTeam.do", foreman,
				"{\"userId\":\"" + foreman + "\",\"teamName\":\"李家班\",\"teamCount\":\"5\"}");
		TeamApi teams = server().get(TeamApi.class);
		// The server's reply carries the new team's number under "groupnum", which is used to find
		// the team to add mates to.
		TeamApi.Team team = teams.find(JsonParser.parseString(made).getAsJsonObject().get("groupnum").getAsString());
		for (String mate : mates) {
			// Mates are added directly through the server's TeamApi, with no request from their
			// side.
			teams.addMember(team, mate);
		}
	}

	/** 编辑: the rows turn selectable once drawn again. */
	private static void edit(OrderTeamActivity team) {
		team.findViewById(R.id.titlebar_rightText).performClick();
		idleFor(100);
	}

	private static OrderTeamActivity open(OrderDetailsActivity details) {
		details.findViewById(R.id.details_team_activity).performClick();
		// getNextStartedActivity takes the details screen's start off the queue, so each details
		// screen is opened once here.
		return Robolectric.buildActivity(OrderTeamActivity.class, shadowOf(details).getNextStartedActivity()).setup()
				.get();
	}
}
