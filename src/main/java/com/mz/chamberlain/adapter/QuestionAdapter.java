/*
 * Builds an expandable FAQ list: each row's checkbox shows the question title, and checking it
 * reveals the answer. checkList records the expanded positions, so a recycled row is restored
 * correctly when it is bound to another position.
 */
package com.mz.chamberlain.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.mz.chamberlain.R;
import com.mz.chamberlain.bean.HelpBean.HelpData;

import java.util.ArrayList;
import java.util.List;

public class QuestionAdapter extends BaseAdapter {

	private Context context;
	private List<HelpData> beans;
	/**
	 * Positions of expanded rows. The adapter owns the list, so it starts empty for each instance.
	 */
	private List<Integer> checkList;
	
	public QuestionAdapter(Context context,List<HelpData> beans){
		this.context=context;
		checkList=new ArrayList<Integer>();
		this.beans=beans;
	}
	@Override
	public int getCount() {
		return beans.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HelpData bean=beans.get(position);
		QuestionViewHolder viewHolder;
		if(convertView==null){
			convertView=LayoutInflater.from(context).inflate(R.layout.question_list_item, null);
			viewHolder=new QuestionViewHolder();
			viewHolder.chk=(CheckBox) convertView.findViewById(R.id.question_item_chk);
			viewHolder.contentTv=(TextView) convertView.findViewById(R.id.question_item_content_tv);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(QuestionViewHolder) convertView.getTag();
		}
		// Final local copy for the listener. It points at this row view's answer text.
		final TextView contentTv=viewHolder.contentTv;
		// detach the listener of a recycled row so restoring the state doesn't touch its old position
		viewHolder.chk.setOnCheckedChangeListener(null);
		if(checkList.contains(position)){
			viewHolder.chk.setChecked(true);
			viewHolder.contentTv.setVisibility(View.VISIBLE);
		}else{
			viewHolder.chk.setChecked(false);
			viewHolder.contentTv.setVisibility(View.GONE);
		}
		
		viewHolder.chk.setText(bean.getTitle());
		viewHolder.contentTv.setText(bean.getContent());
		viewHolder.chk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					contentTv.setVisibility(View.VISIBLE);
					// The contains check keeps each position in the list at most once.
					if(!checkList.contains(position)){
						checkList.add(position);
					}
				}else{
					contentTv.setVisibility(View.GONE);
					if(checkList.contains(position)){
						// The cast to Integer picks remove(Object), which removes by value.
						// remove(int) would remove by index.
						checkList.remove((Integer)position);
					}
				}
			}
		});

		return convertView;
	}

	class QuestionViewHolder{
		public CheckBox chk;
		public TextView contentTv;
	}
}
