/*
 * Builds share Intents for an image, plain text, an image with text, or up to several images with
 * text, and looks up which activity would handle a given Intent. The overloads that take package
 * and activity names wrap them in a ComponentName, and those that take a path turn it into a file
 * Uri. They then delegate to the ComponentName/Uri builders, which set the action, default
 * category, MIME type and extras. Apart from goToMarket, which starts a store page itself, nothing
 * here starts an activity: callers pass the returned Intent to startActivity or to
 * getShareActivityLabel/getShareActivityIcon.
 */
package com.welvador.chinacalendar.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 调用系统分享功能及相关操作
 *
 */
public class ShareTools {
	private static final String TAG = "ShareTools";

	/** 检测是否安装 **/
	public static boolean checkInstallation(Context context, String packageName) {
		// The result stays false whenever getPackageInfo throws, so any lookup failure reads as
		// not installed.
		boolean isInstall = false;
		try {
			PackageManager pm = context.getPackageManager();
			// The returned PackageInfo is ignored; getting past this call without an exception is
			// the whole test.
			pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
			isInstall = true;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return isInstall;
	}

	/**
	 * 跳转到市场
	 *
	 * @param context
	 *            Activity或Service的Context上下文
	 * @param packageName
	 *            传本应用包名，或其它应用包名
	 */
	public static void goToMarket(Context context, String packageName) {
		Uri uri = Uri.parse("market://details?id=" + packageName);
		Intent market = new Intent(Intent.ACTION_VIEW, uri);
		// Service 的 Context 启动 Activity 需要新任务
		market.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(market);
	}

	/** 获取默认的图片类App分享Intent **/
	public static Intent getImageShareIntent(String packageName, String activityName, String imagePath) {
		return getImageShareIntent(new ComponentName(packageName, activityName), imagePath);
	}

	/** 获取指定的图片类App分享Intent **/
	public static Intent getImageShareIntent(String packageName, String activityName, Uri imageUri) {
		return getImageShareIntent(new ComponentName(packageName, activityName), imageUri);
	}

	/** 获取默认的图片类App分享Intent **/
	public static Intent getImageShareIntent(ComponentName component, String imagePath) {
		return getImageShareIntent(component, Uri.fromFile(new File(imagePath)));
	}

	/** 获取指定的图片类App分享Intent **/
	public static Intent getImageShareIntent(ComponentName component, Uri imageUri) {
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.addCategory(Intent.CATEGORY_DEFAULT);
		// Setting the component makes the Intent explicit, so it goes straight to that activity
		// with no chooser.
		shareIntent.setComponent(component);
		shareIntent.setType("image/*");
		shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri); // 分享图片
		return shareIntent;
	}

	/** 获取默认的纯文字类App信息分享Intent **/
	public static Intent getTextShareIntent(String packageName, String activityName, String msg) {
		return getTextShareIntent(new ComponentName(packageName, activityName), msg);
	}

	/** 获取指定的纯文字类App信息分享Intent **/
	public static Intent getTextShareIntent(ComponentName component, String msg) {
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.addCategory(Intent.CATEGORY_DEFAULT);
		shareIntent.setComponent(component);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_TEXT, msg);
		return shareIntent;
	}

	/** 获取默认的图片和信息类App分享Intent **/
	public static Intent getImageTextShareIntent(String packageName, String activityName, String imagePath, String msg) {
		return getImageTextShareIntent(new ComponentName(packageName, activityName), Uri.fromFile(new File(imagePath)), msg);
	}

	/** 获取指定的图片和信息类App分享Intent **/
	public static Intent getImageTextShareIntent(String packageName, String activityName, Uri imageUri, String msg) {
		return getImageTextShareIntent(new ComponentName(packageName, activityName), imageUri, msg);
	}

	/** 获取图片和信息类App分享Intent **/
	public static Intent getImageTextShareIntent(ComponentName component, Uri imageUri, String msg) {
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.addCategory(Intent.CATEGORY_DEFAULT);
		shareIntent.setComponent(component);
		shareIntent.setType("image/*");
		shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri); // 分享图片
		// EXTRA_STREAM and EXTRA_TEXT ride on one ACTION_SEND; whether the text is used is up to
		// the receiving app.
		shareIntent.putExtra(Intent.EXTRA_TEXT, msg);
		return shareIntent;
	}

	/** 获取默认的图片和信息类App分享Intent **/
	public static Intent getImagesTextShareIntent(String packageName, String activityName, File[] imageFiles, String msg) {
		return getImagesTextShareIntent(new ComponentName(packageName, activityName), imageFiles, msg);
	}

	/** 获取默认的图片和信息类App分享Intent，最多取前3张图片 **/
	public static Intent getImagesTextShareIntent(ComponentName component, File[] imageFiles, String msg) {
		ArrayList<Uri> imageUris = new ArrayList<Uri>();
		Uri uri = null;
		// At most the first three files are converted: five files give Uris for indices 0 to 2,
		// two files give two, and an empty array gives an empty list.
		for (int i = 0; i < Math.min(imageFiles.length, 3); i++) {
			uri = Uri.fromFile(imageFiles[i]);
			imageUris.add(uri);
		}
		return getImagesTextShareIntent(component, imageUris, msg);
	}

	/** 获取默认的图片和信息类App分享Intent **/
	public static Intent getImagesTextShareIntent(String packageName, String activityName, ArrayList<Uri> imageUris, String msg) {
		Intent intent = null;
		// One hard-coded package is sent to the package-only overload, so activityName is ignored
		// for it; every other package gets an explicit component.
		if ("com.sina.weibo".equals(packageName)){
			intent = getImagesTextShareIntent(packageName, imageUris, msg);
		}else {
			intent = getImagesTextShareIntent(new ComponentName(packageName, activityName), imageUris, msg);
		}
		return intent;
	}


	/** 获取指定的图片和信息类App分享Intent **/
	public static Intent getImagesTextShareIntent(ComponentName component, ArrayList<Uri> imageUris, String msg) {
		// ACTION_SEND_MULTIPLE expects EXTRA_STREAM as an ArrayList of Uris, hence
		// putParcelableArrayListExtra rather than putExtra.
		Intent shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
		shareIntent.addCategory(Intent.CATEGORY_DEFAULT);
		shareIntent.setComponent(component);
		shareIntent.setType("image/*");
		shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris); // 多张图片
		shareIntent.putExtra(Intent.EXTRA_TEXT, msg);
		return shareIntent;
	}

	/** 获取默认的图片和信息类App分享Intent，特意为微博分享适配 **/
	public static Intent getImagesTextShareIntent(String packageName, ArrayList<Uri> imageUris, String msg) {
		Intent shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
		shareIntent.addCategory(Intent.CATEGORY_DEFAULT);
		// setPackage limits resolution to that package without naming an activity, so the system
		// picks the matching activity inside it.
		shareIntent.setPackage(packageName);
		shareIntent.setType("image/*");
		shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris); // 多张图片
		shareIntent.putExtra(Intent.EXTRA_TEXT, msg);
		return shareIntent;
	}

	/** 调用系统分享窗口,获取不指定目标应用的分享Intent **/
	public static Intent getImagesTextShareIntentAll(String imagePath, String msg) {
		return getImagesTextShareIntentAll(Uri.fromFile(new File(imagePath)), msg);
	}

	/** 调用系统分享窗口,获取不指定目标应用的分享Intent **/
	public static Intent getImagesTextShareIntentAll(Uri imageUri, String msg) {
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.addCategory(Intent.CATEGORY_DEFAULT);
		shareIntent.setType("image/*");
		shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri); // 分享图片
		shareIntent.putExtra(Intent.EXTRA_TEXT, msg);
		return shareIntent;
	}

	/**
	 * 获取指定Intent分享图片目标应用标题
	 */
	public static String getShareActivityLabel(Context context, Intent shareIntent) {
		String label = "";
		List<ResolveInfo> resolveInfoList = new ArrayList<ResolveInfo>();
		PackageManager pm = context.getPackageManager();

		// With flags 0 every matching activity is returned; for an explicit Intent that is at most
		// the named component.
		resolveInfoList = pm.queryIntentActivities(shareIntent, 0);
		if (resolveInfoList.isEmpty()) {
			return label;
		}

		// Only the first match is used, in the order the package manager returns.
		ResolveInfo resolveInfo = resolveInfoList.get(0);
		label = resolveInfo.loadLabel(pm).toString();

		return label;
	}

	/**
	 * 获取指定Intent分享图片目标应用标题图片
	 */
	public static Drawable getShareActivityIcon(Context context, Intent shareIntent) {
		// Stays null when nothing resolves, so callers must check before drawing it.
		Drawable icon = null;

		List<ResolveInfo> resolveInfoList = new ArrayList<ResolveInfo>();
		PackageManager pm = context.getPackageManager();

		resolveInfoList = pm.queryIntentActivities(shareIntent, 0);
		if (resolveInfoList.isEmpty()) {
			return icon;
		}

		ResolveInfo resolveInfo = resolveInfoList.get(0);
		icon = resolveInfo.loadIcon(pm);

		return icon;
	}

	/** 打印可分享图片的应用信息 **/
	public static void printShareImageAppsList(Context context) {
		List<ResolveInfo> resolveInfoList = new ArrayList<ResolveInfo>();
		// Same action, category and type as the share Intents but with no component or extras, so
		// the query lists every activity that accepts an image share.
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.setType("image/*");
		PackageManager pm = context.getPackageManager();
		resolveInfoList = pm.queryIntentActivities(intent, 0);

		// Three passes log all package names, then all class names, then all labels, each wrapped
		// in <item> tags, giving three groups in the same order.
		for (ResolveInfo resolveInfo : resolveInfoList) {
			Log.e(TAG, "packageName:<item>" + resolveInfo.activityInfo.packageName + "</item>");
		}
		for (ResolveInfo resolveInfo : resolveInfoList) {
			Log.e(TAG, "className:<item>" + resolveInfo.activityInfo.name + "</item>");
		}
		for (ResolveInfo resolveInfo : resolveInfoList) {
			Log.e(TAG, "appName:<item>" + resolveInfo.loadLabel(pm) + "</item>");
		}
	}

}
