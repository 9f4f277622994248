/*
 * Abstract update callback: subclasses must handle the completed list, while failure defaults to
 * doing nothing.
 */
package com.zalnera.liveplatform.core.update;

import java.util.ArrayList;

public abstract class UpdateListener {
	public abstract void onCompleted(ArrayList<UpdateInfo> list);
	public void onFailure() { }
}
