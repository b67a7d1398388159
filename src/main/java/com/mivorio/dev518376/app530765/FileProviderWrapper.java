/*
 * An empty subclass of the support library FileProvider that inherits all its behaviour unchanged.
 */
package com.mivorio.dev518376.app530765;

import android.support.v4.content.FileProvider;

public class FileProviderWrapper extends FileProvider{	
}
