/*
 * Builds a bottom popup with a cancel/title/confirm header over three text wheels, fed by a
 * province → city → area tree parsed from an asset file. Parsing runs behind a synchronized static
 * cache, so after one successful read every picker shares the same tree. The constructor builds
 * the views first, then fills the province wheel and cascades. showCities fills the city wheel and
 * calls showAreas, and the wheel listeners repeat that cascade when the user turns a wheel.
 * setDefaultAddress drives the same cascade from code. confirm maps the three current indexes back
 * onto the tree, checking each against its list size.
 */
package com.quaviro.heihei.wdiget.address;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quaviro.heihei.wdiget.wheelView.OnWheelChangedListener;
import com.quaviro.heihei.wdiget.wheelView.WheelView;
import com.quaviro.heihei.wdiget.wheelView.adapters.AbstractWheelTextAdapter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Bottom popup picking province, city and area on three wheels. The places come from
 * assets/address.txt; names carry no "省"/"市" suffix ("广东", "深圳"), areas keep theirs
 * ("南山区"). Confirming passes the three names to the OnAddressListener.
 */
public class AddressPickerDialog extends PopupWindow {

	/**
	 * Told the picked place when the user confirms. area is "" for a city without areas.
	 */
	public interface OnAddressListener {
		/**
		 * Called from confirm before the popup is dismissed; city is also "" when the chosen
		 * province has no cities.
		 */
		void onClick(String province, String city, String area);
	}

	private static final String TAG = "AddressPickerDialog";
	private static final String DATA_FILE = "address.txt";

	private static final int PANEL_COLOR = Color.parseColor("#222433");
	private static final int TEXT_COLOR = Color.parseColor("#EEEEEE");
	private static final int CANCEL_COLOR = Color.parseColor("#999999");
	private static final int CONFIRM_COLOR = Color.parseColor("#00FBFE");
	private static final int LINE_COLOR = 0x33FFFFFF;
	private static final int ITEM_TEXT_SIZE = 15;
	private static final int VISIBLE_ITEMS = 5;

	/** Parsed once per process: the file never changes. */
	private static List<Province> cachedProvinces;

	private Context context;
	/**
	 * The same list object as the static cache when loading succeeded, so it is shared with every
	 * other picker and is only read here.
	 */
	private List<Province> provinces;
	private WheelView provinceWheel;
	private WheelView cityWheel;
	private WheelView areaWheel;
	private OnAddressListener listener;

	public AddressPickerDialog(Context context) {
		super(context);
		this.context = context;
		provinces = loadProvinces(context);
		setContentView(buildView());
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		// A background is needed for outside touches to dismiss the popup.
		setBackgroundDrawable(new ColorDrawable(0));
		setOutsideTouchable(true);
		// Slides up from the bottom and back down.
		setAnimationStyle(android.R.style.Animation_InputMethod);

		// The wheels exist only after buildView has run, so filling must come after
		// setContentView(buildView()). showCities(0, 0) fills cities and areas for the first
		// province, or leaves both wheels empty when the file gave no provinces.
		provinceWheel.setViewAdapter(new NameAdapter(context, provinceNames()));
		showCities(0, 0);
	}

	/**
	 * Turns the wheels to the given place. Names match with or without their suffix ("广东" or
	 * "广东省"); a name not found (or null) leaves that wheel and the ones after it on their first
	 * item.
	 */
	public void setDefaultAddress(String province, String city, String area) {
		// Example: ("广东省", "深圳市", "南山区") finds "广东" and "深圳" through the prefix pass of indexOf,
		// and "南山区" by an exact match. An unknown province returns before any wheel is touched.
		int provinceIndex = indexOf(provinceNames(), province);
		if (provinceIndex < 0) {
			return;
		}
		provinceWheel.setCurrentItem(provinceIndex);
		List<City> cities = provinces.get(provinceIndex).cities;
		// An unknown or null city gives -1, which Math.max turns into 0, so the first city is
		// shown.
		int cityIndex = Math.max(0, indexOf(cityNames(cities), city));
		showCities(provinceIndex, cityIndex);
		// Guards a province with no cities: cityIndex 0 is not below a size of 0, so the area
		// wheel is left as showCities filled it.
		if (cityIndex < cities.size()) {
			int areaIndex = indexOf(cities.get(cityIndex).areas, area);
			if (areaIndex >= 0) {
				areaWheel.setCurrentItem(areaIndex);
			}
		}
	}

	/**
	 * Replaces any earlier listener; with null, confirm only dismisses the popup.
	 */
	public void setAddresskListener(OnAddressListener listener) {
		this.listener = listener;
	}

	// ---- view ----

	private View buildView() {
		// Vertical panel: a 48dp header row, a divider, then a row of three wheels. This method
		// also creates the three wheel fields, so nothing may use them before it runs.
		LinearLayout panel = new LinearLayout(context);
		panel.setOrientation(LinearLayout.VERTICAL);
		panel.setBackgroundColor(PANEL_COLOR);

		LinearLayout header = new LinearLayout(context);
		header.setOrientation(LinearLayout.HORIZONTAL);
		header.setGravity(Gravity.CENTER_VERTICAL);
		TextView cancel = headerText("取消", CANCEL_COLOR);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		TextView title = headerText("选择地区", TEXT_COLOR);
		title.setGravity(Gravity.CENTER);
		TextView confirm = headerText("确定", CONFIRM_COLOR);
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirm();
			}
		});
		header.addView(cancel, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, dp(48)));
		// Width 0 with weight 1 gives the title all the width left between the two buttons.
		header.addView(title, new LinearLayout.LayoutParams(0, dp(48), 1));
		header.addView(confirm, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, dp(48)));
		panel.addView(header, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		View line = new View(context);
		line.setBackgroundColor(LINE_COLOR);
		// One pixel high, not one dp.
		panel.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

		LinearLayout wheels = new LinearLayout(context);
		wheels.setOrientation(LinearLayout.HORIZONTAL);
		wheels.setPadding(dp(8), dp(8), dp(8), dp(16));
		provinceWheel = newWheel();
		cityWheel = newWheel();
		areaWheel = newWheel();
		// Each wheel gets width 0 and weight 1, so the three share the row in equal thirds.
		wheels.addView(provinceWheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		wheels.addView(cityWheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		wheels.addView(areaWheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		panel.addView(wheels, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		// A new province refills the cities, a new city refills the areas.
		provinceWheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// A new province always starts at its first city.
				showCities(newValue, 0);
			}
		});
		cityWheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Reads the province from its wheel, because this listener is only given the city
				// index.
				showAreas(provinceWheel.getCurrentItem(), newValue, 0);
			}
		});
		return panel;
	}

	private TextView headerText(String text, int color) {
		TextView view = new TextView(context);
		view.setText(text);
		view.setTextColor(color);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		view.setGravity(Gravity.CENTER_VERTICAL);
		view.setPadding(dp(16), 0, dp(16), 0);
		return view;
	}

	private WheelView newWheel() {
		WheelView wheel = new WheelView(context);
		wheel.setVisibleItems(VISIBLE_ITEMS);
		wheel.setCyclic(false);
		return wheel;
	}

	/**
	 * A province index past the end (for example with no data loaded) gives an empty city list.
	 * Areas are built from the city index the wheel reports after setCurrentItem, and always start
	 * at the first area.
	 */
	private void showCities(int provinceIndex, int cityIndex) {
		List<City> cities = provinceIndex < provinces.size()
				? provinces.get(provinceIndex).cities : Collections.<City>emptyList();
		cityWheel.setViewAdapter(new NameAdapter(context, cityNames(cities)));
		cityWheel.setCurrentItem(cityIndex);
		showAreas(provinceIndex, cityWheel.getCurrentItem(), 0);
	}

	/**
	 * Falls back to an empty list when either index is out of range. A city line with nothing
	 * after its colon also yields an empty area list.
	 */
	private void showAreas(int provinceIndex, int cityIndex, int areaIndex) {
		List<String> areas = Collections.emptyList();
		if (provinceIndex < provinces.size()) {
			List<City> cities = provinces.get(provinceIndex).cities;
			if (cityIndex < cities.size()) {
				areas = cities.get(cityIndex).areas;
			}
		}
		areaWheel.setViewAdapter(new NameAdapter(context, areas));
		areaWheel.setCurrentItem(areaIndex);
	}

	/**
	 * With no provinces loaded, the listener is not called and the popup only closes. A province
	 * without cities reports ("广东", "", "").
	 */
	private void confirm() {
		int provinceIndex = provinceWheel.getCurrentItem();
		if (provinceIndex < provinces.size()) {
			Province province = provinces.get(provinceIndex);
			int cityIndex = cityWheel.getCurrentItem();
			String cityName = "";
			String areaName = "";
			if (cityIndex < province.cities.size()) {
				City city = province.cities.get(cityIndex);
				cityName = city.name;
				int areaIndex = areaWheel.getCurrentItem();
				if (areaIndex < city.areas.size()) {
					areaName = city.areas.get(areaIndex);
				}
			}
			if (listener != null) {
				listener.onClick(province.name, cityName, areaName);
			}
		}
		dismiss();
	}

	/**
	 * Converts dp to pixels and truncates; at density 1.5, dp(48) is 72.
	 */
	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				context.getResources().getDisplayMetrics());
	}

	// ---- data ----

	private List<String> provinceNames() {
		// Builds a new list on every call.
		List<String> names = new ArrayList<String>();
		for (Province province : provinces) {
			names.add(province.name);
		}
		return names;
	}

	private static List<String> cityNames(List<City> cities) {
		List<String> names = new ArrayList<String>();
		for (City city : cities) {
			names.add(city.name);
		}
		return names;
	}

	/**
	 * Index of the name matching query exactly, else of one that query starts with ("广东省"
	 * finds "广东"); -1 when none.
	 */
	private static int indexOf(List<String> names, String query) {
		// A null or blank query never matches. Otherwise the query is trimmed before it is
		// compared.
		if (query == null || query.trim().length() == 0) {
			return -1;
		}
		String q = query.trim();
		// The exact pass runs first. For names ["南山", "南山区"], the query "南山区" returns 1 here,
		// while the prefix pass alone would return 0.
		for (int i = 0; i < names.size(); i++) {
			if (names.get(i).equals(q)) {
				return i;
			}
		}
		for (int i = 0; i < names.size(); i++) {
			if (q.startsWith(names.get(i))) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * File format, line by line after trimming: blank lines and lines starting with "#" are
	 * skipped. A line without ":" starts a province. A line "city:area,area" adds a city to the
	 * latest province, and such a line before any province is dropped. Example: "深圳:南山区, 福田区,,"
	 * gives city 深圳 with two areas, because empty entries are dropped. The method is synchronized
	 * so that two pickers created at once parse the file only once.
	 */
	private static synchronized List<Province> loadProvinces(Context context) {
		if (cachedProvinces != null) {
			return cachedProvinces;
		}
		List<Province> result = new ArrayList<Province>();
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(
					context.getAssets().open(DATA_FILE), "UTF-8"));
			Province current = null;
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				if (line.length() == 0 || line.startsWith("#")) {
					continue;
				}
				int colon = line.indexOf(':');
				if (colon < 0) {
					current = new Province(line);
					result.add(current);
				} else if (current != null) {
					City city = new City(line.substring(0, colon).trim());
					for (String area : line.substring(colon + 1).split(",")) {
						if (area.trim().length() > 0) {
							city.areas.add(area.trim());
						}
					}
					current.cities.add(city);
				}
			}
			// Cached only after the whole file has been read, so a failed read leaves nothing
			// half-built in the cache.
			cachedProvinces = result;
		} catch (IOException e) {
			// Not cached, so a later picker tries again.
			Log.e(TAG, "cannot read " + DATA_FILE, e);
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException ignored) {
				}
			}
		}
		// After an IOException this returns whatever was parsed before the failure, possibly an
		// empty list.
		return result;
	}

	/**
	 * Cities keep the order of the file, which is the order shown on the wheel.
	 */
	private static class Province {
		final String name;
		final List<City> cities = new ArrayList<City>();

		Province(String name) {
			this.name = name;
		}
	}

	private static class City {
		final String name;
		final List<String> areas = new ArrayList<String>();

		City(String name) {
			this.name = name;
		}
	}

	/** Wheel items for a list of names. */
	private static class NameAdapter extends AbstractWheelTextAdapter {
		/**
		 * Holds the caller's list directly; for areas, this is the City's own list.
		 */
		private List<String> names;

		NameAdapter(Context context, List<String> names) {
			super(context, TEXT_VIEW_ITEM_RESOURCE, 0, -1, ITEM_TEXT_SIZE, ITEM_TEXT_SIZE);
			this.names = names;
			setTextColor(TEXT_COLOR);
		}

		@Override
		public int getItemsCount() {
			// An empty list gives a wheel with no items.
			return names.size();
		}

		@Override
		protected CharSequence getItemText(int index) {
			return names.get(index);
		}
	}
}
