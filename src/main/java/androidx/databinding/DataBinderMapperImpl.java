package androidx.databinding;

/**
 * The mapper that DataBindingUtil loads, which the data-binding compiler normally generates: it
 * hands every layout lookup to the app's own mapper.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.lge.tonentalkfree.DataBinderMapperImpl());
    }
}
