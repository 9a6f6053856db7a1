/*
 * Releasable callback type with a nested listener that gets either a decoded Ceping2MajorResult or
 * an error code and message.
 */
package app.ipin.common.misc;

import m.ipin.common.model.misc.Ceping2MajorResult;
import m.ipin.common.parse.Releasable;

public interface CepingCallback extends Releasable{

	public interface MajorResultListener{

		void onError(int code, String msg);

		void onSuccess(Ceping2MajorResult result);
	}
}
