/*
 * Stand-in for the react-native-wechat package's native side. See README. See README.
 */
package com.theweflex.react;

import com.facebook.react.shell.MainReactPackage;

public class WeChatPackage extends MainReactPackage {
}
