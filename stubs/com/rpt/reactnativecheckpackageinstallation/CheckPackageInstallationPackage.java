/*
 * Stand-in for a React Native community package whose native side is not used here. See README.
 */
package com.rpt.reactnativecheckpackageinstallation;

import com.facebook.react.shell.MainReactPackage;

/** Registers no native modules here. */
public class CheckPackageInstallationPackage extends MainReactPackage {
}
