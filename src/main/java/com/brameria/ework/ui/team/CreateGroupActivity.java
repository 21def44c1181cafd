/*
 * Collects a four-digit code from an on-screen keypad and, once the fourth digit is entered, asks
 * the server to create a group for the current user at the user's stored position. initView binds
 * the four code slots, their placeholder images, ten digit keys and a delete key, and routes all
 * of their clicks to onClick. Digit keys go through setText, which fills the leftmost empty slot,
 * while the delete key calls clear, which empties the rightmost filled slot. On success the screen
 * opens GroupShowActivity with the code and group number and closes; on failure it shows the error
 * and closes.
 */
package com.brameria.ework.ui.team;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.brameria.ework.App;
import com.brameria.ework.R;
import com.brameria.ework.net.JsonHelper;
import com.brameria.ework.net.callback.ErrorCallBack;
import com.brameria.ework.net.request.TeamRequest;
import com.brameria.ework.net.response.TeamResponse;
import com.brameria.ework.ui.BaseActivity;
import com.brameria.ework.utils.ToastUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class CreateGroupActivity extends BaseActivity implements
		View.OnClickListener
{
	public static final String TAG = "CreateGroupActivity";
	/**
	 * The tv_get views are the four code slots, left to right; an empty text marks a free slot,
	 * and the image at the same position is shown only while that slot is empty.
	 */
	private TextView tv_getone, tv_gettwo, tv_getthree, tv_getfour;
	private ImageView iv__getone, iv_gettwo, iv_getthree, iv_getfour;
	private TextView tv_one, tv_two, tv_three;
	private TextView tv_four, tv_five, tv_six;
	private TextView tv_seven, tv_eight, tv_nine;
	private TextView tv_zero;
	private ImageView iv_rollback;
	private GridView gv;
	/**
	 * code holds the four digits joined once the last slot is filled; groupnum is taken from the
	 * server response.
	 */
	private String str;
	private String code;
	private String groupnum;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.e_ui_team_creategroup);
		ViewUtils.inject(this);
		initView();
	}

	@OnClick(R.id.btn_left)
	public void backClick(View v)
	{
		finish();
	}

	public void initView()
	{
		tv_getone = (TextView) findViewById(R.id.tv_getone);
		tv_gettwo = (TextView) findViewById(R.id.tv_gettwo);
		tv_getthree = (TextView) findViewById(R.id.tv_getthree);
		tv_getfour = (TextView) findViewById(R.id.tv_getfour);
		iv__getone = (ImageView) findViewById(R.id.iv__getone);
		iv_gettwo = (ImageView) findViewById(R.id.iv_gettwo);
		iv_getthree = (ImageView) findViewById(R.id.iv_getthree);
		iv_getfour = (ImageView) findViewById(R.id.iv_getfour);
		tv_one = (TextView) findViewById(R.id.tv_one);
		tv_two = (TextView) findViewById(R.id.tv_two);
		tv_three = (TextView) findViewById(R.id.tv_three);
		tv_four = (TextView) findViewById(R.id.tv_four);
		tv_five = (TextView) findViewById(R.id.tv_five);
		tv_six = (TextView) findViewById(R.id.tv_six);
		tv_seven = (TextView) findViewById(R.id.tv_seven);
		tv_eight = (TextView) findViewById(R.id.tv_eight);
		tv_nine = (TextView) findViewById(R.id.tv_nine);
		tv_zero = (TextView) findViewById(R.id.tv_zero);
		iv_rollback = (ImageView) findViewById(R.id.iv_rollback);
		tv_one.setOnClickListener(this);
		tv_two.setOnClickListener(this);
		tv_three.setOnClickListener(this);
		tv_four.setOnClickListener(this);
		tv_five.setOnClickListener(this);
		tv_six.setOnClickListener(this);
		tv_seven.setOnClickListener(this);
		tv_eight.setOnClickListener(this);
		tv_nine.setOnClickListener(this);
		tv_zero.setOnClickListener(this);
		iv_rollback.setOnClickListener(this);

	}

	@Override
	public void onClick(View v)
	{
		// Each digit key sets str to its digit and passes it to setText; iv_rollback deletes one
		// digit instead.
		switch (v.getId())
		{
		case R.id.tv_one:
			str = "1";
			setText(str);
			break;
		case R.id.tv_two:
			str = "2";
			setText(str);
			break;
		case R.id.tv_three:
			str = "3";
			setText(str);
			break;
		case R.id.tv_four:
			str = "4";
			setText(str);
			break;
		case R.id.tv_five:
			str = "5";
			setText(str);
			break;
		case R.id.tv_six:
			str = "6";
			setText(str);
			break;
		case R.id.tv_seven:
			str = "7";
			setText(str);
			break;
		case R.id.tv_eight:
			str = "8";
			setText(str);
			break;
		case R.id.tv_nine:
			str = "9";
			setText(str);
			break;
		case R.id.tv_zero:
			str = "0";
			setText(str);
			break;
		case R.id.iv_rollback:
			clear();
			break;
		}

	}

	public void setText(String str)
	{
		// Slots are checked left to right, so each digit lands in the first empty one; with all
		// four filled, further digits change nothing.
		if (tv_getone.getText().toString().equals(""))
		{
			iv__getone.setVisibility(View.INVISIBLE);
			tv_getone.setText(str);

		}
		else if (tv_gettwo.getText().toString().equals(""))
		{
			iv_gettwo.setVisibility(View.INVISIBLE);
			tv_gettwo.setText(str);

		}
		else if (tv_getthree.getText().toString().equals(""))
		{
			iv_getthree.setVisibility(View.INVISIBLE);
			tv_getthree.setText(str);

		}
		else if (tv_getfour.getText().toString().equals(""))
		{
			iv_getfour.setVisibility(View.INVISIBLE);
			tv_getfour.setText(str);
			// Joins the slots in order, e.g. pressing 4, 0, 7, 1 gives "4071". The request is sent
			// at once with no confirm step, carrying the user id, the code and the stored latitude
			// and longitude as strings.
			code = tv_getone.getText().toString()
					+ tv_gettwo.getText().toString()
					+ tv_getthree.getText().toString()
					+ tv_getfour.getText().toString();
			TeamRequest.team_ptopCreateGroup(null, App.userInfo.id, code,
					String.valueOf(App.userInfo.lat),
					String.valueOf(App.userInfo.lon), new ErrorCallBack()
					{
						@Override
						public void onSuccess(String json)
						{
							ToastUtils.showToast("面对面建群成功");
							// The response is parsed only on success. Its groupnum is stored and
							// passed on with the code to GroupShowActivity, and then this screen
							// finishes so Back does not return to the keypad.
							TeamResponse info = JsonHelper.jsonToObject(json,
									TeamResponse.class);
							groupnum = info.groupnum;
							Intent intent = new Intent(
									CreateGroupActivity.this,
									GroupShowActivity.class);
							intent.putExtra("code", code);
							intent.putExtra("groupnum", info.groupnum);
							startActivity(intent);
							finish();
						}

						@Override
						public void onError(String msg)
						{
							// On error the message is shown and the screen closes, so no further
							// digits can be entered on it.
							ToastUtils.showToast(msg);
							finish();
						}
					});

		}
	}

	public void clear()
	{
		// Slots are checked right to left, so each press removes the last digit entered and shows
		// its placeholder again; with all slots empty nothing happens. Filling the fourth slot
		// again after a delete sends the request again.
		if (!tv_getfour.getText().toString().equals(""))
		{
			iv_getfour.setVisibility(View.VISIBLE);
			tv_getfour.setText("");

		}
		else if (!tv_getthree.getText().toString().equals(""))
		{
			iv_getthree.setVisibility(View.VISIBLE);
			tv_getthree.setText("");

		}
		else if (!tv_gettwo.getText().toString().equals(""))
		{
			iv_gettwo.setVisibility(View.VISIBLE);
			tv_gettwo.setText("");

		}
		else if (!tv_getone.getText().toString().equals(""))
		{
			iv__getone.setVisibility(View.VISIBLE);
			tv_getone.setText("");

		}
	}

	@Override
	public void addActivity()
	{
		App.getInstance().addActivity(this);
	}
}
