/*
 * Stand-in for a React Native community package whose native side is not used here. See README.
 */
package com.zphhhhh.speech;

import com.facebook.react.shell.MainReactPackage;

/** Registers no native modules here. */
public class SpeechPackage extends MainReactPackage {
}
