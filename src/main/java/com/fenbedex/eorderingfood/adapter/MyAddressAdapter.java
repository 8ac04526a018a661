/*
 * Lists a user's saved delivery addresses, showing each address with its detail, contact person
 * and phone, and lets the user delete one. The delete icon on a row opens a shared confirmation
 * dialog. Confirming stores the address ID in the id field, removes the row from the list, sends a
 * DO_DELETE_ADDRESS post through DeleteAddress and refreshes the list. The dialog closes on the
 * back button or when the server answers with return_code "0000". The list is held by reference,
 * so removals made here also change the list the caller passed in.
 */
package com.fenbedex.eorderingfood.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenbedex.eorderingfood.Common;
import com.fenbedex.eorderingfood.Config;
import com.fenbedex.eorderingfood.R;
import com.fenbedex.eorderingfood.bean.MyAddress;
import com.fenbedex.eorderingfood.ui.Effectstype;
import com.fenbedex.eorderingfood.ui.NiftyDialogBuilder;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;

public class MyAddressAdapter extends BaseAdapter {

	private Context context;
	private MyAddress address;
	private ArrayList<MyAddress> list;
	/**
	 * One dialog instance serves every row; each delete click sets its title, buttons and
	 * listeners again before showing it.
	 */
	private NiftyDialogBuilder dialogBuilder;
	private DeleteAddress delete;
	private KJHttp http;
	private HttpParams params;
	/**
	 * Set by the confirm button just before DeleteAddress runs; the request reads the ID from this
	 * field rather than taking it as a parameter.
	 */
	private String id;
	public MyAddressAdapter(Context context,
			ArrayList<MyAddress> list) {
		this.context = context;
		this.list = list;
		dialogBuilder = new NiftyDialogBuilder(context, R.style.dialog_untran);
		delete = new DeleteAddress();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		ViewHodler holder;
		if (convertView == null) {
			holder = new ViewHodler();
			convertView = View
					.inflate(context, R.layout.list_myaddress_item, null);
			holder.address_one = (TextView) convertView
					.findViewById(R.id.address_one_msg);
			holder.address_username = (TextView) convertView
					.findViewById(R.id.address_username);
			holder.address_usertel = (TextView) convertView
					.findViewById(R.id.address_usertel);
			holder.address_delete = (ImageView) convertView
					.findViewById(R.id.address_delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHodler) convertView.getTag();
		}
		address = list.get(position);
		holder.address_one.setText("地址： "+address.getADDRESS() + " "
				+ address.getADDRESS_Detail());
		holder.address_username.setText(address.getCONTACT_PERSON());
		holder.address_usertel.setText(address.getCONTACT_TEL());
		holder.address_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The address is fetched when the icon is clicked, so the confirm button acts on
				// that object even though its position shifts once it is removed.
				final MyAddress tapped = list.get(position);
				dialogBuilder.withTitle("确认删除？")
						.withIcon(R.drawable.icon)
						.withTitleColor("#FFFFFF")
						.withDividerColor("#11000000")
						.withMessage("")
						.withMessageColor("#FFFFFF")
						.isCancelableOnTouchOutside(false)
						.withDuration(700)
						.withEffect(Effectstype.Flipv)
						.withButton1Text("确认")
						.setButton1Click(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								id = tapped.getID();
								System.out.println("删除id"+id);
								// The row leaves the local list at once, before the server
								// answers; a failed request does not put it back. Tapping again
								// sends the same address's delete once more.
								list.remove(tapped);
								delete.run();
								notifyDataSetChanged();
							}
						}).withButton2Text("返回")
						.setButton2Click(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialogBuilder.dismiss();
							}
						}).show();
			}
		});
		System.out.println("运行到 我的地址adapter" + address.getADDRESS());
		return convertView;
	}

	/**
	 * Only swaps the reference; the caller must call notifyDataSetChanged for the rows to change.
	 */
	public void setList(ArrayList<MyAddress> list) {
		this.list = list;
	}
	/**
	 * Builds and posts the delete request with command DO_DELETE_ADDRESS, the logged-in user's
	 * USER_ID and the id field. On a "0000" return_code it dismisses the dialog; any other code,
	 * or a response that fails to parse as JSON, leaves the dialog open.
	 */
	class DeleteAddress extends Thread{
		@Override
		public void run() {
			super.run();
			http = new KJHttp();
			params = new HttpParams();
			params.put("EDC_CMD", "DO_DELETE_ADDRESS");
			params.put("USER_ID",Common.getLoginUser(context).getUSER_ID());
			System.out.println("線程中的刪除id"+id);
			params.put("ID", id);
			http.post(Config.DO_POST, params, new HttpCallBack() {
				@Override
				public void onSuccess(byte[] t) {
					super.onSuccess(t);
					try {
						JSONObject object = new JSONObject(new String(t));
						if(object.getString("return_code").equals("0000")){
							System.out.println("删除成功！");
							dialogBuilder.dismiss();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}   

	class ViewHodler {
		TextView address_one;
		TextView address_two;
		TextView address_username;
		TextView address_usertel;
		ImageView address_delete;
	}
}
