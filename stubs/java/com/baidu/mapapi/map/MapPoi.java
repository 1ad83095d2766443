/*
 * Stand-in for com.baidu.mapapi.map.MapPoi of the Baidu Map SDK (not served by any registry).
 * The stand-in map draws no points of interest, so none is ever handed out.
 */
package com.baidu.mapapi.map;

/**
 * 地图上的兴趣点。
 */
public class MapPoi {
}
