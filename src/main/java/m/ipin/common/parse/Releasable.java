package m.ipin.common.parse;

/**
 * Implemented by objects whose owners must call release() to free held resources.
 */
public interface Releasable
{

	/**
	 * Release the resources.
	 */
	public void release();
	
}
