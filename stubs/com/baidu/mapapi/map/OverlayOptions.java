// Stand-in for the Baidu Map SDK's overlay options.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
