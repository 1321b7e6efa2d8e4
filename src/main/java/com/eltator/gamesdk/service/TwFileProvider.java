package com.eltator.gamesdk.service;

import android.support.v4.content.FileProvider;

/**
 * The SDK's own FileProvider (authority {@code <package>.eltator.FileProvider}, roots in
 * {@code xml/eltator_paths}): it hands the downloaded update APK to the installer.
 */
public class TwFileProvider extends FileProvider {
}
