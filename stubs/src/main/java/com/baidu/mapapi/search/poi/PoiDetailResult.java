/*
 * Stand-in for the Baidu search SDK's PoiDetailResult. The app never asks for place details.
 */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
}
