/*
 * A three-stage category search screen: the start stage shows hot terms, stored history and the
 * text box; a text search fills a first-level result list, and tapping a first-level row searches
 * again by that row's id to fill a second-level list with tick marks. searchClick advances the
 * stages by checking which list is visible, and back() steps them in reverse. The visible stage,
 * pnames, pid and selectSearch are shared between the click handlers and the adapters. Once a full
 * path is chosen, goNextActivity hands it on as a "brief" string such as "A-B-C".
 */
package com.brameria.ework.ui.home;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brameria.ework.App;
import com.brameria.ework.R;
import com.brameria.ework.bean.HotSearch;
import com.brameria.ework.bean.home.HistoryInfo;
import com.brameria.ework.bean.home.SearchInfo;
import com.brameria.ework.db.HistoryManager;
import com.brameria.ework.dialog.LoadingDialog;
import com.brameria.ework.net.JsonHelper;
import com.brameria.ework.net.callback.SimpleCallBack;
import com.brameria.ework.net.request.HomeRequest;
import com.brameria.ework.net.response.HotSearchResponse;
import com.brameria.ework.net.response.SearchResponse;
import com.brameria.ework.ui.BaseActivity;
import com.brameria.ework.ui.adapter.MyAdapter;
import com.brameria.ework.ui.home.people.FindPeopleFastActivity;
import com.brameria.ework.ui.home.work.FindWorkCommitActivity;
import com.brameria.ework.ui.home.work.FindWorkFastActivity;
import com.brameria.ework.utils.ActivityUtils;
import com.brameria.ework.utils.DensityUtils;
import com.brameria.ework.utils.ToastUtils;
import com.brameria.ework.widget.ShowGridView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 文字搜索界面
 * 
 */
public class SearchTextActivity extends BaseActivity {

	/**
	 * Filled by ViewUtils.inject in onCreate, so they are null until that call has run.
	 */
	@ViewInject(R.id.search_name)
	private EditText search_name;
	@ViewInject(R.id.search_commit)
	private View search_commit;
	@ViewInject(R.id.search_hotview)
	private View search_hotview;
	@ViewInject(R.id.search_list_hots)
	private ShowGridView search_list_hots;
	@ViewInject(R.id.search_list_history)
	private ListView search_list_history;
	@ViewInject(R.id.search_list_search1)
	private ListView search_list_search1;
	@ViewInject(R.id.search_list_search2)
	private ListView search_list_search2;
	/**
	 * The adapters read these fields on every redraw, so replacing a list and then setting or
	 * refreshing its adapter is enough to show new data.
	 */
	private List<HistoryInfo> historyList;
	private List<SearchInfo> search1List, search2List;
	private List<HotSearch> hotList;
	private HistoryAdapter historyAdapter;
	private Search1Adapter search1Adapter;
	private Search2Adapter search2Adapter;
	/**
	 * Id of the last tapped result row; it is sent in place of the typed text when the start stage
	 * is not visible.
	 */
	private String pid;
	/**
	 * Path segments in order: parent name, first-level name, then the chosen second-level name at
	 * index 2; searchClick and Search2Adapter read them by index.
	 */
	private ArrayList<String> pnames;
	/**
	 * Last tapped second-level row; Search2Adapter clears the previous row's flag, so at most one
	 * row is ticked.
	 */
	private SearchInfo selectSearch;
	private TextView search2FooterView;
	private TextView historyFooterView;
	private TextView id_go_to_find_friend_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.e_ui_home_search_text);
		// Must come before init, which uses the injected views at once.
		ViewUtils.inject(this);
		init();
	}

	private void init() {
		search_hotview.setVisibility(View.VISIBLE);
		id_go_to_find_friend_title = (TextView) findViewById(R.id.id_go_to_find_friend_title);
		// Work mode hides the find-friend title and image; otherwise tapping the title opens
		// FindFriendActivity with a fixed brief.
		if(App.isWork){
			id_go_to_find_friend_title.setVisibility(View.GONE);
			findViewById(R.id.id_go_to_find_friend_image).setVisibility(View.GONE);
		}else{
			id_go_to_find_friend_title.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {

					Intent intent = new Intent(SearchTextActivity.this, FindFriendActivity.class);
					intent.putExtra("brief", "工长");
					startActivity(intent);

				}
			});
		}
		search_name.setHint(App.isWork ? "输入要找的工作类型" : "输入要找的人才类型");
		pnames = new ArrayList<String>();
		hotList = new ArrayList<HotSearch>();
		historyList = new ArrayList<HistoryInfo>();
		search1List = new ArrayList<SearchInfo>();
		search2List = new ArrayList<SearchInfo>();
		historyAdapter = new HistoryAdapter();
		search1Adapter = new Search1Adapter();
		search2Adapter = new Search2Adapter();
		initFooterView();
		initHistorys();

		// If the hot-search response has no items, hotList stays the empty list made above, and
		// the grid still gets an adapter that shows nothing.
		HomeRequest.selectWorkerTypeHot(new LoadingDialog(this), new SimpleCallBack() {

			@Override
			public void onSuccess(String json) {
				HotSearchResponse response = JsonHelper.jsonToObject(json, HotSearchResponse.class);
				if (response.list != null && response.list.size() > 0) {
					hotList = response.list;
				}
				search_list_hots.setAdapter(new HotAdapter());
			}

		});

	}

	/**
	 * Footers are built in code; initHistorys and the search callback attach them to their lists.
	 */
	private void initFooterView() {
		historyFooterView = new TextView(getBaseContext());
		historyFooterView.setBackgroundColor(Color.WHITE);
		historyFooterView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DensityUtils
				.dip2px(50)));
		historyFooterView.setText("清除历史记录");
		historyFooterView.setTextColor(0xFFF49F19);
		historyFooterView.setGravity(Gravity.CENTER);
		historyFooterView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Deletes every stored entry and then reloads, so the list redraws empty but keeps
				// its footer.
				HistoryManager.deleteHistoryInfo();
				initHistorys();
			}
		});

		// No text is set here; Search2Adapter fills it once a full three-level path is ticked.
		search2FooterView = new TextView(getBaseContext());
		search2FooterView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT));
		search2FooterView.setPadding(0, DensityUtils.dip2px(10), 0, DensityUtils.dip2px(10));
		search2FooterView.setTextColor(0xFF333333);
	}

	/**
	 * Runs at start, after each search and after clearing. It reloads from storage and falls back
	 * to an empty list on null, so getCount never sees null.
	 */
	private void initHistorys() {
		historyList = HistoryManager.getHistoryInfos();
		if (historyList == null) {
			historyList = new ArrayList<HistoryInfo>();
		}
		// The "add" tag marks the footer as attached, so repeated calls add it only once.
		if (historyFooterView.getTag() == null) {
			historyFooterView.setTag("add");
			search_list_history.addFooterView(historyFooterView);
		}
		// Setting the adapter again makes the list show the newly loaded historyList.
		search_list_history.setAdapter(historyAdapter);
	}

	@OnClick(R.id.search_commit)
	public void searchClick(View view) {
		// On the second-level stage the button does not search; it only passes on the ticked path.
		if (search_list_search2.getVisibility() == View.VISIBLE) {
			//三级导航
			if (pnames.size() == 3 && selectSearch != null && selectSearch.isSelect) {
				Bundle bundle = new Bundle();
				bundle.putString("brief", (pnames.get(0) + "-" + pnames.get(1) + "-" + pnames.get(2)));
				goNextActivity(bundle);
			} else {
				ToastUtils.showToast("请选择类别");
			}

			return;
		}

		// The text is trimmed first, so input made only of spaces counts as empty.
		final String name = search_name.getText().toString().trim();
		if (TextUtils.isEmpty(name)) {
			ToastUtils.showToast("搜索条件不能为空！");
			return;
		}

		HistoryInfo historyInfo = new HistoryInfo();
		historyInfo.searchName = name;
		HistoryManager.saveHistoryInfo(historyInfo);
		initHistorys();

		Map<String, Object> map = new HashMap<String, Object>();
		// At the start stage the request sends the typed name and an empty pid. At the first-level
		// stage it sends the tapped row's pid and an empty name.
		map.put("searchName", search_list_history.getVisibility() == View.VISIBLE ? name : "");
		map.put("pid", search_list_history.getVisibility() == View.VISIBLE ? "" : pid);
		HomeRequest.searchWork(new LoadingDialog(this), map, new SimpleCallBack() {

			@Override
			public void onSuccess(String json) {
				SearchResponse response = JsonHelper.jsonToObject(json, SearchResponse.class);
				// The stage is checked again when the response arrives. A non-empty list moves the
				// screen forward one stage and disables the text box.
				if (response.list != null && response.list.size() > 0) {
					search_name.setEnabled(false);
					if (search_list_history.getVisibility() == View.VISIBLE) {
						// The button is hidden because, at the first-level stage, tapping a row
						// starts the next search itself.
						search_commit.setVisibility(View.GONE);
						search_hotview.setVisibility(View.GONE);
						historyFooterView.setVisibility(View.GONE);
						search_list_history.setVisibility(View.GONE);
						search_list_search1.setVisibility(View.VISIBLE);
						search1List = response.list;
						search_list_search1.setAdapter(search1Adapter);
					} else if (search_list_search1.getVisibility() == View.VISIBLE) {
						search_commit.setVisibility(View.VISIBLE);
						search_list_search1.setVisibility(View.GONE);
						search_list_search2.setVisibility(View.VISIBLE);
						// The "add" tag keeps the footer from being attached twice after the user
						// goes back and forward again.
						if (search2FooterView.getTag() == null) {
							search2FooterView.setTag("add");
							search_list_search2.addFooterView(search2FooterView);
						}
						search2List = response.list;
						search_list_search2.setAdapter(search2Adapter);
					}
				} else {
					// An empty answer at the first-level stage means the tapped item has no
					// sub-items, so the two-part path goes on directly, e.g. "Parent-Name".
					if (search_list_search1.getVisibility() == View.VISIBLE) {
						Bundle bundle = new Bundle();
						bundle.putString("brief", (pnames.get(0) + "-" + pnames.get(1)));
						goNextActivity(bundle);
					} else {
						ToastUtils.showToast("没有搜索到相关结果！");
					}
				}
			}

		});

	}

	/**
	 * Four targets depend on App.isWork and an intent flag. The fast variants finish this screen,
	 * while the others keep it on the back stack.
	 */
	private void goNextActivity(Bundle bundle) {
		if (App.isWork) {
			if (getIntent().getBooleanExtra("isFastWork", false)) {
				ActivityUtils.startActivityAndFinish(this, FindWorkFastActivity.class, bundle);
			} else {
				ActivityUtils.startActivity(this, FindWorkCommitActivity.class, bundle);
			}
		} else {
			if (getIntent().getBooleanExtra("isFastPeople", false)) {
				ActivityUtils.startActivityAndFinish(this, FindPeopleFastActivity.class, bundle);
			} else {
				ActivityUtils.startActivity(this, FindFriendActivity.class, bundle);
			}

		}
	}

	@OnClick(R.id.id_go_to_find_friend_title)
	public void findClick(View view) {
		ActivityUtils.startActivityForResult(this, FindFriendActivity.class, 0);
	}

	@OnClick(R.id.back)
	public void backClick(View view) {
		back();
	}

	@Override
	public void onBackPressed() {
		back();
	}

	/**
	 * Steps back one stage in the opposite order to searchClick, and only the start stage closes
	 * the screen. Going back from the second level re-hides the button, matching the first-level
	 * state.
	 */
	private void back() {
		if (search_list_history.getVisibility() == View.VISIBLE) {
			finish();
		} else if (search_list_search1.getVisibility() == View.VISIBLE) {
			search_list_search1.setVisibility(View.GONE);
			search_list_history.setVisibility(View.VISIBLE);
			search_hotview.setVisibility(View.VISIBLE);
			search_commit.setVisibility(View.VISIBLE);
			historyFooterView.setVisibility(View.VISIBLE);
			// The text box is only enabled again on returning to the start stage.
			search_name.setEnabled(true);
		} else if (search_list_search2.getVisibility() == View.VISIBLE) {
			search2FooterView.setVisibility(View.GONE);
			search_list_search2.setVisibility(View.GONE);
			search_commit.setVisibility(View.GONE);
			search_list_search1.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * A new TextView is made for every call, with no view reuse.
	 */
	private class HotAdapter extends MyAdapter {

		@Override
		public int getCount() {
			return hotList.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final String searchName = hotList.get(position).name;
			TextView textView = new TextView(getBaseContext());
			textView.setBackgroundColor(Color.WHITE);
			textView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(30)));
			textView.setText(searchName);
			textView.setGravity(Gravity.CENTER);
			textView.setTextColor(0xFF333333);
			textView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Tapping a hot term behaves as if the term had been typed and then submitted.
					search_name.setText(searchName);
					// Puts the cursor at the end of the filled-in text.
					search_name.setSelection(searchName.length());
					searchClick(findViewById(R.id.search_commit));
				}
			});
			return textView;
		}
	}

	private class HistoryAdapter extends MyAdapter {

		@Override
		public int getCount() {
			return historyList.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(getBaseContext(), R.layout.e_item_home_history, null);
				holder.item_name = (TextView) convertView.findViewById(R.id.item_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The listener is bound again on each call because a recycled row can show a different
			// position.
			final HistoryInfo history = historyList.get(position);
			holder.item_name.setText(history.searchName);
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					String searchName = history.searchName;
					search_name.setText(searchName);
					search_name.setSelection(searchName.length());
					searchClick(findViewById(R.id.search_commit));
				}
			});
			return convertView;
		}

		private class ViewHolder {
			TextView item_name;
		}
	}

	private class Search1Adapter extends MyAdapter {

		@Override
		public int getCount() {
			return search1List.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(getBaseContext(), R.layout.e_item_home_search1, null);
				holder.item_name = (TextView) convertView.findViewById(R.id.item_name);
				holder.item_type = (TextView) convertView.findViewById(R.id.item_type);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final SearchInfo searchInfo = search1List.get(position);
			holder.item_name.setText(searchInfo.name);
			holder.item_type.setText(" -- " + searchInfo.parentName);
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Resets the path to two segments, so a later second-level tap adds the third
					// segment at index 2.
					pnames.clear();
					pnames.add(searchInfo.parentName);
					pnames.add(searchInfo.name);
					// pid is set before searchClick because that call reads it to build the
					// request.
					pid = searchInfo.id;
					searchClick(findViewById(R.id.search_commit));
				}
			});
			return convertView;
		}

		private class ViewHolder {
			TextView item_name;
			TextView item_type;
		}
	}

	private class Search2Adapter extends MyAdapter {

		@Override
		public int getCount() {
			return search2List.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(getBaseContext(), R.layout.e_item_home_search2, null);
				holder.item_name = (TextView) convertView.findViewById(R.id.item_name);
				holder.item_type = (TextView) convertView.findViewById(R.id.item_type);
				holder.item_select = (ImageView) convertView.findViewById(R.id.item_select);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final SearchInfo searchInfo = search2List.get(position);
			holder.item_name.setText(searchInfo.name);
			// Shows the path in reverse order: the first-level name, then the parent name.
			holder.item_type.setText(" -- " + pnames.get(1) + " -- " + pnames.get(0));
			if (searchInfo.isSelect) {
				holder.item_select.setBackgroundResource(R.drawable.e_common_select_p);
			} else {
				holder.item_select.setBackgroundResource(R.drawable.e_common_select_n);
			}
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					pid = searchInfo.id;
					// Clears the earlier tick only when a different row is tapped, so tapping the
					// same row toggles it off.
					if (selectSearch != null && selectSearch != searchInfo) {
						selectSearch.isSelect = false;
					}
					searchInfo.isSelect = !searchInfo.isSelect;
					selectSearch = searchInfo;

					// Replaces the third segment instead of adding a fourth: for example, [P, N,
					// X] followed by a tap on Y gives [P, N, Y].
					if (pnames.size() == 3) {
						pnames.remove(2);
					}
					pnames.add(searchInfo.name);
					// The footer sentence is shown only while a row is ticked; it puts
					// App.location.street and the path into HTML colour tags.
					if (selectSearch != null && selectSearch.isSelect && pnames.size() == 3) {
						String type = pnames.get(0) + "-" + pnames.get(1) + "-" + pnames.get(2);
						search2FooterView.setVisibility(View.VISIBLE);
						search2FooterView.setText(Html.fromHtml("我在 <font color='#F49F19'>" + App.location.street + "</font> 找 <font color='#F49F19'>" + type
								+ "</font> " + (App.isWork ? "的工作" : "的人才")));
					} else {
						search2FooterView.setVisibility(View.GONE);

					}
					// Redraws every row so that the cleared tick on the earlier row disappears as
					// well.
					search2Adapter.notifyDataSetChanged();
				}
			});
			return convertView;
		}

		private class ViewHolder {
			TextView item_name;
			TextView item_type;
			ImageView item_select;
		}
	}

	@Override
	public void addActivity() {
		App.getInstance().addActivity(this);
	}
}
