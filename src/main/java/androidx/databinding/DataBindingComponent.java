package androidx.databinding;

/**
 * Binding component the bindings name; this app's layouts use no binding adapters that need one.
 */
public interface DataBindingComponent {
}
