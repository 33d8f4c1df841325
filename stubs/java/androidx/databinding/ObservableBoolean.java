// Stand-in for the data binding runtime: a boolean the bindings observe.
package androidx.databinding;

public class ObservableBoolean extends BaseObservable {
    private boolean value;

    public void set(boolean value) {
        if (value != this.value) {
            this.value = value;
            notifyChange();
        }
    }
}
