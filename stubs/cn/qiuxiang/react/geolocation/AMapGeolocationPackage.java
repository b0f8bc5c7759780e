/*
 * Stand-in for a React Native community package whose native side is not used here. See README.
 */
package cn.qiuxiang.react.geolocation;

import com.facebook.react.shell.MainReactPackage;

/** Registers no native modules here. */
public class AMapGeolocationPackage extends MainReactPackage {
}
