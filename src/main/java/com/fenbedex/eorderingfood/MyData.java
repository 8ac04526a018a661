/*
 * Keeps a static name-to-Activity registry so screens can be finished by name or all at once.
 * Adding under an existing name first finishes and drops the old activity, so each name maps to at
 * most one activity.
 */
package com.fenbedex.eorderingfood;

import android.app.Activity;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

public class MyData {
	public static HashMap<String, Activity> activityHashMap = new HashMap<String, Activity>();

	/**
	 * 通过name移除一个activity
	 * 
	 * @param actName
	 */
	public static void remove(String actName) {
		Activity activity = activityHashMap.get(actName);
		// An unknown name only prints a failure message.
		if (activity != null) {
			activity.finish();
			activityHashMap.remove(actName);
			System.out.println("删除成功: " + actName);
		} else {
			System.out.println("删除失败: " + actName);
		}
	}

	/**
	 * 
	 * @param actName
	 *            指定activity名称<br>
	 *            如：名字为this.getClass().getSimpleName()
	 * @param activity
	 *            指定activity
	 */
	public static void add(String actName, Activity activity) {
		// 删除指定activity
		remove(actName);
		// 添加指定activity
		activityHashMap.put(actName, activity);
		System.out.println("添加成功: " + actName);
	}

	/**
	 * Finishes every registered activity, then kills the app's own process, so no code after this
	 * call runs.
	 */
	public static void exit() {
		Collection<Activity> except = activityHashMap.values();
		Iterator<Activity> iter = except.iterator();
		while (iter.hasNext()) {
			Activity activity = iter.next();
			if (activity != null)
				activity.finish();
		}
		android.os.Process.killProcess(android.os.Process.myPid());	
	}
}
