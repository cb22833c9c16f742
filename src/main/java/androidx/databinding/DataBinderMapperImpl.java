package androidx.databinding;

/**
 * The app-level mapper that DataBindingUtil loads: the app's mapper, which brings in the mappers of
 * the libraries it depends on.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.seltarix.myths.DataBinderMapperImpl());
  }
}
