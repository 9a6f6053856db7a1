/*
 * Releasable subtype adding no methods, used as BasicModel's marker type.
 */
package m.ipin.common.parse;

public interface ReleasableModel extends Releasable
{
	
}
