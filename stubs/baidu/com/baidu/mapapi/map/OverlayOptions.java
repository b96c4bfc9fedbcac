package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK: what BaiduMap.addOverlay takes (here only MarkerOptions).
 */
public abstract class OverlayOptions {
}
