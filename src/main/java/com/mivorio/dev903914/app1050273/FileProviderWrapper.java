/*
 * Subclasses the support library FileProvider and adds nothing to it.
 */
package com.mivorio.dev903914.app1050273;

import android.support.v4.content.FileProvider;

public class FileProviderWrapper extends FileProvider {
}
