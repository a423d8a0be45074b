package com.ko.toeic.enword.cn.wordlist.wordcard;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ko.android.common.ArrayAdapterBase;
import com.ko.toeic.enword.cn.R;

import app.data.WordModels;
import app.util.ColorHelper;

/**
 * Adapter over memo texts, where a null item renders as the empty-list placeholder card.
 * Every row reports the single word given to setWord, not a per-row word.
 */
public class WordCardAdapter extends ArrayAdapterBase {
	private WordModels.WordRecord word;
	private CardActionListener listener;

	public WordCardAdapter(Context context, int textViewResourceId,
			String[] strings) {
		super(context, textViewResourceId, strings);
	}

	public void setWord(WordModels.WordRecord word) {
		this.word = word;
	}

	public void setListener(CardActionListener listener) {
		this.listener = listener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		String memo = (String) getItem(position);

		TextView txtMeaning = (TextView) view.findViewById(R.id.txt_word_meaning);
		ImageView imgHelp = (ImageView) view.findViewById(R.id.img_init_help);
		ImageButton btnRemove = (ImageButton) view.findViewById(R.id.btn_card_remove);
		RelativeLayout layoutCardContent = (RelativeLayout) view.findViewById(R.id.layout_card_content);

		// A null item stands for the empty-list placeholder card
		if (memo == null) {
			// Both branches set text, help image, color and content visibility, so a recycled view
			// never keeps the other card style.
			txtMeaning.setText(this.getContext().getResources().getString(R.string.msg_no_word_card));
			imgHelp.setVisibility(View.VISIBLE);
			txtMeaning.setTextColor(ColorHelper.getColor(this.getContext(), R.color.translucent_white));
			layoutCardContent.setVisibility(View.GONE);
		} else {
			txtMeaning.setText(memo);
			imgHelp.setVisibility(View.GONE);
			txtMeaning.setTextColor(ColorHelper.getColor(this.getContext(), R.color.basic_gray));
			layoutCardContent.setVisibility(View.VISIBLE);
		}

		// The row position travels in the tag because recycled views are rebound here on every
		// call. The remove callback reads the tag back as an int.
		btnRemove.setTag(position);
		btnRemove.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg) {
				if (listener != null) {
					listener.onRemoveClick(word, Integer.parseInt(arg.getTag().toString()));
				}
			}
		});

		// Only real cards forward item clicks. The placeholder drops a listener left on a recycled
		// view and is left not clickable, so the list's own item click takes its tap.
		if (memo != null) {
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onItemClick(word);
					}
				}
			});
		} else {
			view.setOnClickListener(null);
			view.setClickable(false);
		}

		return view;
	}

	public interface CardActionListener {
		public void onItemClick(WordModels.WordRecord word);
		public void onRemoveClick(WordModels.WordRecord word, int position);
	}

}
