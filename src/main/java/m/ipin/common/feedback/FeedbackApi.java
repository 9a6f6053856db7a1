/*
 * Feedback service type, adding no members beyond those inherited from Releasable.
 */
package m.ipin.common.feedback;

import m.ipin.common.parse.Releasable;

public interface FeedbackApi extends Releasable {
}
