package com.welberia.ebanhui_android.bean;

import java.io.Serializable;

/**
 * The upload folder kept (Java-serialized) by FolderHelper; it is only ever cleared.
 */
public class Folder implements Serializable {
}
