// Stand-in for zhy base-rvadapter's MultiItemTypeAdapter: a RecyclerView adapter over a list that
// inflates each row from the layout its subclass names, binds it in convert and reports taps and
// long presses on whole rows to an OnItemClickListener.
package com.zhy.adapter.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public abstract class MultiItemTypeAdapter<T> extends RecyclerView.Adapter<ViewHolder> {
	protected Context mContext;
	protected List<T> mDatas;
	protected OnItemClickListener mOnItemClickListener;

	public MultiItemTypeAdapter(Context context, List<T> datas) {
		mContext = context;
		mDatas = datas;
	}

	/** The row layout for a view type. */
	protected abstract int layoutOf(int viewType);

	protected abstract void convert(ViewHolder holder, T t, int position);

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View row = LayoutInflater.from(mContext).inflate(layoutOf(viewType), parent, false);
		final ViewHolder holder = new ViewHolder(mContext, row);
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onItemClick(v, holder, holder.getAdapterPosition());
				}
			}
		});
		row.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return mOnItemClickListener != null && mOnItemClickListener.onItemLongClick(v, holder, holder.getAdapterPosition());
			}
		});
		return holder;
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		convert(holder, mDatas.get(position), position);
	}

	@Override
	public int getItemCount() {
		return mDatas == null ? 0 : mDatas.size();
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	public interface OnItemClickListener {
		void onItemClick(View view, RecyclerView.ViewHolder holder, int position);

		boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position);
	}
}
