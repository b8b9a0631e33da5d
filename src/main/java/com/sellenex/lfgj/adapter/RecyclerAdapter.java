package com.sellenex.lfgj.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sellenex.lfgj.R;

/**
 * Binds an array of strings to RecyclerView rows built from the lou_item layout, with a parallel
 * int array deciding which rows are highlighted. Click and long-click events on a row go to the
 * listener set through setOnItemClickListener, together with the row's current position.
 */
public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.ItemViewHolder> {

	String[] mlous;
	LayoutInflater mInflater;
	/**
	 * Parallel to mlous, so index i marks row i; it must be at least as long as mlous because
	 * getItemCount counts only mlous.
	 */
	int[] flags;

	public RecyclerAdapter(String lous[], int[] flags, Context context) {
		this.mlous = lous;
		this.flags = flags;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getItemCount() {
		return mlous.length;
	}

	@Override
	@SuppressLint("NewApi")
	public void onBindViewHolder(final ItemViewHolder itemViewHolder, int i) {

		itemViewHolder.context.setText(mlous[i]);

		// A value of 1 shows the flag and turns the text green; any other value hides the flag
		// with INVISIBLE, which keeps its space so the text does not shift, and sets the text back
		// to black, since a recycled holder keeps its last colour.
		if (flags[i] == 1) {
			itemViewHolder.flag.setVisibility(View.VISIBLE);
			itemViewHolder.context.setTextColor(Color.parseColor("#6eb92b"));
		} else {
			itemViewHolder.flag.setVisibility(View.INVISIBLE);
			itemViewHolder.context.setTextColor(Color.parseColor("#000000"));
		}
		// Listeners are attached only if one is already set, and only once per holder, because
		// hasOnClickListeners (API 15, hence the lint suppression) stays true after the first
		// bind.
		if (mOnItemClickListener != null) {
			if (!itemViewHolder.itemView.hasOnClickListeners()) {
				itemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The position is read when the click happens, not taken from i, so a
						// holder rebound to another row reports its new position.
						int pos = itemViewHolder.getPosition();
						mOnItemClickListener.onItemClick(v, pos);
					}
				});
				itemViewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {

					@Override
					public boolean onLongClick(View v) {

						int pos = itemViewHolder.getPosition();
						mOnItemClickListener.onItemLongClick(v, pos);
						// Returning true consumes the long press, so no click event follows it.
						return true;
					}
				});
			}
		}
	}

	@Override
	public ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		ItemViewHolder holder = new ItemViewHolder(mInflater.inflate(
				R.layout.lou_item, viewGroup, false));
		return holder;
	}

	class ItemViewHolder extends RecyclerView.ViewHolder {
		TextView flag;
		TextView context;

		public ItemViewHolder(View itemView) {
			super(itemView);
			context = (TextView) itemView.findViewById(R.id.lou_item_context);
			flag = (TextView) itemView.findViewById(R.id.lou_item_flag);
		}

	}

	public void setOnItemClickListener(
			final OnItemClickListener mOnItemClickListener) {
		this.mOnItemClickListener = mOnItemClickListener;
	}

	public OnItemClickListener mOnItemClickListener;

	public interface OnItemClickListener {
		void onItemClick(View view, int position);
		void onItemLongClick(View view, int position);
	}
}
