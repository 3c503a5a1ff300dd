/*
 * Keeps one lazily created collector whose list holds activities in the order addActivity received
 * them, so finishAll can close those still open and then forget them all.
 */
package com.sollero.toozoo;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录、注册流程中打开的界面，登录完成后一起关闭
 */
public class ActivityCollector {

	private static ActivityCollector instance;

	private List<Activity> activities = new ArrayList<Activity>();

	public static synchronized ActivityCollector getInstance() {
		if (instance == null) {
			instance = new ActivityCollector();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	/** 关闭记录的全部界面 */
	public void finishAll() {
		for (Activity activity : activities) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		// Clearing drops every reference, so a second finishAll call closes nothing until new
		// activities are added.
		activities.clear();
	}
}
