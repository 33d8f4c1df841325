// Stand-in for the data binding runtime (androidx.databinding:databinding-runtime is not served):
// the component the generated bindings pass around; nothing in the app implements one.
package androidx.databinding;

public interface DataBindingComponent {
}
