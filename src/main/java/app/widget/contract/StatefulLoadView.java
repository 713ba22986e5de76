/*
 * A StatefulView subtype with no extra members; LoadMoreView implements it.
 */
package app.widget.contract;

public interface StatefulLoadView extends StatefulView {

}
