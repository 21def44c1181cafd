/*
 * Stand-in for the Baidu search SDK's PoiSearch. There is no search service here: searchInCity answers from the
 * places tests or settings registered with addPlace, those whose city matches (one name containing the other,
 * e.g. "杭州" and "杭州市") and whose name or address contains the keyword, in registration order and paged by
 * the option; with none on the page it answers RESULT_NOT_FOUND and an empty list. The answer goes to the
 * listener set at that time, on the main looper; a destroyed search answers nothing.
 */
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {

	private static final List<PoiInfo> places = new ArrayList<PoiInfo>();

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetPoiSearchResultListener listener;
	private boolean destroyed;

	private PoiSearch() {
	}

	/** Test hook: a place the search can find. */
	public static void addPlace(PoiInfo place) {
		synchronized (places) {
			places.add(place);
		}
	}

	/** Test hook: forget all registered places. */
	public static void clearPlaces() {
		synchronized (places) {
			places.clear();
		}
	}

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		this.listener = listener;
	}

	public boolean searchInCity(PoiCitySearchOption option) {
		List<PoiInfo> found = new ArrayList<PoiInfo>();
		synchronized (places) {
			for (PoiInfo place : places) {
				if (place.city != null && option.city != null && (place.city.contains(option.city) || option.city.contains(place.city))
						&& option.keyword != null && (contains(place.name, option.keyword) || contains(place.address, option.keyword))) {
					found.add(place);
				}
			}
		}
		int from = option.pageNum * option.pageCapacity;
		List<PoiInfo> page = new ArrayList<PoiInfo>();
		if (from < found.size()) {
			page.addAll(found.subList(from, Math.min(found.size(), from + option.pageCapacity)));
		}
		final PoiResult result = new PoiResult(page.isEmpty() ? SearchResult.ERRORNO.RESULT_NOT_FOUND : SearchResult.ERRORNO.NO_ERROR, page);
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!destroyed && listener != null) {
					listener.onGetPoiResult(result);
				}
			}
		});
		return true;
	}

	public void destroy() {
		destroyed = true;
	}

	private static boolean contains(String text, String keyword) {
		return text != null && text.contains(keyword);
	}
}
