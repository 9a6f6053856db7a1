/*
 * Listener that receives a loaded list of MajorEmployModel entries, or an error code with its
 * message.
 */
package com.quametra.module.school.model;

import com.quametra.module.ranking.MajorEmployModel;

import java.util.List;

public interface MajorEmployCallback {
	public void onMajorEmployLoaded(List<MajorEmployModel> majorEmploy);
	public void onError(int code, String msg);
}
