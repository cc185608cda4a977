/*
 * One page of a guide pager, built from an index that is stored in its arguments. Every page shows
 * the image at that index; only the last page shows a button that finishes the hosting activity.
 * The pager's owner calls loadCurrent when the page comes into view, to fade the image in.
 */
package com.welvador.chinacalendar.display.widget.vp;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.dratera.hl.R;
import com.welvador.chinacalendar.display.activity.GuiderActivity;
import com.welvador.chinacalendar.utils.AnimUtils;

/**
 * 引导页的一页：显示 GuiderActivity.IMAGE_REC_LIST[index]，最后一页带一个关闭引导的按钮。
 */
public class GuiderFragment extends Fragment {
	/**
	 * The argument key that newInstance writes and onCreateView reads back.
	 */
	private static final String ARG_INDEX = "index";

	/**
	 * Kept so that loadCurrent can reach the image after the view exists.
	 */
	private View mView;

	public static GuiderFragment newInstance(int index) {
		GuiderFragment fragment = new GuiderFragment();
		Bundle args = new Bundle();
		// The index is stored in the arguments, not a field, so it survives when the system
		// recreates the fragment.
		args.putInt(ARG_INDEX, index);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Precondition: the fragment was made through newInstance, or getArguments returns null.
		int index = getArguments().getInt(ARG_INDEX);
		mView = inflater.inflate(R.layout.guider_layout_item, container, false);
		((ImageView) mView.findViewById(R.id.guider_layout_item_img))
				.setImageResource(GuiderActivity.IMAGE_REC_LIST[index]);

		// Only the final image index gets the enter button.
		if (index == GuiderActivity.IMAGE_REC_LIST.length - 1) {
			Button btnEnter = (Button) mView.findViewById(R.id.guider_layout_item_enter);
			btnEnter.setVisibility(View.VISIBLE);
			btnEnter.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Finishing the host activity ends the guide.
					getActivity().finish();
				}
			});
		}
		return mView;
	}

	/**
	 * 翻到本页时调用：图片淡入。视图还没建好时什么也不做。
	 */
	public void loadCurrent() {
		// Null before onCreateView has run.
		if (mView != null) {
			mView.findViewById(R.id.guider_layout_item_img).startAnimation(AnimUtils.setAlphaAnim(0.2f, 1.0f, 500));
		}
	}
}
