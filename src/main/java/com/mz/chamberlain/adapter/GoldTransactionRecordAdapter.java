/*
 * Turns gold trade records into list rows, each showing trade type, status text, price, a signed
 * and coloured quantity, and the trade time without its year. In selection mode
 * (setIsShowChk(true)), only successful buy rows without an invoice get a visible checkbox. Its
 * checked state is restored from invoiceList, which this adapter only reads. Checking or
 * unchecking a box posts ADDINVOICE or REMOVEINVOICE, with the row position in arg1, to the
 * handler given at construction. The owner of that list and handler is expected to keep the two in
 * step.
 */
package com.mz.chamberlain.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.mz.chamberlain.R;
import com.mz.chamberlain.bean.GoldTransactionRecordBean.GoldTransactionRecordList;
import com.mz.chamberlain.money.GoldTransactionRecordActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class GoldTransactionRecordAdapter extends BaseAdapter {

	/**
	 * When false, every checkbox is GONE. When true, rows that can't be selected keep the box's
	 * space as INVISIBLE, and only selectable rows show it.
	 */
	private boolean isShowChk=false;
	private Context context;
	private List<GoldTransactionRecordList> beans;
	private Handler handler;
	/**
	 * Parses tradeTime, which must match this full pattern. newFormat then re-prints the parsed
	 * time without the year.
	 */
	private SimpleDateFormat oldFormat;
	private SimpleDateFormat newFormat;
	/**
	 * Holds the selected row positions. contains(position) autoboxes the int, so it matches by
	 * Integer value.
	 */
	private List<Integer> invoiceList;
	
	public GoldTransactionRecordAdapter(Context context,List<GoldTransactionRecordList>
		 beans,List<Integer> invoiceList,Handler handler){
		this.context=context;
		this.beans=beans;
		this.handler=handler;
		this.invoiceList=invoiceList;
		oldFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		newFormat=new SimpleDateFormat("MM-dd HH:mm:ss");
		
	}
	@Override
	public int getCount() {
		return beans.size();
	}

	@Override
	public Object getItem(int position) {
		return beans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The bean is fetched fresh for each call, so a recycled view is rebound to the current
		// position's data.
		GoldTransactionRecordList bean=beans.get(position);
		GoldTransactionRecordViewHolder viewHolder;
		// A new row is inflated once and its views are cached in a holder tag. Later calls with a
		// recycled view reuse that holder instead of calling findViewById again.
		if(convertView==null){
			convertView=LayoutInflater.from(context).inflate(R.layout.gold_transaction_record_item,null);
			viewHolder=new GoldTransactionRecordViewHolder();
			viewHolder.typeTv=(TextView) convertView.findViewById(R.id.gold_transaction_record_item_type_tv);
			viewHolder.invoiceTv=(TextView) convertView.findViewById(R.id.gold_transaction_record_item_invoice_tv);
			viewHolder.priceTv=(TextView) convertView.findViewById(R.id.gold_transaction_record_item_price_tv);
			viewHolder.quantityTv=(TextView) convertView.findViewById(R.id.gold_transaction_record_item_quantity_tv);
			viewHolder.dateTv=(TextView) convertView.findViewById(R.id.gold_transaction_record_item_date_tv);
			viewHolder.chk=(CheckBox) convertView.findViewById(R.id.gold_transaction_record_item_chk);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(GoldTransactionRecordViewHolder)convertView.getTag();
		}
		// A recycled row still holds the previous row's listener; detach it before setChecked.
		viewHolder.chk.setOnCheckedChangeListener(null);
		// tradeType "1" is a buy, shown with a "+" quantity in orange. The state and receiptType
		// values then choose the status text and the checkbox state.
		if(bean.getTradeType().equals("1")){//1为买入
			viewHolder.typeTv.setText("买入");
			viewHolder.quantityTv.setTextColor(context.getResources().getColor(R.color.orange_textview));
			viewHolder.quantityTv.setText("+"+bean.getTradeAmount());
			if(bean.getState().equals("1")){//成功
				// receiptType "1" means the row is already invoiced, so the row can't be selected:
				// the box is INVISIBLE or GONE.
				if(bean.getReceiptType().equals("1")){//开发票
					viewHolder.invoiceTv.setVisibility(View.VISIBLE);
					viewHolder.invoiceTv.setText("成功    已开发票");
					if(isShowChk){
						viewHolder.chk.setVisibility(View.INVISIBLE);
					}else{
						viewHolder.chk.setVisibility(View.GONE);
					}
					
				}else if(bean.getReceiptType().equals("0")){//不开发票
					// This is the only branch that can show a visible checkbox: state "1"
					// (success) with receiptType "0".
					if(isShowChk){
						viewHolder.chk.setVisibility(View.VISIBLE);
						viewHolder.chk.setChecked(invoiceList.contains(position));
					}else{
						viewHolder.chk.setVisibility(View.GONE);
					}
					viewHolder.invoiceTv.setVisibility(View.VISIBLE);
					viewHolder.invoiceTv.setText("成功");
				}
			}else if(bean.getState().equals("2")){//失败
				if(bean.getReceiptType().equals("1")){//开发票
					viewHolder.invoiceTv.setVisibility(View.VISIBLE);
					viewHolder.invoiceTv.setText("失败    已开发票");
					if(isShowChk){
						viewHolder.chk.setVisibility(View.INVISIBLE);
					}else{
						viewHolder.chk.setVisibility(View.GONE);
					}
				}else if(bean.getReceiptType().equals("0")){//不开发票
					if(isShowChk){
						viewHolder.chk.setVisibility(View.INVISIBLE);
						viewHolder.chk.setChecked(invoiceList.contains(position));
					}else{
						viewHolder.chk.setVisibility(View.GONE);
					}
					viewHolder.invoiceTv.setVisibility(View.VISIBLE);
					viewHolder.invoiceTv.setText("失败");
				}
			}else if(bean.getState().equals("3")){//进行中
				if(bean.getReceiptType().equals("1")){//开发票
					viewHolder.invoiceTv.setVisibility(View.VISIBLE);
					viewHolder.invoiceTv.setText("处理中   已开发票");
					if(isShowChk){
						viewHolder.chk.setVisibility(View.INVISIBLE);
					}else{
						viewHolder.chk.setVisibility(View.GONE);
					}
				}else if(bean.getReceiptType().equals("0")){//不开发票
					if(isShowChk){
						viewHolder.chk.setVisibility(View.INVISIBLE);
						viewHolder.chk.setChecked(invoiceList.contains(position));
					}else{
						viewHolder.chk.setVisibility(View.GONE);
					}
					viewHolder.invoiceTv.setText("处理中");
					viewHolder.invoiceTv.setVisibility(View.VISIBLE);
				}
			}
		}else if(!bean.getTradeType().equals("1")){//1为买入
			viewHolder.invoiceTv.setVisibility(View.GONE);
			viewHolder.chk.setVisibility(View.GONE);
			if(isShowChk){
				viewHolder.chk.setVisibility(View.INVISIBLE);
			}else{
				viewHolder.chk.setVisibility(View.GONE);
			}
			// A sell subtracts gold: the quantity gets a "-" prefix and the coffee colour.
			if(bean.getTradeType().equals("2")){//卖出
				viewHolder.typeTv.setText("卖出");
				if(bean.getState().equals("1")){
					viewHolder.invoiceTv.setText("成功");
					viewHolder.invoiceTv.setVisibility(View.VISIBLE);
				}else if(bean.getState().equals("2")){
					viewHolder.invoiceTv.setText("失败");	
					viewHolder.invoiceTv.setVisibility(View.VISIBLE);
				}else if(bean.getState().equals("3")){//进行中
					viewHolder.invoiceTv.setText("处理中");
					viewHolder.invoiceTv.setVisibility(View.VISIBLE);
				}
				viewHolder.quantityTv.setTextColor(context.getResources().getColor(R.color.coffee_title));
				viewHolder.quantityTv.setText("-"+bean.getTradeAmount());
			}else if(bean.getTradeType().equals("3")){//线下存金
				viewHolder.typeTv.setText("线下存金");
				if(bean.getState().equals("1")){
					viewHolder.invoiceTv.setText("成功");
					viewHolder.invoiceTv.setVisibility(View.VISIBLE);
				}else if(bean.getState().equals("2")){
					viewHolder.invoiceTv.setText("失败");	
					viewHolder.invoiceTv.setVisibility(View.VISIBLE);
				}else if(bean.getState().equals("3")){//进行中
					viewHolder.invoiceTv.setText("处理中");
					viewHolder.invoiceTv.setVisibility(View.VISIBLE);
				}
				viewHolder.quantityTv.setTextColor(context.getResources().getColor(R.color.orange_textview));
				viewHolder.quantityTv.setText("+"+bean.getTradeAmount());
			}
		}
		// On success the trade time is re-printed without the year. If parsing fails, the raw
		// tradeTime string is shown unchanged.
		try {
			Date date=oldFormat.parse(bean.getTradeTime());
			viewHolder.dateTv.setText(newFormat.format(date));
		} catch (ParseException e) {
			e.printStackTrace();
			viewHolder.dateTv.setText(bean.getTradeTime());
		}
		// The listener is attached only after setChecked has restored the state above, so
		// restoring never posts a message. The final position is captured, so the message always
		// names this binding's row.
		viewHolder.chk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				Message msg=new Message();
				if(isChecked){
					msg.what=GoldTransactionRecordActivity.ADDINVOICE;
				}else{
					msg.what=GoldTransactionRecordActivity.REMOVEINVOICE;
				}
				// arg1 carries the list position, not an id, so it stays valid only while beans
				// keeps its order.
				msg.arg1=position;
				handler.sendMessage(msg);
			}
		});
		// The price is shown as the raw string from the bean, with no formatting.
		viewHolder.priceTv.setText(bean.getTradePrice());
		return convertView;
	}

	class GoldTransactionRecordViewHolder{
		public TextView typeTv;
		public TextView invoiceTv;
		public TextView priceTv;
		public TextView quantityTv;
		public TextView dateTv;
		public CheckBox chk;
	}
	/**
	 * notifyDataSetChanged rebinds the visible rows, so every checkbox switches between GONE and
	 * its mode state at once.
	 */
	public void setIsShowChk(boolean isShowChk){
		this.isShowChk=isShowChk;
		notifyDataSetChanged();
	}
}
