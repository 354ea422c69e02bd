/*
 * Builds a three-tab host whose tabs load EncuestaFragment, HistorialComprasFragment and
 * ComprasFragment as child fragments, each tab showing an image indicator inflated from view_tabs.
 * onCreate loads the pressed icons and the first tab's default icon, and onCreateView loads the
 * other two defaults, creates the host and registers this fragment as its tab-change listener. On
 * each tab change every icon goes back to its default and only the selected tab's icon switches to
 * its pressed drawable. The host sits in a static field, so all instances share it until onDestroy
 * clears it.
 */
package mx.com.belvivo.akinet_demo.fragments;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TabHost;

import mx.com.belvivo.akinet_demo.R;

public class TabsControlsFragment extends BaseFragment implements TabHost.OnTabChangeListener {

	/**
	 * These strings are both the tab tags passed to newTabSpec and the values onTabChanged
	 * compares against, so renaming an entry changes both together. Their order matches the addTab
	 * order, with index 0 as the first tab.
	 */
	private String[] indicadores = { "Encuesta", "Historial", "Compras" };
	/**
	 * Static, so each new instance's onCreateView replaces the host every instance sees, and
	 * onDestroy of any instance nulls it for all of them.
	 */
	public static FragmentTabHost mTabHost;
	public ImageView imgE, imgH, imgCm;
	public Drawable iconPressE, iconPressH, iconPressCm;
	private Drawable iconDefault, iconH, iconCm;
	public View tabIndicator, tabIndicator2, tabIndicator3;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// onCreate runs before onCreateView in the fragment lifecycle, so these drawables are
		// ready when the indicators and resetTabs use them; iconH and iconCm exist only once
		// onCreateView has run.
		iconDefault = getResources().getDrawable(R.drawable.encuesta_btn);
		iconPressE = getResources().getDrawable(R.drawable.encuesta_btn_or);
		iconPressH = getResources().getDrawable(R.drawable.historial_btn_or);
		iconPressCm = getResources().getDrawable(R.drawable.compras_btn_or);
	}

	public TabsControlsFragment() {

	}

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		setMenuVisibility(true);
		mTabHost = new FragmentTabHost(getActivity());
		mTabHost.setup(getActivity(), getChildFragmentManager(), R.layout.view_tabs);
		mTabHost.getTabWidget().setDividerDrawable(R.drawable.orange_tab_divider);
		mTabHost.getTabWidget().setBackgroundColor(
				getResources().getColor(R.color.White));
		// setDividerPadding runs only on API levels above HONEYCOMB_MR2; the NewApi suppression on
		// this method covers this guarded call.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2) {
			mTabHost.getTabWidget().setDividerPadding(0);
		}

		// TAB 1
		TabHost.TabSpec specEncuesta = mTabHost.newTabSpec(indicadores[0]);
		tabIndicator = LayoutInflater.from(getActivity()).inflate(
				R.layout.view_tabs, null, false);
		imgE = (ImageView) tabIndicator.findViewById(R.id.icon1);
		// The first tab starts with its pressed icon and the other two with their defaults,
		// matching the first added tab being current when the host opens.
		imgE.setImageDrawable(iconPressE);
		imgE.setScaleType(ImageView.ScaleType.FIT_XY);
		specEncuesta.setIndicator(tabIndicator);

		// TAB 2
		TabHost.TabSpec specHistorial = mTabHost.newTabSpec(indicadores[1]);
		tabIndicator2 = LayoutInflater.from(getActivity()).inflate(R.layout.view_tabs, null, false);
		imgH = (ImageView) tabIndicator2.findViewById(R.id.icon2);
		iconH = getResources().getDrawable(R.drawable.historial_btn);
		imgH.setImageDrawable(iconH);
		imgH.setScaleType(ImageView.ScaleType.FIT_XY);
		specHistorial.setIndicator(tabIndicator2);

		// TAB 3
		TabHost.TabSpec specCompras = mTabHost.newTabSpec(indicadores[2]);
		tabIndicator3 = LayoutInflater.from(getActivity()).inflate(
				R.layout.view_tabs, null, false);
		imgCm = (ImageView) tabIndicator3.findViewById(R.id.icon3);
		iconCm = getResources().getDrawable(R.drawable.compras_btn);
		imgCm.setImageDrawable(iconCm);
		imgCm.setScaleType(ImageView.ScaleType.FIT_XY);
		specCompras.setIndicator(tabIndicator3);

		mTabHost.addTab(specEncuesta, EncuestaFragment.class, null);

		mTabHost.addTab(specHistorial,
				HistorialComprasFragment.class, null);

		mTabHost.addTab(specCompras, ComprasFragment.class, null);

		mTabHost.setPressed(true);
		mTabHost.setSelected(true);
		mTabHost.setOnTabChangedListener(this);
		return mTabHost;

	}

	public void ChangeToMisCompras() {
		// Index 1 is the second tab added, whose content is HistorialComprasFragment. When this
		// differs from the current index, the host notifies onTabChanged, which updates the icons.
		mTabHost.setCurrentTab(1);

	}


	public void resetTabs(TabHost tabhost) {
		// Restores all three indicators to their unpressed drawables; onTabChanged relies on this
		// so that only one tab looks pressed at a time.
		imgE.setImageDrawable(iconDefault);
		imgH.setImageDrawable(iconH);
		imgCm.setImageDrawable(iconCm);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_akinet, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public void onDestroy() {
		// The check covers a destroy after another instance has already cleared the shared static
		// host, or one before onCreateView ever ran.
		if (mTabHost != null) {
			mTabHost.destroyDrawingCache();
			mTabHost = null;
		}
		super.onDestroy();
	}

	@Override
	public void onTabChanged(String tabId) {
		// Example: selecting "Compras" first resets all three icons, then only the third branch
		// matches and imgCm gets iconPressCm. A tag that matches no entry leaves every icon in its
		// default state.
		resetTabs(mTabHost);
		if (tabId.equals(this.indicadores[0])) {
			imgE.setImageDrawable(iconPressE);
		} else if (tabId.equals(this.indicadores[1])) {
			imgH.setImageDrawable(iconPressH);
		} else if (tabId.equals(this.indicadores[2])) {
			imgCm.setImageDrawable(iconPressCm);
		}
	}
}
