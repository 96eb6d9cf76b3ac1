package androidx.databinding;

/**
 * The app module's mapper that DataBindingUtil loads by this name. It merges the library module's
 * mapper, which in turn brings in the checkout, discovery and base adapter mappers.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.dranotix.mobile.android.library.DataBinderMapperImpl());
  }
}
