/*
 * Lists saved addresses. Each row has an optional radio button marking the selected address and an
 * edit icon. The row whose id equals checkId is checked. Checking a row posts CHANGECHECKPOSITION
 * to mHandler, and setCheckId moves the mark and redraws. The edit icon opens AddAddressActivity
 * for a result, passing the row's bean and type "2".
 */
package com.mz.chamberlain.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.mz.chamberlain.R;
import com.mz.chamberlain.bean.AddressBean.AddressList;
import com.mz.chamberlain.mall.AddAddressActivity;
import com.mz.chamberlain.mall.AddressManagerActivity;

import java.util.List;

public class MyColAdapter extends BaseAdapter{
	private List<AddressList> beans;
	private Context context;
	private Handler mHandler;
	/**
	 * Fixed at construction. When false, the radio buttons are GONE, but the listener and check
	 * state below are still applied.
	 */
	private boolean isShowCheck;
	/**
	 * Id of the selected address. A null value matches no row, because equals(null) returns false.
	 */
	private String checkId;
	public MyColAdapter(Context context,List<AddressList> beans,Handler mHandler,
			boolean isShowCheck,String checkId){
		this.beans=beans;
		this.context=context;
		this.mHandler=mHandler;
		this.isShowCheck=isShowCheck;
		this.checkId=checkId;
	}
	@Override
	public int getCount() {
		return beans.size();
	}

	@Override
	public Object getItem(int pos) {
		return beans.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Final so the listeners below can capture this row's data.
		final AddressList bean=beans.get(position);
		ViewHolder holder;
		if(convertView==null){
			// Inflates and caches the row views on first use. A recycled view supplies its holder
			// through getTag.
			convertView=LayoutInflater.from(context).inflate(R.layout.activity_addressmanager_row, null);
			holder=new ViewHolder();
			
			holder.txt_id=(TextView)convertView.findViewById(R.id.txt_id_am_row);
			holder.txt_address=(TextView)convertView.findViewById(R.id.txt_address_am_row);
			holder.txt_nameandtel = (TextView)convertView.findViewById(R.id.txt_nameandtel_am_row);
			holder.rdoBtn=(RadioButton) convertView.findViewById(R.id.address_manager_item_rdobtn);
			holder.updateIv=(ImageView) convertView.findViewById(R.id.address_manager_item_update_iv);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		if(isShowCheck){
			holder.rdoBtn.setVisibility(View.VISIBLE);
		}else{
			holder.rdoBtn.setVisibility(View.GONE);
		}
		holder.txt_address.setText(bean.getAddress());
		holder.txt_nameandtel.setText(bean.getName()+" "+bean.getTeleNo());
		// The listener is attached before the check below. Only a change to checked sends a
		// message, so that uncheck stays silent. The message carries what=2, the address in obj
		// and its position in arg1.
		holder.rdoBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
				if(isChecked){
					Message msg=new Message();
					msg.what=AddressManagerActivity.CHANGECHECKPOSITION;
					msg.obj=beans.get(position);
					msg.arg1=position;
					mHandler.sendMessage(msg);
				}
			}
		});
		// Only the row whose id equals checkId is checked.
		holder.rdoBtn.setChecked(bean.getId().equals(checkId));
		// The click listener is replaced on every bind, so it always opens the current position's
		// address.
		holder.updateIv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent updateIntent=new Intent(context,AddAddressActivity.class);
				Bundle bundle=new Bundle();
				// The whole address bean travels as a Serializable extra under "addressBean".
				bundle.putSerializable("addressBean", beans.get(position));
				updateIntent.putExtras(bundle);
				updateIntent.putExtra("type", "2");
				((Activity)context).startActivityForResult(updateIntent, AddressManagerActivity.ADDADDRESSSUCESSREQUEST);
			}
		});
		return convertView;
	}

	class ViewHolder{
		public TextView txt_id;
		public TextView txt_address;
		public TextView txt_nameandtel;
		public RadioButton rdoBtn;
		public ImageView updateIv;
	}
	/**
	 * Rebinding through notifyDataSetChanged re-evaluates each row's id against the new checkId.
	 */
	public void setCheckId(String id){
		this.checkId=id;
		notifyDataSetChanged();
	}
}
