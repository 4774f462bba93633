// Stand-in for GPreview's com.previewlibrary.loader.MySimpleTarget (library not served): the listener
// handed to IZoomMediaLoader for one image load; no caller uses any of its members.
package com.previewlibrary.loader;

public interface MySimpleTarget {
}
