/*
 * Empty class whose only role is to carry the BindingBuildInfo annotation.
 */
package app.config2;

@androidx.databinding.BindingBuildInfo
public class KeepMarker {
}
