/*
 * Lists help topics fetched from the server and opens a detail screen for the tapped one. init
 * first attaches an adapter over an empty list. MoreRequest.selectTWorkHelp then parses the reply
 * into HelpResponse and, when it holds items, swaps the list reference before notifying the
 * adapter. The adapter reads the outer list field on every call, so the swap is seen without a new
 * adapter. Each row passes its topic id to HelpDetailsActivity under the "id" key.
 */
package com.brameria.ework.ui.more;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.brameria.ework.App;
import com.brameria.ework.R;
import com.brameria.ework.bean.HelpInfo;
import com.brameria.ework.dialog.LoadingDialog;
import com.brameria.ework.net.JsonHelper;
import com.brameria.ework.net.callback.ErrorCallBack;
import com.brameria.ework.net.request.MoreRequest;
import com.brameria.ework.net.response.HelpResponse;
import com.brameria.ework.ui.BaseActivity;
import com.brameria.ework.ui.adapter.MyAdapter;
import com.brameria.ework.utils.ActivityUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

/**
 * 帮助信息
 * 
 */
public class HelpActivity extends BaseActivity {

	/**
	 * Starts empty so getCount returns 0 before the reply arrives; it is replaced whole, never
	 * appended to.
	 */
	private List<HelpInfo> list;

	@ViewInject(R.id.help_list)
	private ListView help_list;
	private HelpAdapter helpAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.e_ui_more_help);
		ViewUtils.inject(this);
		
		init();
	}

	private void init() {
		list = new ArrayList<HelpInfo>();
		helpAdapter = new HelpAdapter();
		help_list.setAdapter(helpAdapter);
		
		MoreRequest.selectTWorkHelp(new LoadingDialog(this), new ErrorCallBack() {
			@Override
			public void onSuccess(String result) {
				HelpResponse helpResponse=JsonHelper.jsonToObject(result, HelpResponse.class);
				// A null or empty reply keeps the current list, so the screen stays blank and
				// getCount still has a list to size.
				if (helpResponse.list!=null && helpResponse.list.size()>0) {
					list=helpResponse.list;
				}
				// Runs in both cases, so the list view redraws from whatever list now holds.
				helpAdapter.notifyDataSetChanged();
			}
		});
	}

	@OnClick(R.id.titlebar_left)
	public void leftClick(View v) {
		finish();
	}

	private class HelpAdapter extends MyAdapter{

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// View-holder reuse: a row is inflated only when no recycled view is given, and its
			// TextView is kept in the tag so later binds skip findViewById.
			ViewHolder holder=null;
			if (convertView==null) {
				holder=new ViewHolder();
				convertView=View.inflate(getBaseContext(), R.layout.e_item_more_help, null);
				holder.item_name=(TextView) convertView.findViewById(R.id.item_name);
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder) convertView.getTag();
			}
			
			final HelpInfo helpInfo=list.get(position);
			holder.item_name.setText(helpInfo.title);
			
			// Set on every bind, not only at inflation, because a recycled row must open the topic
			// it now shows, not the one it first held.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle=new Bundle();
					// HelpDetailsActivity reads this key back with getStringExtra("id").
					bundle.putString("id", helpInfo.id);
					ActivityUtils.startActivity(HelpActivity.this, HelpDetailsActivity.class, bundle);
				}
			});
			
			return convertView;
		}
		
		private class ViewHolder {
			TextView item_name;
		}
		
	}
	
	@Override
	public void addActivity() {
		App.getInstance().addActivity(this);
	}
}
