/*
 * Stand-in for a React Native community package whose native side is not used here. See README.
 */
package fr.greweb.reactnativeviewshot;

import com.facebook.react.shell.MainReactPackage;

/** Registers no native modules here. */
public class RNViewShotPackage extends MainReactPackage {
}
