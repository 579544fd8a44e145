package com.quaviro.heihei.wdiget.wheelView.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel adapter whose items show text. Items come from a layout resource with a TextView in it,
 * or are plain TextViews built in code (TEXT_VIEW_ITEM_RESOURCE). The item at currentItem is
 * drawn at maxsize sp and every other item at minsize sp.
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

	/** Item resource id meaning "build a TextView in code". */
	public static final int TEXT_VIEW_ITEM_RESOURCE = -1;

	/** Text color of code-built items until setTextColor is called. */
	private static final int DEFAULT_TEXT_COLOR = 0xFF333333;

	protected Context context;
	protected LayoutInflater inflater;

	/** Layout of one item, or TEXT_VIEW_ITEM_RESOURCE. */
	protected int itemResourceId;
	/** Id of the TextView inside the item layout; 0 means the item itself is the TextView. */
	protected int itemTextResourceId;

	/** Index drawn at maxsize; every other index gets minsize. */
	private int currentItem;
	private int maxsize;
	private int minsize;

	private int textColor = DEFAULT_TEXT_COLOR;
	private boolean textColorSet;

	/** Every distinct TextView handed out, so callers can restyle them. */
	private ArrayList<View> itemViews = new ArrayList<View>();

	private List<DataSetObserver> observers;

	/**
	 * @param itemResource item layout, or TEXT_VIEW_ITEM_RESOURCE
	 * @param itemTextResource id of the TextView in the layout, 0 if the layout is a TextView
	 * @param currentItem index drawn at maxsize
	 * @param maxsize text size (sp) of currentItem
	 * @param minsize text size (sp) of the other items
	 */
	protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource,
			int currentItem, int maxsize, int minsize) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.itemResourceId = itemResource;
		this.itemTextResourceId = itemTextResource;
		this.currentItem = currentItem;
		this.maxsize = maxsize;
		this.minsize = minsize;
	}

	public void setItemTextResource(int itemTextResourceId) {
		this.itemTextResourceId = itemTextResourceId;
	}

	/**
	 * Colors item text. Without a call, only code-built items are colored.
	 */
	public void setTextColor(int textColor) {
		this.textColor = textColor;
		this.textColorSet = true;
		notifyDataChangedEvent();
	}

	/**
	 * The TextViews of the items created so far (fewer than the items: views are reused).
	 */
	public ArrayList<View> getItemViews() {
		return itemViews;
	}

	@Override
	public abstract int getItemsCount();

	/**
	 * Text shown for the item at index.
	 */
	protected abstract CharSequence getItemText(int index);

	@Override
	public View getItemView(int index, View convertView, ViewGroup parent) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		if (convertView == null) {
			convertView = createView(parent);
		}
		TextView textView = findTextView(convertView);
		if (textView != null) {
			if (!itemViews.contains(textView)) {
				itemViews.add(textView);
			}
			CharSequence text = getItemText(index);
			textView.setText(text == null ? "" : text);
			int size = index == currentItem ? maxsize : minsize;
			if (size > 0) {
				textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
			}
			if (textColorSet || itemResourceId == TEXT_VIEW_ITEM_RESOURCE) {
				textView.setTextColor(textColor);
			}
		}
		return convertView;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		if (observers == null) {
			observers = new ArrayList<DataSetObserver>();
		}
		if (!observers.contains(observer)) {
			observers.add(observer);
		}
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		if (observers != null) {
			observers.remove(observer);
		}
	}

	/**
	 * Tells the wheels showing this adapter to rebind their items.
	 */
	protected void notifyDataChangedEvent() {
		if (observers != null) {
			for (DataSetObserver observer : new ArrayList<DataSetObserver>(observers)) {
				observer.onChanged();
			}
		}
	}

	private View createView(ViewGroup parent) {
		if (itemResourceId == TEXT_VIEW_ITEM_RESOURCE) {
			TextView textView = new TextView(context);
			textView.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			textView.setGravity(Gravity.CENTER);
			textView.setSingleLine(true);
			textView.setEllipsize(TextUtils.TruncateAt.END);
			int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
					context.getResources().getDisplayMetrics());
			textView.setPadding(pad / 2, pad, pad / 2, pad);
			return textView;
		}
		return inflater.inflate(itemResourceId, parent, false);
	}

	private TextView findTextView(View view) {
		if (itemTextResourceId == 0) {
			return view instanceof TextView ? (TextView) view : null;
		}
		View found = view.findViewById(itemTextResourceId);
		return found instanceof TextView ? (TextView) found : null;
	}
}
