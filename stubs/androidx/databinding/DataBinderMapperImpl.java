// Stand-in for androidx.databinding.DataBinderMapperImpl, the class the data-binding compiler
// generates into the application module: the root mapper DataBindingUtil asks. It starts from the
// app module's own mapper, whose collectDependencies brings in the library modules' mappers.
package androidx.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.quasavik.finance.DataBinderMapperImpl());
    }
}
