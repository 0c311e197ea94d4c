// Stand-in for React Native's ReactHost (the new architecture's host); this app runs on ReactNativeHost.
package com.facebook.react;

public interface ReactHost {
}
