/*
 * Shows one day's almanac page. onAttach works out the day from the fragment's position and the
 * activity's offset, and onCreateView inflates a weekday or weekend layout. prepareData then fills
 * that layout from a row list returned by mCalendarUtil and from one of two almanac tables. It can
 * convert the text to traditional characters and wires the detail buttons to ScanDetailActivity.
 * onAttach must run before onCreateView, which needs mDateStr, and prepareData must run before
 * whetherShowFestival, which reads the festival views prepareData assigns.
 */
package com.welvador.chinacalendar.display.widget.vp;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dratera.hl.R;
import com.welvador.chinacalendar.app.AppContext;
import com.welvador.chinacalendar.display.activity.MainActivity;
import com.welvador.chinacalendar.display.activity.ScanDetailActivity;
import com.welvador.chinacalendar.model.CalendarModel;
import com.welvador.chinacalendar.utils.API;
import com.dratera.utils.CalendarUtil;
import com.dratera.utils.Constant;
import com.welvador.chinacalendar.utils.DebugLog;
import com.welvador.chinacalendar.utils.TimeUtil;

import java.util.List;

import taobe.tec.jcc.JChineseConvertor;

public class MFragment extends Fragment {
	final String TAG = "MFragment";
	private MainActivity mActivity;
	private View mView;
	private AppContext mAppContext;

	/**
	 * These three views are fields because whetherShowFestival, called from onResume, needs them;
	 * they stay null until prepareData assigns them.
	 */
	private TextView Sfestival, Lfestival, solarTerm;

	private String mDateStr;

	/**
	 * Set by the two-argument constructor, which also keeps it in the arguments, so a fragment
	 * that the system recreates through the no-argument constructor reads it back in onAttach.
	 */
	private int mPosition;
	
	/**
	 * These start empty and are overwritten by prepareData with the simplified-character texts;
	 * getYi, getJi and getZc return them as they are at the time of the call.
	 */
	private String mSharePicYi = "", mSharePicJi = "", mSharePicZc = "";
	
	public String getYi() { return mSharePicYi; }
	public String getJi() { return mSharePicJi; }
	public String getZc() { return mSharePicZc; }

	public MFragment() {
		super();
	}

	/**
	 * Stores the activity and position directly, but onAttach reassigns both from the host
	 * activity and the arguments, so the Bundle is what actually carries the position.
	 */
	public MFragment(MainActivity activity, int position) {
		super();

		mActivity = activity;
		mAppContext = (AppContext) mActivity.getApplication();
		mPosition = position;
		Bundle args = new Bundle();
		args.putInt("position", position);
		setArguments(args);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a MainActivity; any other activity makes this cast throw
		// ClassCastException.
		mActivity = (MainActivity) activity;
		mAppContext = (AppContext) mActivity.getApplication();
		mPosition = getArguments().getInt("position");
		// The offset passed to TimeUtil.getYear is mPosition minus mSince1970ToToday, so when
		// mPosition equals mSince1970ToToday the offset is 0.
		mDateStr = TimeUtil.getYear(mPosition - mActivity.mSince1970ToToday);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// mView is kept across onDestroyView, so a later onCreateView returns the same tree and
		// prepareData runs only once per fragment instance.
		if (mView == null) {
			mView = inflater.inflate(TimeUtil.isWeekend(mDateStr) ? R.layout.calendar_weekend : R.layout.calendar_weekday, container, false);
			
			// Any exception from prepareData is swallowed, so a partly filled view is still
			// returned.
			try {
				prepareData();
			} catch (Exception e) {}
		}

		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();

		// Runs on each resume so changes to the festival preferences take effect when the page is
		// shown again; a failure, such as the views not yet being assigned, is ignored.
		try {
			whetherShowFestival();
		} catch (Exception e) {
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}
	
	public void prepareData() {
		// The list is read by index: 0 to 8 are display texts, 9 to 11 feed the almanac query, 12
		// is the shichen text, 13 the weekend flag and 15 to 17 the festivals and solar term.
		// Index 14 is not read here.
		final List<String> lists = mAppContext.mCalendarUtil.getCurrentPageData(CalendarUtil.TYPE_SELECTDAY, mDateStr);
		final CalendarModel info = new CalendarModel();

		// With an empty list the model keeps its defaults, and the views below are still filled
		// from it.
		if (lists.size() > 0) {
			info.setYear(lists.get(0));
			info.setMonth_en(lists.get(1));
			info.setDay(lists.get(2));
			info.setMonth_cn(lists.get(3));
			info.setLunar_year(lists.get(4));
			info.setLunar_month(lists.get(5));
			info.setLunar_day(lists.get(6));
			info.setWeek_en(lists.get(7));
			info.setWeek_cn(lists.get(8));
			info.setShichenxiongji(lists.get(12));
			
			// Index 9 selects the source. For years 2011 to 2017 inclusive, almanac_info is
			// matched on a date string joined from indexes 9, 10 and 11 with hyphens. Any other
			// year uses almanac_base, matched on index 10 and the first two characters of the
			// lunar day.
			int year = Integer.parseInt(lists.get(9));
			if (2011 <= year && year <= 2017) {
				String sqlStr = "select * from almanac_info where date = '" + lists.get(9) + "-" + lists.get(10) + "-" + lists.get(11) + "'";
				DebugLog.e(TAG, "- zhuanzhi -" + sqlStr);
				
				// Only the first row is read; if there is none the almanac fields keep the model's
				// defaults. Column positions here are 2 yi, 3 ji, 4 jishen, 5 xiongshen and 6
				// taishen.
				Cursor cursor = mAppContext.mDatabase.rawQuery(sqlStr, null);
				if (cursor.getCount() > 0) {
					cursor.moveToNext();
					// Each full-width ideographic space is replaced with an ASCII space.
					info.setYi(cursor.getString(2).replaceAll("　", " "));
					info.setJi(cursor.getString(3).replaceAll("　", " "));
					info.setTaishen(cursor.getString(6).replaceAll("　", " "));
					info.setJishen(cursor.getString(4).replaceAll("　", " "));
					info.setXiongshen(cursor.getString(5).replaceAll("　", " "));
				}
				cursor.close();
			} else {
				// substring(0, 2) throws if the lunar day text is shorter than two characters;
				// onCreateView swallows the exception, leaving the rest of the page unfilled.
				final String sqlStr = "select * from almanac_base where lunar_month = "
						+ lists.get(10) + " and lunar_day_ganzhi = '"
						+ lists.get(6).substring(0, 2) + "'";
				// This table uses different column positions: 3 taishen, 4 jishen, 5 yi, 6
				// xiongshen and 7 ji.
				final Cursor cursor = mAppContext.mDatabase.rawQuery(sqlStr, null);
				if (cursor.getCount() > 0) {
					cursor.moveToNext();
					info.setYi(cursor.getString(5).replaceAll("　", " "));
					info.setJi(cursor.getString(7).replaceAll("　", " "));
					info.setTaishen(cursor.getString(3).replaceAll("　", " "));
					info.setJishen(cursor.getString(4).replaceAll("　", " "));
					info.setXiongshen(cursor.getString(6).replaceAll("　", " "));
				}
				cursor.close();
			}

			// 冲煞
			String dizhi = lists.get(6).substring(1, 2);
			// The second character of lists.get(6) is matched against Constant.Dizhi. The loop does
			// not stop at a match, so with duplicate entries the last one wins. With no match,
			// zhengchong and animals_index keep their defaults.
			for (int i = 0; i < Constant.Dizhi.length; i++) {
				if (dizhi.equals(Constant.Dizhi[i])) {
					// The animal is looked up through calAnimals, which shifts the branch index by
					// six. For example, index 0 gives Animals[6] and index 7 gives Animals[1].
					info.setZhengchong(getString(R.string.chong) + Constant.Animals[calAnimals(i)]);
					// The raw branch index is stored, not the shifted one;
					// setAnimalsIconRedOrGreen maps it to an icon.
					info.setAnimals_index(i);
				}
			}
			info.setIsweekend(lists.get(13));

			info.setSfestival(lists.get(16));
			info.setLfestival(lists.get(17));
			info.setSolarterm(lists.get(15));
		}
		
		// Taken before the traditional conversion, so the share texts always stay in simplified
		// characters. The clash text is wrapped as 正冲【…】.
		mSharePicYi = info.getYi();
		mSharePicJi = info.getJi();
		mSharePicZc = "正冲【" + info.getZhengchong() + "】";
		
		// Fields are converted one by one. If one conversion throws, the fields converted before
		// it keep the traditional text and the rest stay simplified.
		if (API.is_zh_TW()) {
			try {
				JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
				
				info.setYear(jChineseConvertor.s2t(info.getYear()));
				info.setMonth_en(jChineseConvertor.s2t(info.getMonth_en()));
				info.setDay(jChineseConvertor.s2t(info.getDay()));
				info.setMonth_cn(jChineseConvertor.s2t(info.getMonth_cn()));
				info.setLunar_year(jChineseConvertor.s2t(info.getLunar_year()));
				info.setLunar_month(jChineseConvertor.s2t(info.getLunar_month()));
				info.setLunar_day(jChineseConvertor.s2t(info.getLunar_day()));
				info.setWeek_en(jChineseConvertor.s2t(info.getWeek_en()));
				info.setWeek_cn(jChineseConvertor.s2t(info.getWeek_cn()));
				info.setShichenxiongji(jChineseConvertor.s2t(info.getShichenxiongji()));
				info.setZhengchong(jChineseConvertor.s2t(info.getZhengchong()));
				info.setYi(jChineseConvertor.s2t(info.getYi()));
				info.setJi(jChineseConvertor.s2t(info.getJi()));
				info.setTaishen(jChineseConvertor.s2t(info.getTaishen()));
				info.setJishen(jChineseConvertor.s2t(info.getJishen()));
				info.setXiongshen(jChineseConvertor.s2t(info.getXiongshen()));
				info.setIsweekend(jChineseConvertor.s2t(info.getIsweekend()));
				info.setSfestival(jChineseConvertor.s2t(info.getSfestival()));
				info.setLfestival(jChineseConvertor.s2t(info.getLfestival()));
				info.setSolarterm(jChineseConvertor.s2t(info.getSolarterm()));
			} catch (Exception e) {
			}
		}
		
		// Requires mView, which onCreateView inflates before calling this method.
		final TextView year = (TextView) mView.findViewById(R.id.calendar_year);
		final TextView month_EN = (TextView) mView.findViewById(R.id.calendar_month_en);
		final TextView day = (TextView) mView.findViewById(R.id.calendar_day_big);
		final TextView lunar_year = (TextView) mView.findViewById(R.id.calendar_nl);
		Sfestival = (TextView) mView.findViewById(R.id.calendar_gjjr);
		Lfestival = (TextView) mView.findViewById(R.id.calendar_ctjr);
		solarTerm = (TextView) mView.findViewById(R.id.calendar_jq);
		final TextView lunar_month = (TextView) mView.findViewById(R.id.calendar_month);
		final TextView lunar_day = (TextView) mView.findViewById(R.id.calendar_day);
		final TextView week_EN = (TextView) mView.findViewById(R.id.calendar_week);
		final TextView month_CN = (TextView) mView.findViewById(R.id.calendar_month_cn);
		final TextView week_CN = (TextView) mView.findViewById(R.id.calendar_week_cn);
		final ImageView animals_icon = (ImageView) mView.findViewById(R.id.calendar_animals);
		final TextView jishen = (TextView) mView.findViewById(R.id.calendar_jsyq);
		final TextView xiongshen = (TextView) mView.findViewById(R.id.calendar_xsyj);
		final TextView taishen = (TextView) mView.findViewById(R.id.calendar_jrts);
		final TextView zhengchong = (TextView) mView.findViewById(R.id.calendar_zc);
		final TextView shichenxiongji = (TextView) mView.findViewById(R.id.calendar_scxj1);
		final TextView yi = (TextView) mView.findViewById(R.id.calendar_yi);
		final TextView ji = (TextView) mView.findViewById(R.id.calendar_ji);
		
		if (info != null) {
			year.setText(info.getYear());
			month_EN.setText(info.getMonth_en());
			day.setText(info.getDay());
			month_CN.setText(info.getMonth_cn());
			lunar_year.setText(info.getLunar_year());
			lunar_month.setText(info.getLunar_month());
			lunar_day.setText(info.getLunar_day());
			week_EN.setText(info.getWeek_en());
			week_CN.setText(info.getWeek_cn());

			yi.setText(info.getYi());
			ji.setText(info.getJi());
			taishen.setText(info.getTaishen());
			jishen.setText(info.getJishen());
			xiongshen.setText(info.getXiongshen());
			zhengchong.setText(info.getZhengchong());

			shichenxiongji.setText(info.getShichenxiongji());

			// A weekend flag of exactly "y" selects the red icon set; any other value selects the
			// green one.
			if (info.getIsweekend().equals("y")) {
				animals_icon.setImageResource(setAnimalsIconRedOrGreen(info.getAnimals_index(), true));
			} else {
				animals_icon.setImageResource(setAnimalsIconRedOrGreen(info.getAnimals_index(), false));
			}

			Sfestival.setText(info.getSfestival());
			Lfestival.setText(info.getLfestival());
			solarTerm.setText(info.getSolarterm());
			
			// Each detail button passes a localized title and the matching model field to
			// onScanDetail. The listeners capture info, so the detail screen gets the text after
			// any traditional conversion.
			final Button btn_detail_jsyq = (Button) mView.findViewById(R.id.btn_detail_jsyq);
			btn_detail_jsyq.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					onScanDetail(mActivity.getString(R.string.detail_jsyq), info.getJishen());
				}
			});
			
			final Button btn_detail_jrts = (Button) mView.findViewById(R.id.btn_detail_jrts);
			btn_detail_jrts.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					onScanDetail(mActivity.getString(R.string.detail_jrts), info.getTaishen());
				}
			});

			final Button btn_detail_xsyj = (Button) mView.findViewById(R.id.btn_detail_xsyj);
			btn_detail_xsyj.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					onScanDetail(mActivity.getString(R.string.detail_xsyj), info.getXiongshen());
				}
			});
			
			final Button btn_detail_zc = (Button) mView.findViewById(R.id.btn_detail_zc);
			btn_detail_zc.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					onScanDetail(mActivity.getString(R.string.detail_zc), info.getZhengchong());
				}
			});
			
			final Button btn_detail_scjx = (Button) mView.findViewById(R.id.btn_detail_scjx);
			btn_detail_scjx.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The three space-separated strings are zipped by index into lines such as
					// "name  value   hour". The count comes from names, so if values or hours is
					// shorter the caught ArrayIndexOutOfBoundsException cuts the list, and the
					// lines built so far are still shown.
					final StringBuffer content = new StringBuffer();
					
					try {
						String splitStr = " ";
						
						final String[] names = mActivity.getString(R.string.detail_shichen).split(splitStr);
						final String[] values = info.getShichenxiongji().split(splitStr);
						final String[] hours = mActivity.getString(R.string.detail_shichen_hour).split(splitStr);
						
						for (int i = 0; i < names.length; i++) {
							content.append(names[i]).append("  ").append(values[i]).append("   ").append(hours[i]).append("\n");
						}
					} catch (Exception e) {}
					
					onScanDetail(mActivity.getString(R.string.detail_scjx), content.toString());
				}
			});
			
			final Button btn_detail_yi = (Button) mView.findViewById(R.id.btn_detail_yi);
			btn_detail_yi.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					onScanDetail(mActivity.getString(R.string.detail_yi), info.getYi());
				}
			});
			
			final Button btn_detail_ji = (Button) mView.findViewById(R.id.btn_detail_ji);
			btn_detail_ji.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					onScanDetail(mActivity.getString(R.string.detail_ji), info.getJi());
				}
			});
			
			// Tapping the year opens the host activity's date-choice dialog.
			year.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mActivity.onShowChoiceDateDialog();
				}
			});
		}
	}
	
	private void onScanDetail(String title, String content) {
		// The open mark tells ScanDetailActivity that it was opened from the main screen,
		// alongside the title and content extras.
		Intent activityIntent = new Intent(mActivity, ScanDetailActivity.class);
		activityIntent.putExtra(ScanDetailActivity.NAME_TITLE, title);
		activityIntent.putExtra(ScanDetailActivity.NAME_CONTENT, content);
		activityIntent.putExtra(ScanDetailActivity.NAME_OPENMARK, ScanDetailActivity.OPENMARK_MAIN);
		mActivity.startActivity(activityIntent);
	}
	
	public void whetherShowFestival() {
		// Each preference defaults to true, so a festival line is hidden only when its key is
		// stored as false.
		Sfestival.setVisibility(mAppContext.mSpf.getBoolean("gjjieri", true) ? View.VISIBLE : View.GONE);
		Lfestival.setVisibility(mAppContext.mSpf.getBoolean("ctjieri", true) ? View.VISIBLE : View.GONE);
		solarTerm.setVisibility(mAppContext.mSpf.getBoolean("solar", true) ? View.VISIBLE : View.GONE);
	}
	
	/**
	 * 根据十二生肖排列顺序,把对应十二生肖的尖尖，设置成红色或者绿色
	 */
	private int setAnimalsIconRedOrGreen(int position, boolean isr) {
		// position is the branch index stored in prepareData. For example, 0 gives r10 or g10 and
		// 2 gives r1 or g1, with the red set used when isr is true. Values outside 0 to 11 return
		// 0.
		switch (position) {
		case 0:
			return isr ? R.drawable.r10 : R.drawable.g10;
		case 1:
			return isr ? R.drawable.r11 : R.drawable.g11;
		case 2:
			return isr ? R.drawable.r1 : R.drawable.g1;
		case 3:
			return isr ? R.drawable.r12 : R.drawable.g12;
		case 4:
			return isr ? R.drawable.r7 : R.drawable.g7;
		case 5:
			return isr ? R.drawable.r2 : R.drawable.g2;
		case 6:
			return isr ? R.drawable.r3 : R.drawable.g3;
		case 7:
			return isr ? R.drawable.r4 : R.drawable.g4;
		case 8:
			return isr ? R.drawable.r8 : R.drawable.g8;
		case 9:
			return isr ? R.drawable.r9 : R.drawable.g9;
		case 10:
			return isr ? R.drawable.r6 : R.drawable.g6;
		case 11:
			return isr ? R.drawable.r5 : R.drawable.g5;
		}
		return 0;
	}

	/**
	 * 计算十二生肖排序
	 */
	private int calAnimals(int i) {
		// For inputs 0 to 11 this equals (i + 6) % 12, so 3 gives 9 and 8 gives 2; any other input
		// returns 0.
		int returnInt = 0;
		if (i == 0) {
			returnInt = 6;
		} else if (i == 1) {
			returnInt = 7;
		} else if (i == 2) {
			returnInt = 8;
		} else if (i == 3) {
			returnInt = 9;
		} else if (i == 4) {
			returnInt = 10;
		} else if (i == 5) {
			returnInt = 11;
		} else if (i == 6) {
			returnInt = 0;
		} else if (i == 7) {
			returnInt = 1;
		} else if (i == 8) {
			returnInt = 2;
		} else if (i == 9) {
			returnInt = 3;
		} else if (i == 10) {
			returnInt = 4;
		} else if (i == 11) {
			returnInt = 5;
		}
		return returnInt;
	}
	
	public void reloadAndShowAd() {
		// Does nothing until onCreateView has inflated mView; after that it hands the ad container
		// in the layout to MainActivity.showBannerAd.
		if (mView != null) {
			final RelativeLayout containAd = (RelativeLayout) mView.findViewById(R.id.layout_ad_contain);
			
			MainActivity.showBannerAd(containAd);
		}
	}
}
