package androidx.databinding;

/**
 * The data-binding component interface that the data-binding compiler normally generates. The
 * app's layouts use no binding adapters that need instances, so it declares no getters.
 */
public interface DataBindingComponent {
}
