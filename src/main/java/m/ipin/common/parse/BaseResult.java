package m.ipin.common.parse;

/**
 * Base of the whole replies ({code, msg, data}): the subclasses decode "data" themselves.
 */
public class BaseResult extends BaseModel {

    private static final long serialVersionUID = -2305871190384521617L;
}
