/*
 * The app-version answer handed to TorlaRia.CheckVersionListListener; nothing in the SDK fills or
 * reads it yet.
 */
package com.torlaria.platform.android;

public class BeldelinVersionEntity {
}
