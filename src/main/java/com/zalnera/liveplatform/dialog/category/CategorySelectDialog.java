/*
 * Dialog that lists categories and lets the user pick one. initData fills the list and the
 * starting selected id, and does so only once. The inner adapter shows each category name as a
 * tappable text. A tap writes the name into the TextView given to setTextView, if any, stores that
 * category's id and dismisses, while the cancel text dismisses without changing the selection.
 * Callers read the result afterwards with getSelectedCategoryId.
 */
package com.zalnera.liveplatform.dialog.category;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zalnera.liveplatform.R;
import com.zalnera.liveplatform.core.api.live.model.CategoryYun;

import java.util.ArrayList;
import java.util.List;

public class CategorySelectDialog extends Dialog implements android.view.View.OnClickListener {

	private TextView mTextCancel;
	private ListView mListView;
	private CategoryListAdapter mAdapter;
	private List<CategoryYun> mList = new ArrayList<CategoryYun>();
	private TextView mTextView;
	/**
	 * Stays 0 until initData or a tap sets it.
	 */
	private int mSelectedId;
	public CategorySelectDialog(Context context, int theme) {
		super(context, theme);
	}
	
	public CategorySelectDialog(Context context) {
		this(context, R.style.select_dialog);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_category_select_layout);
		mTextCancel = (TextView) findViewById(R.id.category_select_cancel);
		mTextCancel.setOnClickListener(this);
		mListView = (ListView) findViewById(R.id.category_select_list);
		
		// initData may have built the adapter before onCreate; in that case it is only refreshed
		// and then attached.
		if(mAdapter == null) {
			mAdapter = new CategoryListAdapter();
		} else {
			mAdapter.notifyDataSetChanged();
		}
		
		mListView.setAdapter(mAdapter);
	}
	
	public void setTextView(TextView textView) {
		mTextView = textView;
	}
	
	public void initData(List<CategoryYun> list, int selectedId) {
		// Only acts while the list is empty, so later calls are ignored: initData(a, 3) then
		// initData(b, 5) keeps list a and id 3. A null or empty list still sets selectedId and
		// leaves room for a later call.
		if(mList == null || mList.size() <= 0) {
			if(list !=null && list.size() > 0){
				mList.clear();
				mList.addAll(list);
			}
			if(mAdapter == null) {
				mAdapter = new CategoryListAdapter();
			}
			mAdapter.notifyDataSetChanged();
			this.mSelectedId = selectedId;
		}
	}
	
	public int getSelectedCategoryId() {
		return mSelectedId;
	}
	
	public boolean isDataEmpty() {
		return mList == null || mList.size() == 0;
	}

	static class ViewHolder{
		TextView mText;
	}
	
	class CategoryListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return mList.get(position).getId();
		}

		@Override
		public boolean isEnabled(int position) {
			// Rows are not selectable in the ListView; taps are handled by each row's TextView
			// listener instead.
			return false;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_category, null);
                holder = new ViewHolder();
                holder.mText = (TextView) convertView.findViewById(R.id.item_widget_category);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final CategoryYun category = mList.get(position);
            holder.mText.setText(category.getCategoryName());

            // Set again on every bind, since a recycled row's old listener still points at its
            // previous category.
            holder.mText.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(mTextView != null) {
						mTextView.setText(category.getCategoryName());
					}
					// Stored before dismiss, so code that reads getSelectedCategoryId on dismissal
					// already sees the new id.
					mSelectedId = category.getId();
					dismiss();
				}
			});
			
            return convertView;
		}
		
	}
	

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.category_select_cancel:
			dismiss();
			break;
		default:
			break;
		}
	}
	
	
}
