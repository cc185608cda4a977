/*
 * Shows a dialog anchored to the screen bottom with a grid of share targets read from resource
 * arrays, and reports the tapped cell to the listener given at construction before dismissing. The
 * constructor does all setup through init, which loads parallel arrays of package names, activity
 * names, labels and icons. The adapter and the item click handler index these arrays by the same
 * grid position. Tapping the close icon, the root layout or outside the window also dismisses.
 */
package com.welvador.chinacalendar.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratera.hl.R;

@SuppressLint("InflateParams")
public class ShareSNSDialog extends Dialog implements View.OnClickListener{

	/**
	 * Type codes passed to the listener; mShareType maps grid position to these, so position 0
	 * reports SHARETYPE_WXTIMELINE.
	 */
	public static final int SHARETYPE_WXTIMELINE = 0;
	public static final int SHARETYPE_WXSESSION = 1;
	public static final int SHARETYPE_SINAWEIBO = 2;
	public static final int SHARETYPE_QQ = 3;
	public static final int SHARETYPE_QQZONE = 4;
	public static final int SHARETYPE_MORE = 5;
	

	private Context mContext;
	private OnEventTouchListener mEventTouchListener;
	
	
	/**
	 * Parallel arrays indexed by grid position, empty until init replaces them from resources.
	 */
	private String [] 	mPackages = new String [0],
						mActivitys = new String [0],
						mLabels = new String [0];
	/**
	 * Drawable resource IDs from the icon array; an entry with no resource becomes -1.
	 */
	private int []		mIcons;
	
	
	/**
	 * Grid position to type code, so its order has to match the order of the resource arrays.
	 */
	private int[]		mShareType = new int[]{SHARETYPE_WXTIMELINE,SHARETYPE_WXSESSION,SHARETYPE_SINAWEIBO,SHARETYPE_QQ, SHARETYPE_QQZONE, SHARETYPE_MORE};
	
	public ShareSNSDialog(Context context,int theme,OnEventTouchListener listener) {
		super(context,theme);
		mContext = context;
		mEventTouchListener = listener;
		init();
	}
	
	private void init(){
		
		// Inflated with no parent, so its size comes from the layout params given to
		// setContentView below.
		View rootView = getLayoutInflater().inflate(R.layout.dialog_share_sns, null);
		rootView.findViewById(R.id.share_sns_close_iv).setOnClickListener(this);
		// A click on the root layout also dismisses, through onClick.
		rootView.findViewById(R.id.dialog_share_sns_layout).setOnClickListener(this);
		
		Resources res = mContext.getResources();
		
		mPackages	= res.getStringArray(R.array.share_package_names);
		mActivitys	= res.getStringArray(R.array.share_activity_names);
		mLabels		= res.getStringArray(R.array.share_sns_names);
		// A TypedArray is needed to read resource IDs from an array; it is recycled once the IDs
		// are copied out.
		TypedArray arrTypeIcon =res.obtainTypedArray(R.array.share_sns_icons);
		mIcons 		= new int[arrTypeIcon.length()];
		for (int i = 0 ;i < arrTypeIcon.length(); i++){
			mIcons[i] = arrTypeIcon.getResourceId(i, -1);
		}
		arrTypeIcon.recycle();
		
		
		GridView gridview = (GridView) rootView.findViewById(R.id.share_sns_gridview);
		gridview.setAdapter(new ShareAdapter(mContext));
		
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index,
					long id) {
				// The same index picks from each parallel array, so a tap on cell 2 reports type 2
				// with the third package and activity name.
				mEventTouchListener.clickView(mShareType[index], mPackages[index], mActivitys[index]);
				dismiss();
			}
		});
		
		DisplayMetrics d = new DisplayMetrics();  
		((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(d);  
		int width = d.widthPixels, height = d.heightPixels; 
		
		//计算对话框的宽度
		if (width > height)
			width = height;
		
		// The width is the shorter screen side, so 1080x1920 and 1920x1080 both give 1080 and the
		// dialog keeps a portrait width in either orientation.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
		setContentView(rootView, layoutParams);
		
		Window dialogWindow = getWindow();
		dialogWindow.setWindowAnimations(R.style.BottomMenuAnimStyle);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.BOTTOM);
		lp.x = 0; // 新位置X坐标
		lp.y = height; // 新位置Y坐标
		rootView.setFocusableInTouchMode(true);
		onWindowAttributesChanged(lp);
		setCanceledOnTouchOutside(true); // 点击对话框外部时关闭
		
	}
	
	public interface OnEventTouchListener{
		void clickView(int type, String packageName, String activityName);
	}
	
	@Override
	public void onClick(View v) {
		// Both close targets dismiss; any other view id is ignored.
		switch (v.getId()) {
		case R.id.dialog_share_sns_layout:
		case R.id.share_sns_close_iv:
			dismiss();
			break;
		default:
			break;
		}
	}
	
	
	private class ViewHolder {
        public ImageView mIcon;
        public TextView mLabel;
    }
	
	private class ShareAdapter extends BaseAdapter {
	    private Context mContext;
	    private LayoutInflater mInflater;

	    public ShareAdapter(Context context) {
	        mContext = context;
	        mInflater = LayoutInflater.from(mContext);
	    }
	    
	    @Override
	    public int getCount() {
	        // The count follows the package array; labels and icons are read at the same
	        // positions, so they need at least as many entries.
	        return mPackages.length;
	    }

	    @Override
	    public Object getItem(int position) {
	        // The item is just its position; the click handler reads the arrays directly.
	        return position;
	    }

	    @Override
	    public long getItemId(int position) {
	        return position;
	    }

	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	        ViewHolder holder = null;
	        // we simply find the UI widgets already defined above in the xml
	        if (convertView == null) {
	            // Cells are inflated only when no recycled view is offered; the holder is kept in
	            // the tag so reused cells skip the view lookups.
	            convertView = mInflater.inflate(R.layout.cell_share_sns, parent, false);
	            holder = new ViewHolder();
	            holder.mIcon = (ImageView) convertView.findViewById(R.id.share_intent_item_icon);
	            holder.mLabel = (TextView) convertView.findViewById(R.id.share_intent_item_label);
	            convertView.setTag(holder);
	        } else {
	            holder = (ViewHolder) convertView.getTag();
	        }
	        // Label and icon are set on every call because a recycled cell still shows the data of
	        // its earlier position.
	        holder.mLabel.setText(mLabels[position]);
	        holder.mIcon.setImageResource(mIcons[position]);
	       
	        return convertView;
	    }
	}
	
	
}
