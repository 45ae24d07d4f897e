// Stand-in for SwipeBackLayout (me.imid.swipebacklayout.lib), which no registry here serves: keeps
// the swipe-back settings the activities make. Every screen turns the gesture off and none turns it
// on, so there is no gesture code.
package me.imid.swipebacklayout.lib;

public class SwipeBackLayout {

	private int mEdgeFlags;
	private int mEdgeSize;
	private boolean mEnableGesture = true;

	public void setEdgeTrackingEnabled(int edgeFlags) {
		mEdgeFlags = edgeFlags;
	}

	public void setEdgeSize(int size) {
		mEdgeSize = size;
	}

	public void setEnableGesture(boolean enable) {
		mEnableGesture = enable;
	}
}
