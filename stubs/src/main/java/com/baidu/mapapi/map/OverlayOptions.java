/*
 * Stand-in for the Baidu map SDK's OverlayOptions: the options of something to add to the map (here only markers).
 */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
