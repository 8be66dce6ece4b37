/*
 * Holds one default app entry for the dock: a package and class name plus a container and a
 * position. All four are set only by the constructor and then read back through getters, and
 * toString prints them for logging.
 */
package com.almero.dualwindow;

/**
 * 
 * DualWindow 별 Launcher에 기본적으로 설정할 "App"에 대한 정보를 담고 있는 Class
 * packageName, className, container, position을 가진다
 *
 */
public class DefinedAppInfo {
	private String mPackageName;
	private String mClassName;
	private long mContainer;
	private long mDefaultPosition;
	
	public DefinedAppInfo (String packageName, String className, long container, long position) {
		mPackageName = packageName;
		mClassName = className;
		mContainer = container;
		mDefaultPosition = position;
	}
	
	public String getPackageName() {
		return mPackageName;
	}
	
	public String getClassName() {
		return mClassName;
	}
	
	public long getContainer() {
		return mContainer;
	}
	
	public long getDefaultPosition() {
		return mDefaultPosition;
	}
	
	@Override
	public String toString() {
		return "mPackageName=" + mPackageName + ", mClassName=" + mClassName +
				", mContainer=" + mContainer + ", mPosition=" + mDefaultPosition;
	}
}
