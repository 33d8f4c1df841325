// Stand-in for the data binding runtime: the observable base of the bindings; nothing in the app
// registers a property callback, so a property change only passes through.
package androidx.databinding;

public class BaseObservable {
    public void notifyPropertyChanged(int fieldId) {
    }

    public void notifyChange() {
    }
}
