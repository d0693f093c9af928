/*
 * Runs a bottom tab bar that swaps fragments in a FragmentActivity. addTab inflates each tab's
 * view through its Builder, tags the view and remembers the activity. Taps and the setSelectedTab
 * overloads all end in show, which uses one FragmentTransaction to reselect the current tab, or to
 * unselect every other tab and select the chosen one. show also logs tracking for two tags, saves
 * the chosen tab's uri under the "current_tab" preference and commits. Each Tab creates its
 * fragment lazily from its uri. At least one addTab must come before any selection, since show
 * needs the stored activity.
 */
package com.sysaren.linkme.app.main;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysaren.linkme.immutable.log.Lg;
import com.sysaren.linkme.immutable.utils.DeviceUtil;
import com.sysaren.linkme.lib.bisauth.ILibBisAuthContract;
import com.sysaren.linkme.lib.bisflow.ILibFlowContract;
import com.sysaren.linkme.lib.storage.ILibStorageContract;
import com.sysaren.linkme.lib.tracking.ILibTrackingContract;
import com.sysaren.linkme.lib.tracking.entity.DataRecordType;

import java.util.ArrayList;
import java.util.List;

import net.wequick.small.Small;

import org.json.JSONException;
import org.json.JSONObject;

public class MainBottomLayout extends LinearLayout implements View.OnClickListener {

	private FragmentActivity activity;
	private List<Tab<?>> tabs = new ArrayList<Tab<?>>();
	private Tab<?> selectedTab;
	private int selectedTabIndex;

	public MainBottomLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSelectedTab(String fragmentTag, boolean fromOther, Uri uri) {
		boolean isShow = false;
		if (tabs != null && !tabs.isEmpty()) {
			// An empty or unmatched tag falls back to "wifiFragment", so a tab with that tag is
			// expected to have been added.
			if (!TextUtils.isEmpty(fragmentTag)) {
				for (Tab<?> tab : tabs) {
					if (fragmentTag.equals(tab.getTag())) {
						isShow = true;
						show(fragmentTag, fromOther, uri);
						break;
					}
				}
			}

			if (!isShow) {
				show("wifiFragment", fromOther, uri);
			}
		}
	}

	public void setSelectedTab(int index) {
		if (tabs != null && !tabs.isEmpty()) {
			// An out-of-range index picks the first tab: with three tabs, 3 and -1 both select
			// index 0.
			if (index >= tabs.size() || index < 0) {
				index = 0;
			}
			show(tabs.get(index).mTag, false, null);
		}
	}

	public void setSelectedTab(int index, boolean fromOther, Uri uri) {
		if (tabs != null && !tabs.isEmpty()) {
			if (index >= tabs.size() || index < 0) {
				index = 0;
			}
			show(tabs.get(index).mTag, fromOther, uri);
		}
	}

	public void addTab(FragmentActivity activity, Tab<?> tab) {
		this.activity = activity;
		View view = tab.createView(this);
		view.setOnClickListener(this);
		view.setTag(tab.mTag);
		addView(view);
		tabs.add(tab);
	}

	@Override
	public void onClick(View v) {
		final String tag = (String) v.getTag();
		if (tag == null) {
			Lg.i("tag null");
			return;
		}
		show(tag, false, null);
		notifyTabClicked(tag);
	}
	
	private void recordAction(boolean fromOut, Uri uri, DataRecordType.Actions action){
		try {
			JSONObject jobject = new JSONObject();
			// Every record carries "landing" (y when logged in), "pagesrc" ("jmp" when opened from
			// elsewhere, else "clk") and "network". A record opened from elsewhere also gets the
			// uri's non-empty "jmpsrc" query value.
			jobject.put("landing", ILibBisAuthContract.Factory.getSingleInstance().isLogin() ? "y" : "n");
			if (fromOut) {
				jobject.put("pagesrc", "jmp");
				if (null != uri) {
					// Uri.getQueryParameter throws on opaque URIs, so this inner catch keeps such
					// a uri from dropping the whole record.
					try {
						String jmpsrc = uri.getQueryParameter("jmpsrc");
						if (!TextUtils.isEmpty(jmpsrc)) {
							jobject.put("jmpsrc", jmpsrc);
						}
					}catch(Exception ex){
						Lg.e("Exception",ex);
					}
				}
			} else {
				jobject.put("pagesrc", "clk");
			}
			int vpnState = ILibFlowContract.Factory.getInstance().getVpnState();
			// 20009: 流量 VPN 监听中
			if(vpnState == 20009){
				jobject.put("network","data");
			}else{
				jobject.put("network", DeviceUtil.getNetworkerStatus(getContext()));
			}
			ILibTrackingContract.Factory.getSingleInstance()
					.getDataRecord().recordAction(action,jobject.toString());
		}catch (JSONException ex){
			Lg.e("JSONException",ex);
		}catch (Exception ex){
			Lg.e("Exception",ex);
		}
	}

	private void show(String tag, boolean fromOther, Uri uri) {
		Tab<?> tab;
		FragmentTransaction ft = activity.getSupportFragmentManager()
				.beginTransaction();
		// Showing the already selected tab only calls onTabReselected: no other tab is touched and
		// nothing is tracked.
		if (selectedTab != null && tag.equals(selectedTab.mTag)) {
			selectedTab.onTabReselected(selectedTab, ft);
		} else {
			// Every tab other than the target is unselected in the same transaction, so the old
			// fragment's detach or hide is queued before the new one is attached or shown.
			for (int i = 0, n = tabs.size(); i < n; i++) {
				tab = tabs.get(i);
				if (tab.mTag.equals(tag)) {
					selectedTab = tab;
					selectedTabIndex = i;
				} else {
					tab.onTabUnselected(tab, ft);
				}
			}

			if (tag.equals("serviceFragment")) {
				recordAction(fromOther, uri, DataRecordType.Actions.ENTER_SRV_CHANNEL);
			}
			if (tag.equals("flowFragment")) {
				recordAction(fromOther, uri, DataRecordType.Actions.FLOW_TABLE_SHOW);
			}

			// If no tab matches the tag, selectedTab keeps its earlier value and is selected again
			// after all tabs were unselected.
			selectedTab.onTabSelected(selectedTab, ft);
		}
		ILibStorageContract.Factory.getSingleInstance(activity).getSharedPreference(activity, "current_tab")
				.put("tab", selectedTab.fUri);
		// Commits even after the activity's state has been saved, accepting that the change may be
		// lost if that state is restored.
		ft.commitAllowingStateLoss();
	}

	private void notifyTabClicked(String tag) {
		Tab<?> tab;
		for (int i = 0, n = tabs.size(); i < n; i++) {
			tab = tabs.get(i);
			if (tab.mTag.equals(tag)) {
				tab.onTabClicked(i);
			}
		}
	}

	public interface TabListener {

		public void onTabSelected(Tab<?> tab, FragmentTransaction ft);

		public void onTabUnselected(Tab<?> tab, FragmentTransaction ft);

		public void onTabReselected(Tab<?> tab, FragmentTransaction ft);

		public void onTabClicked(final int index);
	}

	public int getSelectedTabIndex() {
		return selectedTabIndex;
	}

	public String getSelectedTabName() {
		return (selectedTab != null) ? selectedTab.mTag : "";
	}

	/**
	 * Binds one fragment, found by tag or created from fUri, to one bar item. The content
	 * container id and the tag are used together so that a recreated activity finds the same
	 * fragment again.
	 */
	public static class Tab<T extends Fragment> implements TabListener {

		private FragmentActivity mActivity;
		private int mContentId;
		private String mTag, fUri;
		private Bundle mArgs;
		private Fragment mFragment;
		private Builder mBuilder;
		private TabListener mListener;

		public Tab(FragmentActivity activity, int contentId, String tag, String uri,
		           Bundle args, Builder builder, TabListener listener) {
			mActivity = activity;
			mContentId = contentId;
			mTag = tag;
			fUri = uri;
			mArgs = args;
			mBuilder = builder;
			mListener = listener;
			mFragment = mActivity.getSupportFragmentManager().findFragmentByTag(
					mTag);
			// Check to see if we already have a fragment for this tab, probably
			// from a previously saved state.  If so, deactivate it, because our
			// initial state is that a tab isn't shown. It is kept, so that selecting the tab
			// attaches it again.
			if (mFragment != null && !mFragment.isDetached()) {
				FragmentTransaction ft = mActivity.getSupportFragmentManager()
						.beginTransaction();
				ft.detach(mFragment);
				// commitNow applies the detach at once, before any later transaction in show can
				// attach the fragment again.
				ft.commitNowAllowingStateLoss();
			}
		}

		public View createView(ViewGroup parent) {
			return mBuilder.createView(parent);
		}

		public ImageView getRedPoint(int id) {
			return (mBuilder == null) ? null : mBuilder.getRedPoint(id);
		}

		public TextView getTextRedPoint(int id) {
			return (mBuilder == null) ? null : mBuilder.getTextRedPoint(id);
		}

		@Override
		public void onTabSelected(Tab<?> tab, FragmentTransaction ft) {
			// The first selection creates the fragment from fUri and adds it under mTag, the tag
			// the constructor looks it up by after recreation.
			if (mFragment == null) {
				mFragment = getFragmentByUri(fUri);
				ft.add(mContentId, mFragment, mTag);
			} else {
				// If it exists, simply attach it in order to show it.
				if (mBuilder.detach || mFragment.isDetached()) {
					if (mFragment.isDetached()) {
						Lg.i(mFragment.getTag() + "---mFragment.isDetached()" + mFragment.isDetached());
					}
					ft.attach(mFragment);
				}

			}
			ft.show(mFragment);
			mBuilder.setSelectedRes();

			if (mListener != null) {
				mListener.onTabSelected(tab, ft);
			}
		}

		@Override
		public void onTabUnselected(Tab<?> tab, FragmentTransaction ft) {
			if (mFragment != null) {
				// Detach drops the fragment's view hierarchy but keeps the instance, while hide
				// keeps the view. This runs for every tab other than the target on each switch; a
				// tab whose fragment was never created only has its view reset.
				if (mBuilder.detach) {
					ft.detach(mFragment);
				} else {
					ft.hide(mFragment);
				}
			}

			mBuilder.setUnselectedRes();

			if (mListener != null) {
				mListener.onTabUnselected(tab, ft);
			}
		}

		@Override
		public void onTabReselected(Tab<?> tab, FragmentTransaction ft) {
			if (mListener != null) {
				mListener.onTabReselected(tab, ft);
			}
		}

		public String getTag() {
			return mTag;
		}

		@Override
		public void onTabClicked(final int index) {
			if (mListener != null) {
				mListener.onTabClicked(index);
			}
		}

		public Fragment getFragmentByUri(String uri) {
			Log.e("devlog", "uri :: " + uri);
            return (Fragment) Small.createObject("fragment-v4", uri, mActivity);
		}
	}

	/**
	 * Each Builder keeps the root of the last view it inflated, so one Builder serves one tab
	 * item. setSelectedRes and setUnselectedRes need createView to have run first.
	 */
	public static class Builder {

		private int layoutResId = R.layout.main_bottom_wifi_item;
		private View root;
		private boolean detach = true;


		public Builder(int layoutResId, boolean detach) {
			this.layoutResId = layoutResId;
			this.detach = detach;
		}

		public Builder(int layoutResId) {
			this(layoutResId, true);
		}


		public View createView(ViewGroup parent) {
			root = LayoutInflater.from(parent.getContext()).inflate(layoutResId,
					parent, false);
			setUnselectedRes();
			return root;
		}

		public void setUnselectedRes() {
			root.setActivated(false);
		}

		public void setSelectedRes() {
			root.setActivated(true);
		}

		public ImageView getRedPoint(int id) {
			return (root == null) ? null
					: (ImageView) root.findViewById(id);
		}

		public TextView getTextRedPoint(int id) {
			return (root == null) ? null
					: (TextView) root.findViewById(id);
		}
	}
}
