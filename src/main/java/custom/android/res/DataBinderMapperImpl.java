package custom.android.res;

/**
 * This package has no binding layouts either: every lookup gives null or 0, as in
 * com.star.union.elvator's mapper.
 */
public class DataBinderMapperImpl extends com.star.union.elvator.DataBinderMapperImpl {
}
