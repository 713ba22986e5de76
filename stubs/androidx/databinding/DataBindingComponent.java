// Stand-in for androidx.databinding.DataBindingComponent, which the data-binding compiler generates
// for an app that declares instance binding adapters. This app declares only static adapters, so
// the component has no getters; it is passed around as a type only.
package androidx.databinding;

public interface DataBindingComponent {
}
