/*
 * Abstract serializable base for parsed models, which must supply release().
 */
package m.ipin.common.parse;

import java.io.Serializable;

public abstract class BasicModel implements Serializable, ReleasableModel
{
	private static final long serialVersionUID = -4411260605075220170L;
	
	public BasicModel()
	{
		
	}
}
