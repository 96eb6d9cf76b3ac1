package androidx.databinding;

/**
 * The app-wide binding component that the data binding compiler generates in the app module. The
 * project's layouts use only static binding adapters, so the component declares no getters.
 */
public interface DataBindingComponent {
}
