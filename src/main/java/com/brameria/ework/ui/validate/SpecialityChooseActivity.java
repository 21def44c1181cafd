/*
 * Lets the user pick a speciality from a two-level list that PersonalActivity stored through
 * ObjectUtils before starting this screen. mPidList works as a stack of parent ids with "(NULL)"
 * at the bottom, and the list shows the items whose pid equals the top of that stack. Tapping a
 * top-level item pushes its id; tapping any other item returns its name as extra "specialty" with
 * result code 0. The back control pops one level, or at the root returns an empty name.
 */
package com.brameria.ework.ui.validate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brameria.ework.R;
import com.brameria.ework.bean.validate.Speciality;
import com.brameria.ework.utils.ObjectUtils;

import java.util.ArrayList;
import java.util.List;

public class SpecialityChooseActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener {

	private RelativeLayout id_back;
	private ListView mListView;
	private List<Speciality> mListData; // 数据集合
	/**
	 * Never empty while the screen is in use, because back pops only when more than the root entry
	 * remains.
	 */
	private List<String> mPidList; // 父类的pid值
	private MyAdapter mAdapter;
	/**
	 * The adapter holds this same list, and getDatasList clears and refills it in place. That is
	 * why notifyDataSetChanged is what makes a change visible.
	 */
	private List<Speciality> mUpdateData; // 当前显示的集合
	private String data;

	// 当运行此Activity 时，调用的方法.

	protected void onStart() {
		super.onStart();

	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.e_ui_speciality_content);
		initView();
	}

	private void initView() {
		// 获取组件

		id_back = (RelativeLayout) findViewById(R.id.id_back);
		id_back.setOnClickListener(this);
		mPidList = new ArrayList<String>();
		mPidList.add("(NULL)");
		mListData = new ArrayList<Speciality>();
		mListData = ObjectUtils.readSpeciality(SpecialityChooseActivity.this); // 初始化数据源
		mUpdateData = new ArrayList<Speciality>();

		mListView = (ListView) findViewById(R.id.id_speciality_listview);
		// Empty parent ids are rewritten to the root marker before the first filter, so top-level
		// items match "(NULL)".
		for (int i = 0, len = mListData.size(); i < len; i++) {
			if (mListData.get(i).getPid().equals("")) {
				mListData.get(i).setPid("(NULL)");
			}
		}
		getDatasList(mPidList.get(mPidList.size() - 1)); // 初始化显示界面，pid 的值
		mAdapter = new MyAdapter(this);
		mAdapter.setDatas(mUpdateData);
		mListView.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
		mListView.setOnItemClickListener(this);

	}

	// 获取父类显示的所有集合
	public void getDatasList(String pid) {

		// Example: with pid "(NULL)" only top-level items are kept; after tapping an item with id
		// 5, only items whose pid is "5" remain.
		mUpdateData.clear();
		for (int i = 0, len = mListData.size(); i < len; i++) {
			String p = mListData.get(i).getPid();
			if (p.equals(pid)) {
				mUpdateData.add(mListData.get(i));
			}
		}

	}

	// 点击事件,点击一类时更新数据源,点击二类时返回所选特长
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		Speciality object = mUpdateData.get(position);
		// Only root-level items carry "(NULL)", so the list goes at most two levels deep before a
		// tap returns a result.
		if (object.getPid().equals("(NULL)")) {
			// 将点击的集合(一类中)id 取出,添加到mPidList,
			mPidList.add(object.getId() + "");
			getDatasList(mPidList.get(mPidList.size() - 1));
			mAdapter.setDatas(mUpdateData);
			mAdapter.notifyDataSetChanged();
		} else {
			Intent intent = new Intent();
			intent.putExtra("specialty", object.getName());
			// Result 0 is the code PersonalActivity checks for this screen.
			setResult(0, intent);
			finish();
		}

	}

	// 实现监听事件,点击事件
	public void onClick(View v) {

		int viewId = v.getId();
		switch (viewId) {
		case R.id.id_back:
			// 删除mPidList 中数据
			if (mPidList.size() - 1 != 0) {
				// The loop removes only the last element, which pops the top of the stack.
				for (int i = 0; i < mPidList.size(); i++) {
					if (i == mPidList.size() - 1) {
						mPidList.remove(i);
						break;
					}

				}
				getDatasList(mPidList.get(mPidList.size() - 1));
				mAdapter.setDatas(mUpdateData);
				mAdapter.notifyDataSetChanged();
			} else {
				Intent intent = new Intent();
				// An empty name tells the caller to clear the speciality it shows.
				intent.putExtra("specialty", "");
				setResult(0, intent);
				finish();
			}
			break;
		default:
			break;
		}

	}

	class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private List<Speciality> mList;

		public MyAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		public void setDatas(List<Speciality> list) {
			this.mList = list;
		}

		@Override
		public int getCount() {
			// setDatas must be called before the adapter is attached, and initView does so.
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			ViewHolder holder;
			// Rows are reused through the ViewHolder in the tag, so both the text and the image
			// visibility are set on every call.
			if (view == null) {
				view = mInflater.inflate(R.layout.e_ui_speciality_listview_item, parent, false);
				holder = new ViewHolder();
				holder.text = (TextView) view.findViewById(R.id.id_speciality_text);
				holder.image = (ImageView) view.findViewById(R.id.id_speciality_image);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();

			}

			// 给组件赋值
			holder.text.setText(mList.get(position).getName());
			if (mList.get(position).getPid().equals("(NULL)")) {
				holder.image.setVisibility(View.VISIBLE);
			} else {
				holder.image.setVisibility(View.GONE);
			}

			return view;

		}

		private class ViewHolder {
			public TextView text;
			public ImageView image;
		}
	}

	private final int SPECIALITY_CODE = 0;

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SPECIALITY_CODE:

				break;
			default:
				break;
			}
		};
	};
}
