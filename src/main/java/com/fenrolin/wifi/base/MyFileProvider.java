/*
 * Subclass of FileProvider that adds no behaviour of its own.
 */
package com.fenrolin.wifi.base;

import androidx.core.content.FileProvider;

public class MyFileProvider extends FileProvider {
}
