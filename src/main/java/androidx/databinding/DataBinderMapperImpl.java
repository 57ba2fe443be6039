package androidx.databinding;

/**
 * The app-level mapper that DataBindingUtil loads; data binding's compiler would write it.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    /**
     * Registers the app module's own mapper, so its layouts resolve through this merged one.
     */
    DataBinderMapperImpl() {
        addMapper(new com.gallemex.droneblocks.DataBinderMapperImpl());
    }
}
