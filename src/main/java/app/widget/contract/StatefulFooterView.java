/*
 * A StatefulView subtype with no extra members, usable as a separate marker type.
 */
package app.widget.contract;

public interface StatefulFooterView extends StatefulView {

}
